/*
 * Encrypts bytes with AES in CBC mode with PKCS5 padding, under the key and IV of a CipherParams,
 * and returns the ciphertext as Base64-encoded bytes rather than raw ones.
 */
package me.belrarix;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public final class Crypto {

    private Crypto() {
    }

    // encrypts with AES/CBC; the result is Base64, the form EncryptedBuffer reads back
    public static byte[] transform(byte[] data, CipherParams params) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(params.getKey(), "AES"), new IvParameterSpec(params.getIv()));
            return Base64.encodeBase64(cipher.doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
