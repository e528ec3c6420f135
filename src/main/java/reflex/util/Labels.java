/*
 * Supplies two fixed strings through the LabelProvider methods, decoding them once in the static
 * initializer into TEXTS and clearing the shared cached value. labelFor and nameFor ignore their
 * flag and index TEXTS directly, so they rely on the initializer having filled both slots.
 */
package reflex.util;

public class Labels implements LabelProvider
{
    /**
     * Static and shared by all instances: the initializer sets it to null, and after that only
     * setCached writes it.
     */
    private static String cached;
    private static final String[] TEXTS;

    static {
        // Length-prefixed strings, XOR-encoded
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first part. Each later length is read from the data itself, at the char
        // just after the previous part.
        char partLength = '\u0018';
        setCached(null);
        // Starts at -1 so the increment at the top of the loop lands on index 0 for the first
        // part, and on the char after a length prefix for later parts.
        int position = -1;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each char is XORed with 21 XOR one of seven masks picked by its index within the
                // part, so the mask cycle restarts at every part.
                switch (index % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 95;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (21 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // position now points past the part; if that is still inside the data, the char there
            // gives the next part's length, and the loop's increment then skips over it.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            break;
        }
        TEXTS = decoded;
    }

    @Override
    public String labelFor(final boolean background) {
        return TEXTS[0];
    }

    @Override
    public String nameFor(final boolean background) {
        return TEXTS[1];
    }

    public static void setCached(final String cached) {
        Labels.cached = cached;
    }

    public static String getCached() {
        return Labels.cached;
    }
}
