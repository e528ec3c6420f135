/*
 * Cancellable Bukkit event that carries a player, the Cheat, a command string and a violation id.
 * Listeners may replace the command through setCommand, and getCommand then returns the new value.
 * A static String-array marker shared by all instances is set when the class loads, may be
 * replaced by the constructor, and is read by ReflexCheckEvent's constructor.
 */
package rip.reflex.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import rip.reflex.api.Cheat;
import reflex.util.BaseCheck;

public class ReflexCommandEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final Cheat cheat;
    /**
     * Not final, so listeners can rewrite the command before it is read.
     */
    private String command;
    private final String violationId;
    private boolean cancelled;
    /**
     * Static, so one reference is shared by every instance and by ReflexCheckEvent through
     * getMarker.
     */
    private static String[] marker;

    static {
        // Runs before any constructor or static call, so getMarker returns a five-element array
        // unless setMarker later stores something else.
        setMarker(new String[5]);
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Player getPlayer() {
        return this.player;
    }

    public Cheat getCheat() {
        return this.cheat;
    }

    public String getCommand() {
        return this.command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Retrieves the violation id.
     * @return The violation id.
     */
    public String getViolationId() {
        return this.violationId;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public ReflexCommandEvent(Player player, Cheat cheat, String command, String violationId) {
        this.player = player;
        this.cheat = cheat;
        this.command = command;
        this.violationId = violationId;
        // When BaseCheck's marker is null, the shared marker is replaced by a one-element array,
        // which affects every later reader.
        if (BaseCheck.getMarker() == null) {
            setMarker(new String[1]);
        }
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Stores the given array reference as is, and null is accepted.
     */
    public static void setMarker(String[] marker) {
        ReflexCommandEvent.marker = marker;
    }

    public static String[] getMarker() {
        return marker;
    }

}
