/*
 * Checks that SecretCipher encrypts and decrypts byte arrays with a 16-byte key. fromBytes gives a
 * cipher that encrypts, fromBytesFlagged gives one in the mode passed, and a wrong key or a
 * builder given no key fails with IllegalArgumentException.
 */
package Reflex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;

class SecretCipherTest {
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    void encryptsAndDecryptsAText() {
        byte[] text = "ban Steve for fly".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = SecretCipher.fromBytes(KEY).doFinal(text);
        // The 17-byte text comes out as 32 bytes, which is two 16-byte blocks.
        assertEquals(32, sealed.length);
        assertArrayEquals(text, SecretCipher.fromBytesFlagged(KEY, Cipher.DECRYPT_MODE).doFinal(sealed));
    }

    @Test
    void refusesAWrongKeyOrNoKey() {
        byte[] sealed = SecretCipher.fromBytes(KEY).doFinal("text".getBytes(StandardCharsets.UTF_8));
        byte[] otherKey = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        // Decrypting with another key must throw IllegalArgumentException rather than return wrong
        // bytes.
        assertThrows(IllegalArgumentException.class,
                () -> SecretCipher.fromBytesFlagged(otherKey, Cipher.DECRYPT_MODE).doFinal(sealed));
        // A builder given no key is refused as soon as the cipher is created, before any data
        // passes through it.
        assertThrows(IllegalArgumentException.class, () -> SecretCipher.create(new CipherBuilder()));
    }
}
