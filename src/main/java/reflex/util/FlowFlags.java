/*
 * Holds two static switches, stopAfterFirst off and preferWatchable on, read through getters
 * without setters.
 */
package reflex.util;

public class FlowFlags {
    private static boolean stopAfterFirst = false;
    private static boolean preferWatchable = true;

    public static boolean stopAfterFirst() {
        return stopAfterFirst;
    }

    public static boolean preferWatchable() {
        return preferWatchable;
    }
}
