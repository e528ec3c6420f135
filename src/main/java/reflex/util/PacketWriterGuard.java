package reflex.util;

/**
 * Obfuscator guard read by PacketWriter: null is the path on which its messages are written whole.
 */
final class PacketWriterGuard {

    /**
     * Static, so one value is shared by every PacketWriter call.
     */
    private static String[] value;

    private PacketWriterGuard() {
    }

    static String[] get() {
        return value;
    }

    static void set(String[] value) {
        PacketWriterGuard.value = value;
    }
}
