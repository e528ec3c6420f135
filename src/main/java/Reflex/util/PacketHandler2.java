package reflex.util;

import com.comphenix.protocol.events.PacketEvent;

public abstract class PacketHandler2 {

    public PacketHandler2(ReflexPlugin plugin) { this.plugin = plugin; }

    public abstract void onSend(PacketEvent event);

    public abstract void onReceive(PacketEvent event);

    protected final ReflexPlugin plugin;

}
