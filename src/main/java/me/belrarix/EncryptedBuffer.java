/*
 * Holds Base64-encoded ciphertext with the key and IV needed to decrypt it, and hands out the
 * plaintext once. The constructor checks and stores the inputs, decrypt() fills the plaintext, and
 * consume() returns a copy and then wipes every field through clear(). Calls must therefore run
 * construct, decrypt, consume, and a second consume fails because the plaintext is empty by then.
 * Messages and algorithm names come from a string table built when the class loads.
 */
package me.belrarix;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptedBuffer implements Decryptable {

    /**
     * Built once at class load; every message and algorithm name below is read from it by index.
     */
    private static final String[] stringTable = decodeStrings();

    private byte[] encryptedData;
    private byte[] decryptedData;
    private CipherParams keys;

    public EncryptedBuffer(byte[] data, CipherParams keys) {
        ArgChecks.requireNonNull(data, stringTable[3]);
        this.encryptedData = ArgChecks.requireNonEmptyBytes(data, stringTable[4]);
        this.keys = (CipherParams) ArgChecks.requireNonNull(keys, stringTable[0]);
    }

    @Override
    public Decryptable decrypt() {
        try {
            // The key and IV are read fresh on each call, so decrypt can be repeated until clear()
            // nulls the keys; after that this line throws, and the failure leaves as a
            // DecryptionException.
            IvParameterSpec iv = new IvParameterSpec(keys.getIv());
            SecretKeySpec key = new SecretKeySpec(keys.getKey(), stringTable[5]);

            Cipher cipher = Cipher.getInstance(stringTable[1]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            // The stored bytes are Base64 text, so they are turned back into raw ciphertext before
            // doFinal sees them.
            byte[] data = Base64.decodeBase64(encryptedData);
            decryptedData = cipher.doFinal(data);
            return this;
        } catch (Exception e) {
            // Any failure, from bad padding to a wrong key, is wrapped with only the ciphertext
            // length in the message and the cause kept.
            throw new DecryptionException(stringTable[7] +
                    encryptedData.length + stringTable[8], e);
        }
    }

    @Override
    public Decryptable clear() {
        // Empty arrays rather than null, so consume's length check reports the cleared state.
        encryptedData = new byte[0];
        decryptedData = new byte[0];
        keys = null;
        return this;
    }

    @Override
    public byte[] consume() {
        // decryptedData is null until decrypt succeeds and empty after clear, so these checks
        // reject consume before decrypt and any second consume.
        ArgChecks.requireNonNull(decryptedData, stringTable[6]);
        if (decryptedData.length == 0) throw new DecryptionException(stringTable[2]);

        if (keys == null) throw new DecryptionException(stringTable[2]);
        // The copy is taken before clear() replaces the field, so the caller keeps the plaintext
        // while this object holds nothing.
        byte[] clone = decryptedData.clone();
        clear(); return clone;
    }

    // Each packed literal holds length-prefixed chunks; every chunk is XOR-decoded
    // with the literal's seed combined with a 7-entry key.
    private static String[] decodeStrings() {
        String[] decoded = new String[9];
        int count = 0;
        String[] packed = {"", ""};
        // Only the first chunk length of each literal is stored here; each later length is the
        // character just after the previous chunk.
        char[] firstLengths = {'\u0012', '\u0012'};
        int[] seeds = {90, 33};

        for (int part = 0; part < packed.length; part++) {
            String source = packed[part];
            int length = source.length();
            char chunkLength = firstLengths[part];
            int offset = -1;

            while (true) {
                if (source.isEmpty()) break;
                // Starting at -1 puts the first chunk at 0; for later chunks this step skips the
                // length character, e.g. a 3-char chunk at 0 leaves offset 3, the length is read
                // there, and the next chunk starts at 4.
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
                    key = 9;
                    break;

                case 1:
                    key = 84;
                    break;

                case 2:
                    key = 111;
                    break;

                case 3:
                    key = 52;
                    break;

                case 4:
                    key = 15;
                    break;

                case 5:
                    key = 68;
                    break;

                default:
                    key = 4;
                    break;
            }
            // XOR with seed ^ key is its own inverse; with seed 90 the mask at index 0 is 90 ^ 9 =
            // 83, and the key cycle repeats every 7 characters.
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);

        // The do-while touches chars[0] before testing the length, so a zero-length chunk would
        // throw here.
        return new String(chars).intern();
    }
}
