package reflex.util;

import me.belrarix.easysockets.protocol.packet.Packet;
import me.belrarix.easysockets.protocol.packet.a;
import me.belrarix.easysockets.protocol.packet.b;

/**
 * The server's ping: [long delta], the round trip of the last ping in ms; it is sent back as it came.
 */
public class MovementPacket extends b {

    private long delta;

    public MovementPacket(Packet packet) throws a {
        super(packet.getName());
        a(packet.g());
        d();
    }

    @Override
    public b d() {
        delta = g().j(0);
        return this;
    }

    @Override
    public b e() {
        g().a(0, delta);
        return this;
    }

    public long getDelta() {
        return delta;
    }
}
