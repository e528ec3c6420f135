package me.belrarix;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class Keys {

    private Keys() {
    }

    // derives the key from the seed's SHA-256 and the IV from the key's SHA-256
    public static CipherParams create(byte[] seed) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // digest() resets the MessageDigest, so the second call below hashes the key alone.
            byte[] key = digest.digest(seed);
            // The key is the full 32-byte hash; the IV is the first 16 bytes of the key's hash.
            // The same seed always gives the same pair.
            return new CipherParams(key, Arrays.copyOf(digest.digest(key), 16));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

}
