package reflex.util;

import me.belrarix.easysockets.protocol.packet.Packet;
import me.belrarix.easysockets.protocol.packet.PacketFormatException;
import me.belrarix.easysockets.protocol.packet.AbstractPacket;

/**
 * The server's ping: [long delta], the round trip of the last ping in ms; it is sent back as it came.
 */
public class PingPacket extends AbstractPacket {

    private long delta;

    /**
     * Copies the name and data from packet and decodes delta at once.
     */
    public PingPacket(Packet packet) throws PacketFormatException {
        super(packet.getName());
        setData(packet.getData());
        read();
    }

    @Override
    public AbstractPacket read() {
        delta = getData().getLong(0);
        return this;
    }

    @Override
    public AbstractPacket write() {
        // Writes delta back to slot 0, the slot read() takes it from, so the data goes back as it
        // came.
        getData().set(0, delta);
        return this;
    }

    public long getDelta() {
        return delta;
    }
}
