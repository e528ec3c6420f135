package logging;

/**
 * Log levels from the most to the least severe; {@code OFF} logs nothing.
 */
public enum Level2 {
    OFF, ERROR, WARN, INFO, DEBUG, TRACE;

    /**
     * Lower ordinal means more severe, so ERROR.isAtLeast(WARN) is true and OFF is at least every
     * level.
     */
    public boolean isAtLeast(final Level2 other) {
        return ordinal() <= other.ordinal();
    }
}
