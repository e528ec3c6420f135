package reflex.util;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerTeleportEvent;

/**
 * A player who is teleported (also into another world): on the next tick, when the player stands at the destination,
 * the set-back location and ping are taken again, so that a set-back does not pull the player back to where it was.
 */
public class TeleportListener extends AbstractListener {

    /**
     * The event is cast without a type check, so this listener must only be registered for
     * PlayerTeleportEvent.
     */
    public TeleportListener(Reflex reflex) {
        super(reflex, "teleport");
    }

    @Override
    public void onEvent(Event event) {
        // tick() runs on the next server tick, when the teleport has already moved the player to
        // the destination.
        Bukkit.getScheduler().runTask(reflex, PlayerData.of(((PlayerTeleportEvent) event).getPlayer())::tick);
    }
}
