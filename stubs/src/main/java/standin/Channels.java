// Stand-in for the Minecraft server's plug-in channel registry (implements Bukkit's Messenger): hands incoming plug-in messages to their listeners.
package standin;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.bukkit.plugin.messaging.PluginMessageListenerRegistration;

final class Channels implements Messenger {
    private final Server server;
    private final Set<List<Object>> outgoing = ConcurrentHashMap.newKeySet();
    private final List<PluginMessageListenerRegistration> incoming = new CopyOnWriteArrayList<>();

    Channels(Server server) {
        this.server = server;
    }

    private static void validate(Plugin plugin, String channel) {
        if (plugin == null) {
            throw new IllegalArgumentException("Plugin cannot be null");
        }
        if (channel == null) {
            throw new IllegalArgumentException("Channel cannot be null");
        }
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        validate(plugin, channel);
        outgoing.add(List.of(plugin, channel));
    }

    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        validate(plugin, channel);
        return outgoing.contains(List.of(plugin, channel));
    }

    @Override
    public PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        validate(plugin, channel);
        if (listener == null) {
            throw new IllegalArgumentException("Listener cannot be null");
        }
        PluginMessageListenerRegistration registration = new PluginMessageListenerRegistration(plugin, channel, listener);
        incoming.add(registration);
        return registration;
    }

    @Override
    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r.getPlugin().equals(plugin));
    }

    @Override
    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.removeIf(key -> key.get(0).equals(plugin));
    }

    @Override
    public void dispatchIncomingMessage(Player source, String channel, byte[] message) {
        for (PluginMessageListenerRegistration registration : incoming) {
            if (registration.getChannel().equals(channel)) {
                try {
                    registration.getListener().onPluginMessageReceived(channel, source, message);
                } catch (Throwable t) {
                    server.getLogger().log(Level.WARNING, "Could not pass incoming plugin message to " + registration.getPlugin(), t);
                }
            }
        }
    }
}
