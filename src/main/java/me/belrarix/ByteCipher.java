/*
 * Byte-array contract with one encrypt and one decrypt direction.
 */
package me.belrarix;

public interface ByteCipher {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] payload);

}
