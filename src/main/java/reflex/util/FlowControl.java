package reflex.util;

/**
 * Guard values read by DataUpdater; its own path runs while mode() is 0 and token() is not.
 */
final class FlowControl {
    /**
     * This starts at 1, so token() is non-zero until setToken changes it.
     */
    private static int token = 1;
    private static int mode = 0;

    private FlowControl() {
    }

    static int token() {
        return token;
    }

    static int mode() {
        return mode;
    }

    static void setToken(int value) {
        token = value;
    }
}
