package reflex.util;

/** The counters of ReflexUtils' integrity hook. */
final class IntegrityState {
    /**
     * Five counters, all zero at class load, shared across the package without synchronization.
     */
    static final int[] counters = new int[5];

    private IntegrityState() {
    }
}
