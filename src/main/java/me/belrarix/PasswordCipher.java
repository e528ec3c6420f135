/*
 * Encrypts and decrypts byte arrays with a key derived from a password, salt and iteration count.
 * The constructor validates and stores these inputs. deriveKey rebuilds a 256-bit key from them on
 * every encrypt and decrypt call, so each call pays the full iteration cost. encrypt lets the
 * cipher choose an IV and packs it with the ciphertext through CipherPayload.encode; decrypt
 * reverses this with CipherPayload.decode and that IV. Algorithm and transformation names come
 * from the decoded strings table.
 */
package me.belrarix;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public class PasswordCipher implements ByteCipher {

    /**
     * Default iteration count used by the two-argument constructor.
     */
    public static final int ITERATIONS = 65536;
    private static final String transformName;
    private static final String keyAlgorithmName;

    private final char[] password;
    private final byte[] salt;
    private final int iterationCount;

    public PasswordCipher(char[] password, byte[] salt) {

        this(password, salt, ITERATIONS);

    }

    public PasswordCipher(char[] password, byte[] salt, int iterationCount) {

        if (password == null || password.length == 0)
            throw new IllegalArgumentException(strings[10]);
        // The salt must be exactly 8 bytes and the iteration count at least 2. The password is
        // cloned, but the salt array is kept by reference, so later changes to it by the caller
        // change every key derived afterwards.
        if (salt == null || salt.length != 8)
            throw new IllegalArgumentException(strings[6]);
        if (iterationCount < 2)
            throw new IllegalArgumentException(strings[2]);

        this.password = password.clone();
        this.salt = salt;
        this.iterationCount = iterationCount;

    }

    @SneakyThrows
    private SecretKey deriveKey() {

        SecretKeyFactory factory = SecretKeyFactory.getInstance(strings[0]);

        // The key length is given in bits, so 256 yields a 32-byte encoded key.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterationCount, 256);

        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), strings[3]);

    }

    @Override
    public byte[] encrypt(byte[] data) {

        try {

            Cipher cipher = Cipher.getInstance(strings[5]);
            cipher.init(Cipher.ENCRYPT_MODE, deriveKey());

            // The IV is read back after init because the cipher generated it. It must travel in
            // the payload, or decrypt cannot rebuild the cipher state.
            byte[] iv = cipher.getParameters().getParameterSpec(IvParameterSpec.class).getIV();
            byte[] ciphertext = cipher.doFinal(data);

            // The third payload field is left null here.
            return CipherPayload.encode(new CipherPayload(ciphertext, iv, null));

        } catch (Exception ex) {

            // Any failure, checked or not, is rethrown unchecked with the input length in the
            // message; with null data, data.length throws NullPointerException here instead.
            throw new RuntimeException(strings[11] + data.length + strings[1], ex);

        }
    }

    @Override
    public byte[] decrypt(byte[] payload) {

        try {

            CipherPayload decoded = CipherPayload.decode(payload);

            Cipher cipher = Cipher.getInstance(strings[4]);
            cipher.init(Cipher.DECRYPT_MODE,
                    deriveKey(),
                    new IvParameterSpec(CipherPayload.getIv(decoded)));

            return cipher.doFinal(CipherPayload.getCiphertext(decoded));

        } catch (Exception ex) {

            throw new RuntimeException(strings[8] + payload.length + strings[12], ex);

        }
    }

    private static final String[] strings;
    /**
     * Set to 125 during class initialization and read only through getFlag.
     */
    private static int flag;

    public static void setFlag(int flag) {

        PasswordCipher.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    static {

        // decodes the string table, stored as two length-prefixed segments
        String[] decrypted = new String[13];
        int strngCntr = 0;
        String encrypted = "";
        int sIndex = "".length();
        int i = 20;
        setFlag(125);
        int offset = 116;
        boolean lastPart = false;
        int key = -1;
        while (true) {
            if (encrypted.isEmpty()) break;
            key++;
            char[] theChars = encrypted.substring(key, key + i).toCharArray();
            int k = 0;
            do {
                theChars[k] = (char) (theChars[k] ^ offset ^ switch (k % 7) {
                    case 0 -> 19;
                    case 1 -> 98;
                    case 2 -> 105;
                    case 3 -> 36;
                    case 4 -> 80;
                    case 5 -> 74;
                    default -> 112;
                });
                k++;
            } while (k < theChars.length);
            decrypted[strngCntr++] = new String(theChars).intern();
            key += i;
            if (key < sIndex) {
                i = encrypted.charAt(key);
                continue;
            }
            if (lastPart)
                break;
            encrypted = "";
            sIndex = "".length();
            i = 18;
            key = -1;
            offset = 65;
            lastPart = true;
        }
        strings = decrypted;
        // These names are read from fixed table positions, so the whole table must be decoded
        // before these assignments.
        transformName = strings[9];
        keyAlgorithmName = strings[7];
    }


    /**
     * Returns 0 while the flag is non-zero, which holds from class load since it starts at 125,
     * and returns 81 only after setFlag(0).
     */
    public static int checkState() {
        int current = getFlag();
        if (current != 0)
            return 0;
        return 81;
    }
}
