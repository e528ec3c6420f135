/*
 * Registers the plug-in's listeners: Bukkit event listeners go to the plugin manager, and the
 * packet listener goes to ProtocolLib. Each typed method pairs its listener with one event class
 * and passes both to the private register helper. That helper installs an executor at NORMAL
 * priority, which forwards events of that class to the listener's onEvent. Two pieces of static
 * state are kept: primaryHook, which registerSecurityFlags sets and getPrimaryHook returns (null
 * before that call), and the current BlockPlaceCheck, so that a later one can unregister it.
 * QuitListener and QuitDataListener both listen for PlayerQuitEvent, so each quit reaches both.
 */
package reflex.util;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * Registers the plug-in's listeners with the server: each AbstractListener for the event that its onEvent takes, the packet
 * listener with ProtocolLib.
 */
public final class ReflexRegistry {

    // the first listener registered (SecurityFlags)
    private static SecurityFlags primaryHook;
    /**
     * The BlockPlaceCheck now registered; null until the first registerBlockPlaceCheck call.
     */
    private static BlockPlaceCheck blockPlaceCheck;

    private ReflexRegistry() {
    }

    public static void registerSecurityFlags(SecurityFlags listener) {
        // Set before registering, so getPrimaryHook returns this listener from now on; a second
        // call replaces the stored value but leaves the earlier listener registered.
        primaryHook = listener;
        register(listener, PlayerMoveEvent.class);
    }

    public static void registerQuitListener(QuitListener listener) {
        register(listener, PlayerQuitEvent.class);
    }

    public static void registerHitListener(HitListener listener) {
        register(listener, EntityDamageByEntityEvent.class);
    }

    public static void registerJoinListener(JoinListener listener) {
        register(listener, PlayerJoinEvent.class);
    }

    public static void registerInventoryOpenListener(InventoryOpenListener listener) {
        register(listener, InventoryOpenEvent.class);
    }

    /** The one BlockPlaceCheck: one built later (CheckRegistry.init) takes the place of the first (ListenerRegistry). */
    public static void registerBlockPlaceCheck(BlockPlaceCheck listener) {
        // unregisterAll removes every handler of the earlier check, so after a replacement only
        // the new one gets BlockPlaceEvent rather than both.
        if (blockPlaceCheck != null) {
            HandlerList.unregisterAll(blockPlaceCheck);
        }
        blockPlaceCheck = listener;
        register(listener, BlockPlaceEvent.class);
    }

    public static void registerQuitDataListener(QuitDataListener listener) {
        register(listener, PlayerQuitEvent.class);
    }

    public static void registerTeleportListener(TeleportListener listener) {
        register(listener, PlayerTeleportEvent.class);
    }

    public static void registerLoginCheck(LoginCheck listener) {
        register(listener, PlayerLoginEvent.class);
    }

    /** Hands the packets of ReflexPacketListener.TYPES to the listener: client packets to onReceive, server ones to onSend. */
    public static void registerPacketListener(ReflexPacketListener listener) {
        // The adapter is built with listener.plugin, so ProtocolLib ties it to that plugin.
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(listener.plugin, ReflexPacketListener.TYPES) {
            @Override
            public void onPacketReceiving(PacketEvent event) {
                listener.onReceive(event);
            }

            @Override
            public void onPacketSending(PacketEvent event) {
                listener.onSend(event);
            }
        });
    }

    /** After a failed integrity check: from now on every login is refused (PlayerLoginBlocker). */
    public static void registerHandler(Reflex reflex) {
        // Goes through registerEvents, so the blocker's own handler methods decide which events it
        // gets, unlike the typed register helper below.
        Bukkit.getPluginManager().registerEvents(new PlayerLoginBlocker(), reflex);
    }

    public static SecurityFlags getPrimaryHook() {
        return primaryHook;
    }

    private static void register(AbstractListener listener, Class<? extends Event> type) {
        // The executor gets the listener back as its first argument and casts it to
        // AbstractListener to call onEvent.
        Bukkit.getPluginManager().registerEvent(type, listener, EventPriority.NORMAL, (registered, event) -> {
            // Only events of the registered type pass, so an onEvent can cast straight to its own
            // event class, as TeleportListener does with PlayerTeleportEvent.
            if (type.isInstance(event)) {
                ((AbstractListener) registered).onEvent(event);
            }
        }, listener.reflex);
    }
}
