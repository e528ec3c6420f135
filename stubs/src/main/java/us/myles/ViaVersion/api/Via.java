// Stand-in for ViaVersion's us.myles.ViaVersion.api.Via (host API): the API, fed with each player's version by the stand-in server.
package us.myles.ViaVersion.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class Via {
    private static final Map<String, Integer> playerVersions = new ConcurrentHashMap<>();
    /**
     * Keyed by name; ViaVersion itself keys by UUID.
     */
    private static final ViaAPI<Player> api = player -> playerVersions.getOrDefault(player.getName(), -1);

    public static ViaAPI<Player> getAPI() {
        return api;
    }

    // Called by the stand-in server when a player joins (the version ViaVersion would read from the handshake).
    public static void setPlayerVersion(Player player, int protocolVersion) {
        playerVersions.put(player.getName(), protocolVersion);
    }
}
