package reflex.util;

/**
 * Obfuscator guard state: MySqlDatabaseClient keeps an array of it (null on the code's own path), UnsafeAccess reads
 * and updates the current guard value.
 */
public final class FlowState {
    private static int[] current;

    private FlowState() {
    }

    public static int[] current() {
        return current;
    }

    /**
     * Stores the given array itself; whoever holds that array shares it with current().
     */
    public static void update(int[] value) {
        current = value;
    }
}
