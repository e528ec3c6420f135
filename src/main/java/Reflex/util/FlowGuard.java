package reflex.util;

/**
 * Guard holder (set by Summary).
 */
public final class FlowGuard {
    private static int[] guard;

    private FlowGuard() {
    }

    public static void setGuard(int[] value) {
        guard = value;
    }
}
