/*
 * Callback for a player's packet, identified by an integer id; the overload that also takes the
 * PacketContainer does nothing unless overridden.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

public interface PlayerPacketListener {

    void onPacket(final Player player, final int id);

    default void onPacket(final Player player,
                          final int id, final PacketContainer packet) {}

}
