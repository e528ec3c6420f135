package reflex.util;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * A player who leaves: the player's PlayerData (violations, samples, timers) is dropped.
 */
public class QuitDataListener extends AbstractListener {

    public QuitDataListener(Reflex reflex) {
        super(reflex, "quit data");
    }

    @Override
    public void onEvent(Event event) {
        // The cast is unchecked, so register this listener only for PlayerQuitEvent. Any other
        // event throws ClassCastException.
        PlayerData.remove(((PlayerQuitEvent) event).getPlayer());
    }
}
