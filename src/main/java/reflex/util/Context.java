package reflex.util;

/**
 * Guard holder read by DataUpdater's constructor.
 */
final class Context {
    private static Object current;

    private Context() {
    }

    static Object current() {
        return current;
    }
}
