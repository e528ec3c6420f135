/*
 * Cancellable Bukkit event that carries a player, the Cheat, its CheckResult and a violation id.
 * The static handler list is returned by both the static and instance accessors, as Bukkit
 * requires. The constructor also reads ReflexCommandEvent's static marker and may set BaseCheck's
 * marker.
 */
package rip.reflex.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;
import reflex.util.BaseCheck;

public class ReflexCheckEvent extends Event implements Cancellable {
    /**
     * One list is shared by all instances, because Bukkit finds listeners through the static
     * getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final Cheat cheat;
    private final CheckResult result;
    private final String violationId;
    /**
     * Starts false, so the event is not cancelled unless a listener calls setCancelled(true).
     */
    private boolean cancelled;

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Player getPlayer() {
        return this.player;
    }

    public Cheat getCheat() {
        return this.cheat;
    }

    public CheckResult getResult() {
        return this.result;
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

    public ReflexCheckEvent(Player player, Cheat cheat, CheckResult result, String violationId) {
        this.player = player;
        String[] marker = ReflexCommandEvent.getMarker();
        this.cheat = cheat;
        this.result = result;
        this.violationId = violationId;
        // This runs only if ReflexCommandEvent's marker is null, which happens only after
        // setMarker(null), since that class sets a non-null array when it loads. In that case
        // BaseCheck's marker becomes a five-element int array.
        if (marker == null) {
            BaseCheck.setMarker(new int[5]);
        }
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
