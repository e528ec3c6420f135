package reflex.util;

import org.bukkit.entity.Player;

import us.myles.ViaVersion.api.Via;
import us.myles.ViaVersion.api.protocol.ProtocolVersion;

// reads a player's client protocol version through ViaVersion
public class ReflexHandler {

    /**
     * True when the player's client protocol id is equal to or above the id of version.
     */
    public boolean isAtLeast(Player player, ProtocolVersion version) {
        return Via.getAPI().getPlayerVersion(player) >= version.getId();
    }
}
