/*
 * Holds one process-wide enabled flag, plus integer state constants running from -1 to 3. The
 * static initializer turns the flag on when the class loads, so isEnabled returns true until
 * setEnabled(false) is called.
 */
package reflex.util;

public class Toggle
{
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    private static boolean enabled;

    public static void setEnabled(final boolean enabled) {
        Toggle.enabled = enabled;
    }

    public static boolean isEnabled() {
        return Toggle.enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    private static logging.LogException passThrough(final logging.LogException ex) {
        return ex;
    }
    
    static {
        if (!isEnabled()) {
            setEnabled(true);
        }
    }
}
