package reflex.util;

import com.comphenix.protocol.events.PacketEvent;

public abstract class PacketHandler2 {

    public PacketHandler2(Reflex plugin) { this.plugin = plugin; }

    public abstract void onSend(PacketEvent event);

    public abstract void onReceive(PacketEvent event);

    protected final Reflex plugin;

}
