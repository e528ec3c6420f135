/*
 * Holds an AES key and IV once ArgChecks has checked them for null and length. Both getters return
 * clones, so changes to a returned array never reach the stored one.
 */
package me.belrarix;

// an AES key (32 bytes) with its IV (16 bytes)
public class CipherParams {

    private final byte[] key;
    private final byte[] iv;

    public CipherParams(byte[] key, byte[] iv) {
        this.key = ArgChecks.requireKeyLength((byte[]) ArgChecks.requireNonNull(key, "key"), "key");
        this.iv = ArgChecks.requireIvLength((byte[]) ArgChecks.requireNonNull(iv, "iv"), "iv");
    }

    public byte[] getKey() {
        return key.clone();
    }

    public byte[] getIv() {
        return iv.clone();
    }

}
