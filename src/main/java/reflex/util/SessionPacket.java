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
        a(packet.g());
        d();
    }

    @Override
    public AbstractPacket d() {
        sessionId = g().j(0);
        responseCount = g().l(1);
        label = g().h(2);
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
