// Stand-in for Bukkit's org.bukkit.entity.Player (host API), only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity {
    boolean isOnline();

    boolean isSneaking();

    boolean isSprinting();

    void sendPluginMessage(Plugin source, String channel, byte[] message);

    void setScoreboard(Scoreboard scoreboard);

    String getLocale();

    void kickPlayer(String message);
}
