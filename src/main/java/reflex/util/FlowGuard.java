package reflex.util;

/**
 * Guard holder (set by Summary).
 */
public final class FlowGuard {
    private static int[] guard;

    private FlowGuard() {
    }

    /**
     * Stores the given array itself, so later changes the caller makes to it are seen here.
     */
    public static void setGuard(int[] value) {
        guard = value;
    }

    // Read by TimedCounterPacket: null is the path on which the packet is read.
    private static Object[] tokens;

    public static Object[] getTokens() {
        return tokens;
    }
}
