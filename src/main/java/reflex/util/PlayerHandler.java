/*
 * Callback contract that acts on a single Player.
 */
package reflex.util;

import org.bukkit.entity.Player;

public interface PlayerHandler {

    void handle(final Player player);

}
