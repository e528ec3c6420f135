/*
 * Decodes the server's reply to a check into id, type and result. The constructor copies the raw
 * packet's name and data and then runs read at once, so the getters hold decoded values as soon as
 * the object exists. The fields are read by position 0, 1 and 2, in the same order the layout
 * lists them.
 */
package reflex.util;

import me.belrarix.easysockets.protocol.packet.Packet;
import me.belrarix.easysockets.protocol.packet.PacketFormatException;
import me.belrarix.easysockets.protocol.packet.AbstractPacket;

/**
 * The reply to a {@link CheckPacket}: [long id][int type][String result].
 */
public class SessionPacket extends AbstractPacket {

    private long sessionId;
    private int type;
    private String result;

    public SessionPacket(Packet packet) throws PacketFormatException {
        super(packet.getName());
        setData(packet.getData());
        read();
    }

    @Override
    public AbstractPacket read() {
        sessionId = getData().getLong(0);
        type = getData().getInt(1);
        result = getData().getString(2);
        return this;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** The check type. */
    public int getType() {
        return type;
    }

    /** The result text. */
    public String getResult() {
        return result;
    }
}
