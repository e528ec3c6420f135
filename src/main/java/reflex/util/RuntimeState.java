package reflex.util;

/**
 * Obfuscator guard state of the checks. current() non-null is the path on which RotationStatisticsCheck analyses and
 * ServerVersionDetector keeps no version override; not suspended is the path on which ScaffoldCheck checks.
 */
public final class RuntimeState {
    /**
     * No method here reassigns current, so it stays this non-null empty array and callers of
     * current() take their non-null path.
     */
    private static String[] current = new String[0];
    private static int[] verified;
    private static boolean suspended;
    private static boolean active;

    private RuntimeState() {
    }

    public static String[] current() {
        return current;
    }

    /**
     * Stores the caller's array itself, so later changes to it by the caller are seen here.
     */
    public static void verify(int[] value) {
        verified = value;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
