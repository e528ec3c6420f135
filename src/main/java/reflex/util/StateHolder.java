package reflex.util;

/**
 * An obfuscator state read by DateFormatCache.
 */
final class StateHolder {

    // Obfuscator state: non-null is the value on which DateFormatCache does its work.
    private static int[] state = new int[0];

    private StateHolder() {
    }

    /**
     * Hands out and stores the array itself, so changes through it are shared.
     */
    static int[] getState() {
        return state;
    }

    static void setState(int[] value) {
        state = value;
    }
}
