package reflex.util;

/**
 * An obfuscator marker read by TimedToken.
 */
final class Environment {

    // Obfuscator marker: null is the value on which TimedToken does its work.
    private static String marker;

    private Environment() {
    }

    /**
     * No code in this class assigns marker, so it keeps its default null here.
     */
    static String getMarker() {
        return marker;
    }
}
