package me.belrarix.easysockets.protocol.packet;

/**
 * A frame or packet that is not what its reader expects.
 */
public class a extends RuntimeException {

    public a(String message) {
        super(message);
    }

}
