// Stand-in for Bukkit's org.bukkit.event.player.PlayerLoginEvent (host API).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerLoginEvent extends PlayerEvent {
    private static final HandlerList handlers = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    private Result result = Result.ALLOWED;
    private String message = "";

    /**
     * hostname is dropped; Bukkit keeps it for getHostname.
     */
    public PlayerLoginEvent(Player player, String hostname) {
        super(player);
    }

    public Result getResult() {
        return result;
    }

    public String getKickMessage() {
        return message;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    public enum Result {
        ALLOWED, KICK_OTHER
    }
}
