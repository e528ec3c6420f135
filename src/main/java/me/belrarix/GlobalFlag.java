/*
 * Process-wide on/off switch, on at start; volatile publishes updates across threads.
 */
package me.belrarix;

public class GlobalFlag {

    private static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        GlobalFlag.enabled = enabled;
    }
}
