package reflex.util;

import com.comphenix.protocol.ProtocolLibrary;

import org.bukkit.entity.Player;

// reads a player's client protocol version through ProtocolLib
public class ProtocolVersionReader {

    public int getProtocol(Player player) {
        // ProtocolLib must be loaded, or this call fails with NoClassDefFoundError.
        return ProtocolLibrary.getProtocolManager().getProtocolVersion(player);
    }
}
