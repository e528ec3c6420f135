/*
 * Wraps Thread.sleep so callers need not handle its checked exception: a failed sleep restores the
 * interrupt flag if interrupted, prints a message and stack trace, then returns early. The two
 * messages come from unpack, decode and mask at class load.
 */
package reflex.util;

public class SleepUtil {

    private static final String[] strings;

    static {
        // One blob of length-prefixed strings.
        String[] decoded = new String[2];
        // Fills strings from index 0; the first piece is 22 chars long and each later piece is
        // preceded by one char holding its length.
        unpack("", '\u0016', 5, decoded, 0);
        strings = decoded;
    }

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            // Restoring the flag lets callers further up still see the interruption after this
            // method swallows the exception.
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            System.err.println(strings[0]);
            e.printStackTrace();
        }
    }

    public static void sleepSeconds(long seconds) {
        try {
            // A negative product, from negative input or overflow of the multiplication, makes
            // Thread.sleep throw IllegalArgumentException, which lands in the catch below.
            Thread.sleep(seconds * 1000L);
        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            System.err.println(strings[1]);
            e.printStackTrace();
        }

    }

    private static int unpack(String blob, int firstLength, int key, String[] target, int index) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            if (blob.isEmpty()) return index;
            target[index++] = decode(blob.substring(pos, pos + length), key);
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 24;
            case 1:
                return 6;
            case 2:
                return 75;
            case 3:
                return 17;
            case 4:
                return 33;
            case 5:
                return 94;
            default:
                return 56;
        }
    }

}
