/*
 * Holds a process-wide on/off flag that starts enabled, with isDisabled as its negation, plus
 * three string constants decoded once when the class loads.
 */
package reflex.util;

public class FeatureToggle {

    public static final String THIRD;
    public static final String PRIMARY;
    public static final String SECONDARY;

    /**
     * Shared by all callers; the last setEnabled call decides what isEnabled and isDisabled
     * return.
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        FeatureToggle.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !(isEnabled());
    }

    // Decodes the three string constants.
    static {
        // Splits the source into parts whose length is the char before each one, starting from a
        // preset first length. Each char is XORed with 98 ^ key, where key cycles through seven
        // values by position, so position 0 uses 98 ^ 1 = 99. The parts fill PRIMARY, SECONDARY
        // and THIRD in order, and a fourth part would overflow the array.
        String[] flatArray = new String[3];
        int last = 0;
        String basis = "";
        int basisLength = "".length();
        char partLength = '\u0018';
        int offset = -1;
        while (true) {
            if (basis.isEmpty()) break;
            offset++;
            char[] ch = basis.substring(offset, offset + partLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 1;
                        break;
                    case 3:
                        key = 6;
                        break;
                    case 4:
                        key = 121;
                        break;
                    case 5:
                        key = 98;
                        break;
                    default:
                        key = 96;
                        break;
                }
                ch[k] = (char) (ch[k] ^ (98 ^ key));
                k++;
            } while (k < ch.length);
            flatArray[last++] = new String(ch).intern();
            if ((offset += partLength) < basisLength) {
                partLength = basis.charAt(offset);
                continue;
            }
            break;
        }
        PRIMARY = flatArray[0];
        SECONDARY = flatArray[1];
        THIRD = flatArray[2];
    }
}
