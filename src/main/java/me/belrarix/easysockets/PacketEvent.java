/*
 * Channel.read fires one of these for each decoded frame, carrying the Packet alongside its source
 * channel.
 */
package me.belrarix.easysockets;

import me.belrarix.easysockets.protocol.packet.Packet;

/**
 * A packet has been received.
 */
public class PacketEvent extends SocketEvent {

    private final Packet packet;

    public PacketEvent(Channel channel, Packet packet) {
        super(channel);
        this.packet = packet;
    }

    public Packet getPacket() {
        return packet;
    }

}
