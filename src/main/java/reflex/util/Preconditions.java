package reflex.util;

import org.bukkit.entity.Player;

public class Preconditions
{
    public static Object requireNonNull(final Object o, final String str) {
        final int state = TextUtil.getState();
        try {
            if (state != 0) {
                return o;
            }
            if (o == null) {
                throw new NullPointerException(str);
            }
            return o;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static Object requireInstance(final Object o, final Class clazz, final String s) {
        final int state = TextUtil.getState();
        try {
            if (state != 0) {
                return clazz;
            }
            if (!clazz.isInstance(o)) {
                throw new IllegalArgumentException(s);
            }
            return o;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static boolean requireTrue(final boolean b, final String s) {
        final int flag = TextUtil.getState();
        try {
            if (flag == 0) {
                return b;
            }
            if (b) {
                return true;
            }
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
        throw new IllegalArgumentException(s);
    }
    
    public static Player requireOnline(final Player player, final String s) {
        final int flag = TextUtil.getState();
        try {
            if (flag == 0) {
                return player;
            }
            if (!player.isOnline()) {
                throw new IllegalStateException(s);
            }
            return player;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static String requireNonBlank(final String s, final String s2) {
        final int flag = TextUtil.getState();
        try {
            final String stripped = s.replace(" ", "");
            if (flag == 0) {
                return stripped;
            }
            if (stripped.length() < 1) {
                throw new IllegalArgumentException(s2);
            }
            return s;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static int requireNonZero(final int n, final String s) {
        final int state = TextUtil.getState();
        try {
            if (state != 0) {
                return n;
            }
            if (n == 0) {
                throw new ArithmeticException(s);
            }
            return n;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    public static long requireNonZeroLong(final long n, final String s) {
        final int flag = TextUtil.getState();
        try {
            if (flag == 0) {
                return n;
            }
            if (n == 0L) {
                throw new ArithmeticException(s);
            }
            return n;
        }
        catch (NullPointerException ex) {
            throw propagate(ex);
        }
    }
    
    private static NullPointerException propagate(final NullPointerException ex) {
        return ex;
    }
}
