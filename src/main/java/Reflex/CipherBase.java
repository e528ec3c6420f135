/*
 * Wraps one AES javax.crypto Cipher that a CipherBuilder keys and sets to encrypt or decrypt once,
 * at construction; doFinal then runs whole messages through it. A subclass built with the
 * no-argument constructor has no cipher, so its doFinal throws IllegalStateException. Provider
 * errors come out as IllegalArgumentException.
 */
package Reflex;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * A javax.crypto cipher of {@link #getAlgorithm()}, keyed and put in its mode by a {@link CipherBuilder}.
 */
public abstract class CipherBase
{
    /**
     * "AES" alone leaves the mode and padding to the provider's default.
     */
    private static final String ALGORITHM = "AES";

    private final Cipher cipher;

    protected CipherBase(final CipherBuilder builder)
    {
        if (!builder.isValid()) throw new IllegalArgumentException("cipher needs a key and a mode");
        try {
            cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(builder.getMode(), builder.getKey());
        } catch (final GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    protected CipherBase()
    {
        cipher = null;
    }

    public static String getAlgorithm()
    {
        return ALGORITHM;
    }

    public byte[] doFinal(final byte[] input)
    {
        if (cipher == null) throw new IllegalStateException("cipher has no key");
        try {
            return cipher.doFinal(input);
        } catch (final GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
