package reflex.util;

/**
 * Owner of the plug-in's wrapped readers (BufferedReaderWrapper); keeps the value that Reporter reads when it registers
 * the metrics.
 */
final class ReaderOwner {

    // Obfuscator state: TRUE is the value on which Reporter.register does its work.
    private static Object cachedValue = Boolean.TRUE;

    private ReaderOwner() {
    }

    static Object getCachedValue() {
        return cachedValue;
    }
}
