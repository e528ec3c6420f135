// Stand-in for ProtocolLib's com.comphenix.protocol.events.PacketEvent (host API): one packet on its way to or from a player.
package com.comphenix.protocol.events;

import java.util.EventObject;

import com.comphenix.protocol.PacketType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PacketEvent extends EventObject implements Cancellable {
    private final PacketContainer packet;
    private final Player player;
    private final boolean serverPacket;
    private volatile boolean cancel;

    private PacketEvent(Object source, PacketContainer packet, Player player, boolean serverPacket) {
        super(source);
        this.packet = packet;
        this.player = player;
        this.serverPacket = serverPacket;
    }

    public static PacketEvent fromClient(Object source, PacketContainer packet, Player client) {
        return new PacketEvent(source, packet, client, false);
    }

    public static PacketEvent fromServer(Object source, PacketContainer packet, Player recipient) {
        return new PacketEvent(source, packet, recipient, true);
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isServerPacket() {
        return serverPacket;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        // Never refused here, whereas ProtocolLib's PacketEvent throws when the event has been
        // marked read-only.
        this.cancel = cancel;
    }
}
