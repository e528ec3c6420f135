package reflex.util;

/** Holds the seed of ReflexUtils' integrity hook; it is part of the hidden data and nothing fills it. */
final class Subcommand7 {
    private static char[] seed;

    private Subcommand7() {
    }

    /**
     * Returns the array itself, so changes by a caller are shared.
     */
    static char[] getSeed() {
        return seed;
    }
}
