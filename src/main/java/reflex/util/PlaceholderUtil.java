/*
 * Passes a string through PlaceholderAPI for a player when that library's class can be loaded, and
 * otherwise returns it unchanged. The presence lookup result is cached in a Boolean, so
 * Class.forName runs only until it succeeds or fails once. The checks array is a static holder
 * that class loading fills with four empty slots if it is still null.
 */
package reflex.util;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;

public class PlaceholderUtil {

    private static final String placeholderApiClass;
    private static Boolean available;
    private static BaseCheck[] checks = null;

    static {
        if (getChecks() == null) {
            setChecks(new BaseCheck[4]);
        }

        // Decodes the name of the class looked up below.
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            if ("".isEmpty()) break;
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 67;
                    break;
            }
            // Each char is XORed with 17 ^ mask, the mask cycling through seven constants by index
            // modulo 7.
            chars[pos] = (char) (chars[pos] ^ (17 ^ mask));
            pos++;
        } while (pos < chars.length);
        placeholderApiClass = new String(chars).intern();
        available = null;
    }

    public static boolean isPlaceholderApiPresent() {
        // After the first lookup the cached result is returned without another class load.
        if (getChecks() == null || available != null) {
            return available;
        }

        try {
            // Only ClassNotFoundException counts as absent; other errors from loading the class
            // propagate.
            Class.forName(placeholderApiClass);
            available = true;
        } catch (ClassNotFoundException ignored) {
            available = false;
        }

        return available;
    }

    public static String replacePlaceholders(String string, Player player) {
        if (!isPlaceholderApiPresent()) {
            return string;
        } else {
            return PlaceholderAPI.setPlaceholders(player, string);
        }
    }

    public static void setChecks(BaseCheck[] checks) {
        PlaceholderUtil.checks = checks;
    }

    public static BaseCheck[] getChecks() {
        return checks;
    }
}
