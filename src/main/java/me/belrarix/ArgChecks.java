/*
 * Argument checks that return their input unchanged when it passes and throw with a
 * caller-supplied message when it fails. Every check is skipped while getHooks() returns non-null,
 * so setHooks switches the whole class between enforcing and pass-through modes. The static
 * initializer sets hooks to null, so checks enforce from class load. Length messages join the
 * caller's text, entries of the decoded messages table, the actual length and the expected length.
 */
package me.belrarix;

import reflex.util.BaseCheck;

public class ArgChecks {

    public static Object requireNonNull(Object value, String msg) {

        if (getHooks() == null && value == null)
            throw new NullPointerException(msg);
        return value;

    }

    public static byte[] requireNonEmptyBytes(byte[] arr, String msg) {

        // With hooks null, a null array throws NullPointerException from arr.length rather than
        // the given message; with hooks set, arr is never read because && short-circuits.
        if (getHooks() == null && arr.length == 0)
            throw new IllegalArgumentException(msg);
        return arr;

    }

    public static Object[] requireNonEmptyArray(Object[] arr, String msg) {

        if (getHooks() == null && arr.length == 0)
            throw new IllegalArgumentException(msg);
        return arr;

    }

    /**
     * Returns val when it is a non-zero multiple of limit: val 32 and limit 16 give remainder 0
     * and return 32, while val 20 throws. With hooks set it returns the remainder instead, 4 for
     * val 20. A limit of 0 throws ArithmeticException from the % itself in either mode.
     */
    public static int checkedRemainder(int val, int limit, String prefix) {

        int remainder = val % limit;
        if (getHooks() != null)
            return remainder;
        if (remainder != 0 || val == 0)
            throw new ArithmeticException(prefix + messages[3] + val + "" + limit + messages[2]);
        return val;

    }

    public static byte[] requireIvLength(byte[] arr, String msg) {

        if (getHooks() == null && arr.length != 16)
            throw new IllegalArgumentException(msg + messages[3] + arr.length + messages[4] +
                16 + "");
        return arr;

    }

    public static byte[] requireBlockLength(byte[] arr, String msg) {

        if (getHooks() == null && arr.length != 16)
            throw new IllegalArgumentException(msg + messages[3] + arr.length + messages[4] +
                16 + "");
        return arr;

    }

    public static byte[] requireKeyLength(byte[] arr, String msg) {

        if (getHooks() == null && arr.length != 32)
            throw new IllegalArgumentException(msg + messages[1] + arr.length + messages[0] +
                32 + "");
        return arr;

    }

    public static Object[] requireSixElements(Object[] arr, String msg) {

        if (getHooks() == null && arr.length != 6)
            throw new IllegalArgumentException(msg + messages[3] + arr.length + messages[4] +
                6 + "");
        return arr;

    }

    private static final String[] messages;
    private static BaseCheck[] hooks;
    public static void setHooks(BaseCheck[] hooks) {

        ArgChecks.hooks = hooks;
    }

    public static BaseCheck[] getHooks() {
        return hooks;
    }

    static {

        // decodes the string table, stored as two length-prefixed segments
        String[] decrypted = new String[5];
        int strngCntr = 0;
        String encrypted = "";
        int sIndex = "".length();
        int i = 2;
        setHooks(null);
        int offset = 53;
        boolean lastPart = false;
        int key = -1;
        // Each pass takes i chars at key, XORs each with the segment offset and a key cycling
        // every seven positions, and stores the result. The char after an entry gives the next
        // entry's length. At the end of the first segment, decoding restarts on the second with
        // offset 122 and length 2, then stops.
        while (true) {
            if (encrypted.isEmpty()) break;
            key++;
            char[] theChars = encrypted.substring(key, key + i).toCharArray();
            int k = 0;
            do {
                theChars[k] = (char) (theChars[k] ^ offset ^ switch (k % 7) {
                    case 0 -> 98;
                    case 1 -> 28;
                    case 2 -> 60;
                    case 3 -> 16;
                    case 4 -> 84;
                    case 5 -> 39;
                    default -> 65;
                });
                k++;
            } while (k < theChars.length);
            decrypted[strngCntr++] = new String(theChars).intern();
            key += i;
            if (key < sIndex) {
                i = encrypted.charAt(key);
                continue;
            }
            if (lastPart)
                break;
            encrypted = "";
            sIndex = "".length();
            i = 2;
            key = -1;
            offset = 122;
            lastPart = true;
        }
        messages = decrypted;
    }
}
