package reflex.util;

/**
 * Obfuscator guard read by PacketWriter: null is the path on which its messages are written whole.
 */
final class CheckRegistry2 {

    private static String[] value;

    private CheckRegistry2() {
    }

    static String[] get() {
        return value;
    }

    static void set(String[] value) {
        CheckRegistry2.value = value;
    }
}
