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

    /**
     * Fills slots 0, 1 and 2 with id, type and data, matching the documented layout, and returns
     * this for chaining.
     */
    @Override
    public AbstractPacket write() {
        getData().set(0, id);
        getData().set(1, type);
        getData().set(2, data);
        return this;
    }
}
