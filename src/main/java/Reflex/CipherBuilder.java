/*
 * Collects a key and a mode for CipherBase through chained setters. isValid accepts only a
 * non-null key with ENCRYPT_MODE or DECRYPT_MODE, so any other mode is rejected before
 * Cipher.init.
 */
package Reflex;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Collects the key and the mode ({@link Cipher#ENCRYPT_MODE} by default) of a {@link CipherBase}.
 */
public class CipherBuilder
{
    private Key key;
    private int mode = Cipher.ENCRYPT_MODE;

    public CipherBuilder withKey(final Key key)
    {
        this.key = key;
        return this;
    }

    public CipherBuilder withKeyBytes(final byte[] bytes)
    {
        // SecretKeySpec does not check the byte count, so a wrong AES key length surfaces only
        // when Cipher.init runs.
        return withKey(new SecretKeySpec(bytes, CipherBase.getAlgorithm()));
    }

    public CipherBuilder withMode(final int mode)
    {
        this.mode = mode;
        return this;
    }

    public boolean isValid()
    {
        return key != null && (mode == Cipher.ENCRYPT_MODE || mode == Cipher.DECRYPT_MODE);
    }

    Key getKey() { return key; }

    int getMode() { return mode; }
}
