// Stand-in for ProtocolLib's com.comphenix.protocol.events.PacketAdapter (host API): server types are listened to on sending, client types on receiving.
package com.comphenix.protocol.events;

import java.util.HashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    protected ListeningWhitelist sendingWhitelist;
    protected ListeningWhitelist receivingWhitelist;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this(plugin, ListenerPriority.NORMAL, types);
    }

    public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
        Set<PacketType> sending = new HashSet<>();
        Set<PacketType> receiving = new HashSet<>();
        for (PacketType type : types) {
            (type.isServer() ? sending : receiving).add(type);
        }
        this.plugin = plugin;
        this.sendingWhitelist = new ListeningWhitelist(listenerPriority, sending);
        this.receivingWhitelist = new ListeningWhitelist(listenerPriority, receiving);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        throw new UnsupportedOperationException("Override onPacketSending to get notifications of sent packets!");
    }

    @Override
    public void onPacketReceiving(PacketEvent event) {
        throw new UnsupportedOperationException("Override onPacketReceiving to get notifications of received packets!");
    }

    @Override
    public ListeningWhitelist getSendingWhitelist() {
        return sendingWhitelist;
    }

    @Override
    public ListeningWhitelist getReceivingWhitelist() {
        return receivingWhitelist;
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }
}
