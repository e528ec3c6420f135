/*
 * Adapts a call that may throw a checked exception to java.util.function.Function: apply runs call
 * and rethrows any Exception wrapped in a RuntimeException.
 */
package reflex.util;

import java.util.function.Function;

public interface ThrowingFunction extends Function {
    
    Object call(final Object argument) throws Exception;
    
    @Override
    default Object apply(final Object args) {
        try {
            return this.call(args);
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
