// Stand-in for the Minecraft server's connected players (implements Bukkit's Player): state set by the stand-in server's console lines.
package standin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public final class PlayerImpl extends EntityImpl implements Player {
    private final int protocolVersion;
    private volatile boolean op;
    volatile boolean online;
    volatile boolean sneaking;
    volatile boolean sprinting;
    private volatile ViewImpl openView;
    /** Plug-in channels the client said it listens on. */
    final Set<String> channels = ConcurrentHashMap.newKeySet();

    PlayerImpl(Server server, String name, int protocolVersion, Location location) {
        super(server, EntityType.PLAYER, name, location);
        this.protocolVersion = protocolVersion;
        closeInventory();
    }

    /** The protocol version the client joined with (for the ViaVersion stand-in). */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[to " + getName() + "] " + message);
    }

    /** The client is told the reason and leaves (PlayerQuitEvent); a player who is not online is not kicked, as in Bukkit. */
    @Override
    public void kickPlayer(String message) {
        if (!online) {
            return;
        }
        // Unlike Bukkit, no PlayerKickEvent is fired first, so a listener cannot cancel the kick.
        server.print("[server] " + getName() + " was kicked: " + message);
        server.quit(getName());
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    /** Operators have every permission, other players none. */
    @Override
    public boolean hasPermission(String name) {
        // Bukkit follows registered permissions' defaults instead, so non-operators can hold some
        // and operators lack some.
        return op;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public boolean isSprinting() {
        return sprinting;
    }

    /** Fires PlayerTeleportEvent; moves the player unless it is cancelled. */
    @Override
    public boolean teleport(Location location) {
        if (isDead()) {
            return false;
        }
        PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), location.clone(), PlayerTeleportEvent.TeleportCause.PLUGIN);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        this.location = event.getTo().clone();
        server.print("[server] " + getName() + " teleported to " + Server.describe(this.location));
        return true;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public InventoryView getOpenInventory() {
        return openView;
    }

    void openInventory(ViewImpl view) {
        openView.getTopInventory().getViewers().remove(this);
        openView = view;
        view.getTopInventory().getViewers().add(this);
    }

    /** Back to the player's own crafting view, which is what a player without an open window has. */
    void closeInventory() {
        if (openView != null) {
            openView.getTopInventory().getViewers().remove(this);
        }
        openView = new ViewImpl(new InventoryImpl(InventoryType.CRAFTING, 5, "Crafting"), this);
    }

    @Override
    public GameMode getGameMode() {
        return GameMode.SURVIVAL;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isSleeping() {
        return false;
    }

    @Override
    public int getSleepTicks() {
        return 0;
    }

    /** Sends a message on a plug-in channel the plug-in registered; the client gets it only if it listens on the channel. */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " tried to send on unregistered channel " + channel);
        }
        server.print("[to " + getName() + "] plugin message on " + channel + " (" + message.length + " bytes"
                + (channels.contains(channel) ? ")" : ", dropped: the client does not listen on it)"));
    }

    /**
     * Ignored here, null too; Bukkit shows the player this scoreboard and rejects null.
     */
    @Override
    public void setScoreboard(Scoreboard scoreboard) {
    }

    /** The stand-in's clients all play in English. */
    @Override
    public String getLocale() {
        return "en_US";
    }
}
