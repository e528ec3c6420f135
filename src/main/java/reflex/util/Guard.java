package reflex.util;

/**
 * Obfuscator guards: getState() is read by KickCommand (null: the command does its work); current() by
 * PacketSpy and DataHolder (set: the packet logs keep working).
 */
public final class Guard {

    private static Object state;

    /**
     * Created once and never replaced, so current() always returns this same non-null instance.
     */
    private static final Object current = new Object();

    private Guard() {
    }

    public static Object current() {
        return current;
    }

    public static Object getState() {
        return state;
    }
}
