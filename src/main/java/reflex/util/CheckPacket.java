package reflex.util;

import me.belrarix.easysockets.protocol.packet.AbstractPacket;

/**
 * A remote check request: [long id][int type][data].
 */
public class CheckPacket extends AbstractPacket {

    private final long id;
    private final int type;
    private final Object data;

    public CheckPacket(long id, int type, Object data) {
        super("check");
        this.id = id;
        this.type = type;
        this.data = data;
    }

    @Override
    public AbstractPacket e() {
        g().a(0, id);
        g().a(1, type);
        g().a(2, data);
        return this;
    }
}
