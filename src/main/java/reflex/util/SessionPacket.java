package reflex.util;

import me.belrarix.easysockets.protocol.packet.Packet;
import me.belrarix.easysockets.protocol.packet.PacketFormatException;
import me.belrarix.easysockets.protocol.packet.AbstractPacket;

/**
 * The reply to a {@link CheckPacket}: [long id][int type][String result].
 */
public class SessionPacket extends AbstractPacket {

    private long sessionId;
    private int responseCount;
    private String label;

    public SessionPacket(Packet packet) throws PacketFormatException {
        super(packet.getName());
        setData(packet.getData());
        read();
    }

    @Override
    public AbstractPacket read() {
        sessionId = getData().getLong(0);
        responseCount = getData().getInt(1);
        label = getData().getString(2);
        return this;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** The check type. */
    public int getResponseCount() {
        return responseCount;
    }

    /** The result text. */
    public String getLabel() {
        return label;
    }
}
