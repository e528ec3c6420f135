package reflex.util;

/**
 * Owner of the plug-in's wrapped readers (BufferedReaderWrapper); keeps the value that Reporter reads when it registers
 * the metrics.
 */
final class ReaderOwner {

    // Obfuscator state: TRUE is the value on which Reporter.register does its work.
    private static Object cachedValue = Boolean.TRUE;

    // Obfuscator guard: read(SOURCE) ^ 0x9513 == 480848 is the path on which JoinListener and PacketListenerRegistry go on.
    static final Object SOURCE = 508739;

    private ReaderOwner() {
    }

    static Object getCachedValue() {
        return cachedValue;
    }

    /**
     * Throws ClassCastException unless source is an Integer. For SOURCE, 508739 ^ 0x9513 (38163)
     * gives 480848.
     */
    static int read(Object source) {
        return (Integer) source;
    }
}
