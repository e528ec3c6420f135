package rip.reflex.api.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Heuristic snapshot event.
 */
public class ReflexHeurSnapshotEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final boolean legit;
    private final byte[] body;
    private final String snapshotID;

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public ReflexHeurSnapshotEvent(Player player, boolean legit, final String snapshotID, final byte[] body) {
        this.player = player;
        this.legit = legit;
        this.snapshotID = snapshotID;
        this.body = body;
    }

    /**
     * Returns the player that was involved
     * @return The player
     */
    public Player getPlayer() {
        return this.player;
    }

    /**
     * @return If the player was legit at that time
     */
    public boolean isLegit() {
        return this.legit;
    }

    /**
     * The snapshot id that will identify this snapshot.
     * @return The id
     */
    public String getSnapshotID() {
        return this.snapshotID;
    }

    /**
     * Raw body data.
     * @return The byte data for the snapshot
     */
    public byte[] getBody() {
        return this.body;
    }
}
