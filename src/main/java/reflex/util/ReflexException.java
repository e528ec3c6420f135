/*
 * An unchecked exception that carries only a message.
 */
package reflex.util;

public class ReflexException extends RuntimeException {
    public ReflexException(String message) {
        super(message);
    }
}
