/*
 * Declares one check, evaluate, returning a boolean and possibly throwing.
 */
package reflex.util;

@me.belrarix.TypeFlag(enabled = true)
public interface RegisteredCheck
{
    boolean evaluate() throws Exception;
}
