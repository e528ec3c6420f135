/*
 * Declares no members, and its private constructor blocks instantiation from outside.
 */
package reflex.util;

public final class Utils {
    private Utils() {
    }
}
