package reflex.util;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Text helpers: colour codes, padding, token replacement and random tags.
 */
public final class TextUtil {

    /**
     * The 36 characters that tags are drawn from, each equally likely per position.
     */
    private static final String TAG_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    // Obfuscator guards: 0 (state) and non-zero (guard value) are the paths on which the callers do their work.
    private static int state;
    private static int guard = 1;

    private TextUtil() {
    }

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** The length of the text as shown, without colour codes. */
    public static int measure(String text) {
        // colorize turns "&" codes into section signs first, and each section sign is then removed
        // with the character after it. For example, "&aHi" measures 2.
        return colorize(text).replaceAll(ChatColor.COLOR_CHAR + ".", "").length();
    }

    /**
     * Pads on the right with spaces. Text already at or over width comes back unchanged and is
     * never cut.
     */
    public static String pad(String text, int width) {
        StringBuilder builder = new StringBuilder(text);
        while (builder.length() < width) {
            builder.append(' ');
        }
        return builder.toString();
    }

    /**
     * A length of zero or less gives an empty tag.
     */
    public static String randomTag(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(TAG_CHARS.charAt(ThreadLocalRandom.current().nextInt(TAG_CHARS.length())));
        }
        return builder.toString();
    }

    public static String replaceAllOf(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /** Keeps letters, digits, spaces and . _ - only. */
    public static String filterAlphabet(String text) {
        // Without the UNICODE_CHARACTER_CLASS flag, \p{Alnum} matches ASCII only, so accented
        // letters are removed as well.
        return text.replaceAll("[^\\p{Alnum} ._-]", "");
    }

    public static Text wrapText(String text) {
        return new Text(text);
    }

    public static int getState() {
        return state;
    }

    public static int guardValue() {
        return guard;
    }

    /** A text whose tokens are replaced in turn. */
    public static final class Text {
        private String text;

        Text(String text) {
            this.text = text;
        }

        /**
         * Replaces every literal occurrence in place and returns this same Text for chaining.
         */
        public Text replaceToken(String token, String value) {
            text = text.replace(token, value);
            return this;
        }

        /** Replaces the player's placeholders (through PlaceholderAPI when it is present). */
        public Text withPlayer(Player player) {
            // %player% is replaced with the name first, and then the whole text goes through
            // PlaceholderUtil.
            text = PlaceholderUtil.replacePlaceholders(text.replace("%player%", player.getName()), player);
            return this;
        }

        /** The text with its colour codes applied. */
        public String build() {
            return colorize(text);
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
