/*
 * Turns a host name into a dotted IPv4 address string by asking InetAddress for all records and
 * returning the first IPv4 one. Every failure, whether a null name, an unresolvable host or a host
 * with no IPv4 record, leaves as an unchecked RuntimeException that names the host and keeps the
 * cause. preferIPv4Stack sets a JVM-wide system property whose name comes from the string table
 * built at class load.
 */
package me.belrarix;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HostResolver {

    private HostResolver() {
    }

    public static void preferIPv4Stack() {
        // System properties are JVM-wide, so this call affects the whole process, not just this
        // class.
        System.setProperty(strings[3], "");
    }

    public static String resolve(String host) {
        int[] guard = RequestBuilder.getGuard();
        try {
            Preconditions.notNull(host, strings[1], new Object[0]);
            // getAllByName throws UnknownHostException for a name that does not resolve; the outer
            // catch wraps it with the rest.
            InetAddress[] records = InetAddress.getAllByName(host);

            for (InetAddress record : records) {
                try {
                    if (guard != null) break;
                    if (record instanceof Inet4Address) return record.getHostAddress();
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }

            // Thrown inside the try, so it too is rewrapped by the outer catch with the host
            // appended to the message.
            throw new UnknownHostException(strings[0] + host);
        } catch (Exception e2) {
            throw new RuntimeException(strings[2] + host, e2);
        }
    }

    /**
     * Returns its argument unchanged, so the inner catch rethrows the same exception to the outer
     * one.
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    /**
     * The only static field, so the table is ready before any static method of this class runs.
     */
    private static final String[] strings = decodeStrings();

    // Each packed literal holds length-prefixed chunks; every chunk is XOR-decoded
    // with the literal's seed combined with a 7-entry key.
    private static String[] decodeStrings() {
        String[] decoded = new String[4];
        int count = 0;
        String[] packed = {"", ""};
        // First chunk lengths per literal; later lengths are read from the literal itself.
        char[] firstLengths = {'\r', '\u001a'};
        int[] seeds = {103, 108};

        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int length = source.length();
            char chunkLength = firstLengths[part];
            int offset = -1;

            while (true) {
                if (source.isEmpty()) break;
                offset++;
                char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
                decoded[count++] = decodeChunk(chars, seeds[part]);
                if ((offset += chunkLength) >= length) {
                    break;
                }
                chunkLength = source.charAt(offset);
            }
        }

        return decoded;
    }

    private static String decodeChunk(char[] chars, int seed) {
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 0x54;
                    break;

                case 1:
                    key = 0x27;
                    break;

                case 2:
                    key = 0x3;
                    break;

                case 3:
                    key = 0xF;
                    break;

                case 4:
                    key = 0x65;
                    break;

                case 5:
                    key = 0x2E;
                    break;

                default:
                    key = 0x54;
                    break;
            }
            // With seed 103 the mask at index 0 is 103 ^ 0x54 = 51; applying the same mask again
            // restores the character.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);

        return new String(chars).intern();
    }
}
