/*
 * Creates cipher objects on top of CipherBase from a Key, raw key bytes or a ready CipherBuilder,
 * with an optional mode. Each factory fills a CipherBuilder and hands it to the private
 * constructor. The static block fills MESSAGES, whose entries create uses as assertion messages.
 */
package Reflex;

import java.security.Key;

/**
 * <p> Extends {@link CipherBase}.
 */
public class SecretCipher extends CipherBase implements CipherType
{
    // assertion messages used by create
    private static final String[] MESSAGES;

    // decodes the packed message table
    static {
        // Walks t in chunks: the first chunk is c characters long, and each later chunk length is
        // read from the character just before it. Each character is XORed with 11 ^ mask, where
        // mask cycles by index modulo 7, and each result fills the next slot of the two-entry
        // table.
        String[] executor = new String[2];
        int offset = 0;
        String t = "";
        int length = "".length();
        char c = '#';
        int position = -1;
        while (true) {
            if (t.isEmpty()) break;
            position++;
            char[] chars = t.substring(position, position + c).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0: mask = 42; break;
                    case 1: mask = 78; break;
                    case 2: mask = 125; break;
                    case 3: mask = 74; break;
                    case 4: mask = 24; break;
                    case 5: mask = 18; break;
                    default: mask = 91; break;
                }
                chars[index] = (char) (chars[index] ^ (11 ^ mask));
            }
            executor[offset++] = new String(chars).intern();
            // Advancing past the chunk lands on the next length character; the loop stops once
            // position reaches the end of t.
            if ((position += c) < length) {
                c = t.charAt(position);
                continue;
            }
            break;
        }
        MESSAGES = executor;
    }

    public static SecretCipher fromKey(final Key k, final int mode)
    {
        return new SecretCipher(new CipherBuilder().withKey(k).withMode(mode));
    }

    public static SecretCipher fromBytesFlagged(final byte[] bytes, final int flag)
    {
        return new SecretCipher(new CipherBuilder().withKeyBytes(bytes).withMode(flag));
    }

    public static SecretCipher fromBytes(final byte[] bytes)
    {
        return new SecretCipher(new CipherBuilder().withKeyBytes(bytes));
    }

    private SecretCipher(final CipherBuilder builder) {
        super(builder);
    }

    private SecretCipher() {
        super();
    }

    /**
     * Both checks run only when assertions are enabled with -ea; otherwise the builder goes
     * straight to the constructor. The first holds when no algorithm is set or a builder is given,
     * the second needs an algorithm and a valid builder.
     */
    public static SecretCipher create(final CipherBuilder builder)
    {
        final String   factAlgo = getAlgorithm();
        assert  factAlgo == null || builder != null : MESSAGES[1];
        assert  factAlgo != null && builder.isValid() : MESSAGES[0];

        return  new SecretCipher(builder);
    }

}
