package reflex.util;

/**
 * Guard holder read by DataUpdater's constructor.
 */
final class DataUpdaterGuard {
    /**
     * No code here assigns this field, so it keeps its default of null.
     */
    private static Object current;

    private DataUpdaterGuard() {
    }

    static Object current() {
        return current;
    }
}
