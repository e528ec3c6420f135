/*
 * Static argument checks that throw a chosen exception type with the caller's message and
 * otherwise return what they were given. Whether a check runs depends on TextUtil.getState().
 * requireNonNull, requireInstance and requireNonZero test only when the state is 0, while
 * requireTrue, requireOnline, requireNonBlank and requireNonZeroLong test only when it is nonzero;
 * in the other state they return without testing. Each catch rethrows the same
 * NullPointerException through propagate.
 */
package reflex.util;

import org.bukkit.entity.Player;

public class Preconditions
{
    public static Object requireNonNull(final Object value, final String message) {
        final int state = TextUtil.getState();
        try {
            if (state != 0) {
                return value;
            }
            if (value == null) {
                throw new NullPointerException(message);
            }
            return value;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static Object requireInstance(final Object value, final Class type, final String message) {
        final int state = TextUtil.getState();
        try {
            if (state != 0) {
                return type;
            }
            // Throws IllegalArgumentException rather than ClassCastException, and a null value
            // fails because isInstance(null) is false.
            if (!type.isInstance(value)) {
                throw new IllegalArgumentException(message);
            }
            return value;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static boolean requireTrue(final boolean condition, final String message) {
        final int flag = TextUtil.getState();
        try {
            if (flag == 0) {
                return condition;
            }
            if (condition) {
                return true;
            }
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
        // Reached only when the state is nonzero and the condition is false.
        throw new IllegalArgumentException(message);
    }
    
    public static Player requireOnline(final Player player, final String message) {
        final int flag = TextUtil.getState();
        try {
            if (flag == 0) {
                return player;
            }
            // Calls isOnline, so a null player raises NullPointerException here, which is rethrown
            // unchanged.
            if (!player.isOnline()) {
                throw new IllegalStateException(message);
            }
            return player;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static String requireNonBlank(final String text, final String message) {
        final int flag = TextUtil.getState();
        try {
            // Only ASCII spaces are removed, so text made of tabs or newlines still passes, and
            // null text throws NullPointerException before the state is consulted. In state 0 the
            // stripped copy is returned, otherwise the original text: "a b" gives "ab" or "a b".
            final String stripped = text.replace(" ", "");
            if (flag == 0) {
                return stripped;
            }
            if (stripped.length() < 1) {
                throw new IllegalArgumentException(message);
            }
            return text;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static int requireNonZero(final int value, final String message) {
        final int state = TextUtil.getState();
        try {
            if (state != 0) {
                return value;
            }
            if (value == 0) {
                throw new ArithmeticException(message);
            }
            return value;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static long requireNonZeroLong(final long value, final String message) {
        final int flag = TextUtil.getState();
        try {
            if (flag == 0) {
                return value;
            }
            if (value == 0L) {
                throw new ArithmeticException(message);
            }
            return value;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    private static NullPointerException propagate(final NullPointerException ex) {
        return ex;
    }
}
