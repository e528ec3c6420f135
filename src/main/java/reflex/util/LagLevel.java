/*
 * Sorts a ping in milliseconds into one of three levels with thresholds 0, 300 and 600.
 */
package reflex.util;

/**
 * How far a player lags, by ping.
 */
public enum LagLevel {
    NO_LAG(0), VIVID_LAG(300), EXTREME_LAG(600);

    private final int ping;

    LagLevel(int ping) {
        this.ping = ping;
    }

    public boolean isBelow(LagLevel level) {
        return ordinal() < level.ordinal();
    }

    public static LagLevel ofPing(int ping) {
        // Keeps the last level whose threshold the ping reaches, which needs ascending declaration
        // order: 450 gives VIVID_LAG, and a negative ping stays NO_LAG.
        LagLevel level = NO_LAG;
        for (LagLevel value : values()) {
            if (ping >= value.ping) level = value;
        }
        return level;
    }
}
