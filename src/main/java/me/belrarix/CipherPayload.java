/*
 * Bundles ciphertext, IV and salt and converts them to and from one length-prefixed byte array. A
 * null salt is stored as an empty array, so encode always writes a salt length. The getters return
 * the stored arrays themselves, not copies.
 */
package me.belrarix;

import java.nio.ByteBuffer;

// ciphertext with its IV (and an optional salt), packed as [ivLength][iv][saltLength][salt][ciphertext]
public final class CipherPayload {

    private final byte[] ciphertext;
    private final byte[] iv;
    private final byte[] salt;

    public CipherPayload(byte[] ciphertext, byte[] iv, byte[] salt) {
        this.ciphertext = ciphertext;
        this.iv = iv;
        this.salt = salt == null ? new byte[0] : salt;
    }

    public static byte[] encode(CipherPayload payload) {
        // The 8 extra bytes are the two 4-byte big-endian length prefixes. For example, a 16-byte
        // IV, no salt and 32 bytes of ciphertext encode to 8+16+0+32 = 56 bytes.
        return ByteBuffer.allocate(8 + payload.iv.length + payload.salt.length + payload.ciphertext.length)
                .putInt(payload.iv.length).put(payload.iv)
                .putInt(payload.salt.length).put(payload.salt)
                .put(payload.ciphertext).array();
    }

    public static CipherPayload decode(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // The lengths are read from the data itself, so a negative or oversized prefix fails with
        // a runtime exception such as NegativeArraySizeException or BufferUnderflowException.
        byte[] iv = new byte[buffer.getInt()];
        buffer.get(iv);
        byte[] salt = new byte[buffer.getInt()];
        buffer.get(salt);
        // Everything after the salt is ciphertext, so the ciphertext carries no length prefix of
        // its own.
        byte[] ciphertext = new byte[buffer.remaining()];
        buffer.get(ciphertext);
        return new CipherPayload(ciphertext, iv, salt);
    }

    public static byte[] getIv(CipherPayload payload) {
        return payload.iv;
    }

    public static byte[] getCiphertext(CipherPayload payload) {
        return payload.ciphertext;
    }

}
