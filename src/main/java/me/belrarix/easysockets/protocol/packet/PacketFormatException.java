package me.belrarix.easysockets.protocol.packet;

/**
 * A frame or packet that is not what its reader expects.
 */
public class PacketFormatException extends RuntimeException {

    /**
     * Unchecked; Channel.read catches it as a RuntimeException and drops the connection.
     */
    public PacketFormatException(String message) {
        super(message);
    }

}
