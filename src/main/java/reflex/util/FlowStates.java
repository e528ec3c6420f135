package reflex.util;

/**
 * Obfuscator guard of PotionJumpCheck: a non-null snapshot is the path on which the check does its work.
 */
final class FlowStates {
    /**
     * Starts as an empty, non-null array, and nothing in this class replaces it.
     */
    private static FlowState[] snapshot = new FlowState[0];

    private FlowStates() {
    }

    static FlowState[] snapshot() {
        return snapshot;
    }
}
