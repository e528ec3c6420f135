/*
 * Encrypts and decrypts strings with one static ByteCipher built from a password and a Base64
 * salt. init must run first, because encrypt and decrypt throw IllegalStateException while the
 * cipher is unset, and a later init replaces the cipher for every caller. encrypt turns text into
 * UTF-8 bytes, ciphers them and returns Base64 text, and decrypt undoes those steps in reverse
 * order.
 */
package reflex.util;

import java.nio.charset.StandardCharsets;

import me.belrarix.ByteCipher;
import me.belrarix.PasswordCipher;

import org.apache.commons.codec.binary.Base64;

public final class StringCipher {
    /**
     * Null until init assigns it, and shared by all callers of the static methods.
     */
    private static ByteCipher cipher;
    private static final String[] messages;

    /**
     * The private constructor leaves the static methods as the only way to use the class.
     */
    private StringCipher() {
    }

    public static void init(String password, String salt) {
        char[] pwd = password.toCharArray();
        // The salt arrives as Base64 text and is decoded to raw bytes before the cipher is built.
        byte[] salt_bytes = Base64.decodeBase64(salt);
        cipher = new PasswordCipher(pwd, salt_bytes);
    }

    public static String encrypt(String string) {
        if (cipher == null) {
            throw new IllegalStateException(messages[1]);
        } else {
            byte[] string_utf8_bytes = string.getBytes(StandardCharsets.UTF_8);
            return Base64.encodeBase64String(cipher.encrypt(string_utf8_bytes));
        }
    }

    public static String decrypt(String string) {
        if (cipher == null) {
            throw new IllegalStateException(messages[0]);
        } else {
            byte[] encrypted_bytes = Base64.decodeBase64(string);
            byte[] decrypted_bytes = cipher.decrypt(encrypted_bytes);
            return new String(decrypted_bytes, StandardCharsets.UTF_8);
        }
    }

    static {
        // decodes the string table: each entry is a length char followed by that many masked chars
        final String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        final int encodedLength = encoded.length();
        // Sets the length of the first entry; each later length is read from the char found right
        // after the previous entry.
        int partLength = '\u0014';
        int position = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            ++position;
            final char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                // The key for each char is 12 XORed with a mask that repeats every seven
                // positions.
                chars[index] = (char) (chars[index] ^ (12 ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        messages = decoded;
    }
}
