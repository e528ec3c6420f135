// Stand-in for ProtocolLib's com.comphenix.protocol.ProtocolManager (host API): hands packets to the registered listeners by priority.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.events.ListeningWhitelist;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * A concrete class here, where ProtocolLib's ProtocolManager is an interface.
 */
public class ProtocolManager implements PacketStream {
    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    public void removePacketListener(PacketListener listener) {
        listeners.remove(listener);
    }

    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> listener.getPlugin() == plugin);
    }

    public List<PacketListener> getPacketListeners() {
        return new ArrayList<>(listeners);
    }

    public AsynchronousManager getAsynchronousManager() {
        return () -> this;
    }

    @Override
    public void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException {
        // Only the sending listeners run here and no packet reaches any client, whereas
        // ProtocolLib writes the packet to the player's connection unless a listener cancels it.
        post(PacketEvent.fromServer(this, packet, receiver));
    }

    // The stand-in server's entry for a packet from a player: returns the event, so the caller sees whether it was cancelled.
    public PacketEvent handleClientPacket(Player sender, PacketContainer packet) {
        return post(PacketEvent.fromClient(this, packet, sender));
    }

    // the protocol version the player's client joined with (-1 for a player the stand-in server did not make)
    public int getProtocolVersion(Player player) {
        return player instanceof standin.PlayerImpl ? ((standin.PlayerImpl) player).getProtocolVersion() : -1;
    }

    private PacketEvent post(PacketEvent event) {
        List<PacketListener> targets = new ArrayList<>();
        for (PacketListener listener : listeners) {
            ListeningWhitelist whitelist = event.isServerPacket() ? listener.getSendingWhitelist() : listener.getReceivingWhitelist();
            if (whitelist.getTypes().contains(event.getPacketType())) {
                targets.add(listener);
            }
        }
        targets.sort(Comparator.comparing(listener -> (event.isServerPacket() ? listener.getSendingWhitelist() : listener.getReceivingWhitelist()).getPriority()));
        for (PacketListener listener : targets) {
            try {
                if (event.isServerPacket()) {
                    listener.onPacketSending(event);
                } else {
                    listener.onPacketReceiving(event);
                }
            } catch (Throwable t) {
                System.err.println("[ProtocolLib] " + listener.getClass().getName() + " failed on " + event.getPacketType() + ":");
                t.printStackTrace();
            }
        }
        return event;
    }
}
