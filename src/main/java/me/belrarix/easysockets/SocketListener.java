package me.belrarix.easysockets;

/**
 * Gets the events of a {@link Client}'s connection (on the connection's reader thread).
 */
public interface SocketListener {

    /**
     * Runs on the reader thread, so a slow handler delays every later packet.
     */
    void handle(SocketEvent event);

}
