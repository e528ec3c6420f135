package reflex.util;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * A player who leaves: drops what is kept for the player outside PlayerData (QuitDataListener drops that), its client version
 * and its packet log.
 */
public class QuitListener extends AbstractListener {

    public QuitListener(Reflex reflex) {
        super(reflex, "quit");
    }

    @Override
    public void onEvent(Event event) {
        // Same unchecked cast as in QuitDataListener: only a PlayerQuitEvent may reach here.
        Player player = ((PlayerQuitEvent) event).getPlayer();
        ServerVersionDetector.removePlayer(player);
        PacketSpy.unregister(player);
    }
}
