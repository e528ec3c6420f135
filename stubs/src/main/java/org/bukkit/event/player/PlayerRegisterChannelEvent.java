// Stand-in for Bukkit's org.bukkit.event.player.PlayerRegisterChannelEvent (host API).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerRegisterChannelEvent extends PlayerChannelEvent {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public PlayerRegisterChannelEvent(Player player, String channel) {
        super(player, channel);
    }
}
