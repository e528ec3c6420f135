/*
 * Parses a key string made of three Base64 fields into a name, a raw key and a timestamp, and
 * formats that timestamp as text. The constructor splits the input, Base64-decodes each field,
 * XORs the name and timestamp bytes with the key bytes, and reads the timestamp as a big-endian
 * long. Any failure surfaces as one RuntimeException. A static initializer fills the private
 * string table and builds the shared date format, so both exist before any instance is made.
 */
package reflex.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

public class DatedKey {
    /**
     * Shared by every instance and built once in the static initializer, using the third entry of
     * the string table as its pattern.
     */
    private static final DateFormat dateFormat;
    private final String rawKey;
    private final String name;
    private final long timestamp;

    /**
     * The long is passed to DateFormat.format(Object), which treats a Number as milliseconds since
     * the epoch.
     */
    public String formatDate() {
        return dateFormat.format(this.timestamp);
    }

    public String getRawKey() {
        return this.rawKey;
    }

    public String getName() {
        return this.name;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public DatedKey(String key) {
        // Read once so the whole parse follows a single mode; when it is true, the field-count
        // check is skipped and the name and timestamp take the other branches below.
        boolean enabled = UserProfile.isEnabled();
        this.rawKey = key;

        try {
            // A null key fails here with the fourth table entry as its message, but the catch
            // below replaces that with its own message.
            String[] parts = Objects.requireNonNull(key, strings[3]).split(Pattern.quote(""));
            if (!enabled) {
                // Exactly three fields are required; the message carries the actual count.
                if (parts.length != 3) {
                    throw new IllegalArgumentException(strings[0] + parts.length);
                }
            }

            String encodedName = parts[0];
            String encodedKey = parts[1];
            String encodedTimestamp = parts[2];
            byte[] nameBytes = Base64.decodeBase64(encodedName);
            byte[] keyBytes = Base64.decodeBase64(encodedKey);
            byte[] timestampBytes = Base64.decodeBase64(encodedTimestamp);

            // Each byte is xored with every key byte in turn.
            String decodedName = null;
            if (!enabled || nameBytes.length == 0) {
                // XOR is associative, so this inner loop is the same as one XOR with the XOR of
                // all key bytes. For example, key bytes 0x0F and 0x03 combine to 0x0C, so a name
                // byte 0x41 becomes 0x4D. An empty key field leaves the bytes unchanged.
                for (int i = 0; i < nameBytes.length; ++i) {
                    for (byte keyByte : keyBytes) {
                        nameBytes[i] ^= keyByte;
                    }
                }

                // Byte sequences that are not valid UTF-8 become replacement characters rather
                // than an exception.
                decodedName = new String(nameBytes, StandardCharsets.UTF_8);
            }

            // Stays null when the mode is on and the decoded name field is not empty.
            this.name = decodedName;

            byte[] longBytes = timestampBytes;
            if (enabled && timestampBytes.length > 0) {
                longBytes = keyBytes;
            } else {
                // Applied in place, so longBytes, which refers to the same array as
                // timestampBytes, sees the result.
                for (int i = 0; i < timestampBytes.length; ++i) {
                    for (byte keyByte : keyBytes) {
                        timestampBytes[i] ^= keyByte;
                    }
                }
            }

            // ByteBuffer reads the first eight bytes big-endian and ignores any extra bytes. Fewer
            // than eight bytes throw BufferUnderflowException, which the catch turns into the
            // generic RuntimeException.
            this.timestamp = ByteBuffer.wrap(longBytes).getLong();
            return;
        } catch (Exception e) {
            // Every failure, whether a null key, a bad field count or a short timestamp, is
            // reported with the second table entry and without the cause attached.
            throw new RuntimeException(strings[1]);
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static final String[] strings;

    // Decodes the string table used by this class in two passes, then builds the date format.
    static {
        // Four slots are filled across both passes, because index keeps counting from the first
        // pass into the second.
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; every later length is read from the character that follows
        // the previous chunk.
        char chunkLength = '\u0014';
        int offset = -1;

        outer:
        while (true) {
            // Key for the first pass; the second pass switches to 32.
            int key = 122;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                // The inner loop alternates between XORing the character at position and checking
                // whether the chunk is finished, so a chunk is fully transformed before it is
                // stored.
                boolean checkDone = charCount > 1;

                while (true) {
                    if (checkDone) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            // stage is -1 during the first pass and 0 during the second. Only the
                            // second pass assigns the table and the date format.
                            switch (stage) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }

                                    // Assigned only here, after both passes, so each final static
                                    // field is set exactly once.
                                    strings = decoded;
                                    dateFormat = new SimpleDateFormat(strings[2]);
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }

                                    // The first pass is finished here. The cursor and chunk length
                                    // are reset, and control falls through to start the second
                                    // pass with key 32.
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\n';
                                    offset = -1;
                                    break;
                            }

                            key = 32;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }

                        checkDone = false;
                        continue;
                    }

                    int mix;
                    switch (position % 7) {
                        case 0:
                            mix = 117;
                            break;
                        case 1:
                            mix = 28;
                            break;
                        case 2:
                            mix = 77;
                            break;
                        case 3:
                            mix = 112;
                            break;
                        case 4:
                            mix = 125;
                            break;
                        case 5:
                            mix = 44;
                            break;
                        default:
                            mix = 29;
                            break;
                    }
                    // Each character is XORed with the pass key combined with one of seven
                    // constants, chosen by position modulo 7.
                    chars[position] = (char) (chars[position] ^ (key ^ mix));
                    position++;
                    checkDone = true;
                }
            }
        }
    }
}
