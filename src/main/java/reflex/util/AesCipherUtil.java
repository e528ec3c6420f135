package reflex.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import me.belrarix.CipherParams;
import me.belrarix.Keys;

/**
 * AES in counter mode for data kept at rest. In counter mode encrypting and decrypting are one transform, so each
 * undoes the other whatever the input.
 */
final class AesCipherUtil {
    // the key material HeurSnapshotManager.loadKey() gives its snapshots
    private static final CipherParams PARAMS = Keys.create(new byte[0]);

    private AesCipherUtil() {
    }

    static byte[] encrypt(byte[] data) {
        return transform(data);
    }

    static byte[] decrypt(byte[] data) {
        return transform(data);
    }

    private static byte[] transform(byte[] data) {
        try {
            // CTR uses no padding, so output length equals input length. Key and IV are fixed, so
            // equal inputs give equal outputs.
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // ENCRYPT_MODE serves both directions, because CTR only XORs the data with a
            // keystream.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PARAMS.getKey(), "AES"), new IvParameterSpec(PARAMS.getIv()));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Checked cipher errors become IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
