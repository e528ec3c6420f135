package reflex.util;

/**
 * The groups a check belongs to; each group is run by its own listener.
 */
public enum CheatCategory {
    /**
     * CheatRegistry sizes its per-category lists by values().length and indexes them by ordinal,
     * so reordering shifts the slots.
     */
    COMBAT, MOVEMENT, PACKET, WORLD, CUSTOM
}
