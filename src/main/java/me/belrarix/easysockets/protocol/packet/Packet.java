package me.belrarix.easysockets.protocol.packet;

/**
 * A packet as read from a connection: its name and slots, from which the packet classes read their fields.
 */
public class Packet extends AbstractPacket {

    public Packet(String name, PacketData data) {
        super(name);
        // The slots are kept exactly as they arrived in the frame.
        setData(data);
    }

    public String getName() {
        return name();
    }

}
