/*
 * Base type for handlers that react to outgoing and incoming ProtocolLib packet events, with the
 * plug-in kept for subclasses.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketEvent;

public abstract class GamePacketHandler {

    public GamePacketHandler(Reflex plugin) { this.plugin = plugin; }

    public abstract void onSend(PacketEvent event);

    public abstract void onReceive(PacketEvent event);

    protected final Reflex plugin;

}
