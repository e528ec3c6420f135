package me.belrarix.easysockets;

/**
 * Something that happened on a connection of a {@link Client}.
 */
public abstract class SocketEvent {

    private final Channel channel;

    protected SocketEvent(Channel channel) {
        this.channel = channel;
    }

    /** True while the connection the event came from is open. */
    public boolean isValid() {
        // Lets a listener check, before replying, whether the connection has closed in the
        // meantime.
        return channel.isOpen();
    }

}
