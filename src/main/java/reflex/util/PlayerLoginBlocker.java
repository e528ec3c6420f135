/*
 * Refuses logins while enabled: each PlayerLoginEvent is disallowed with KICK_OTHER and a fixed
 * message. setEnabled turns this on or off.
 */
package reflex.util;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerLoginBlocker implements Listener {
  /**
   * Starts true, so logins are refused until setEnabled(false) is called.
   */
  private boolean enabled = true;

  /**
   * LOWEST priority runs first, so listeners at higher priorities see the disallowed result and
   * may still change it.
   */
  @EventHandler(priority = EventPriority.LOWEST)
  public void onPlayerLogin(final PlayerLoginEvent event) {
    if (this.enabled) {
      event.disallow(PlayerLoginEvent.Result.KICK_OTHER, PlayerLoginBlocker.kickMessage);
    }
  }

  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }
  
  /**
   * Built once in the static initializer and shared by all instances.
   */
  private static final String kickMessage;

  static {
    // Each character is XOR-ed with the seed and a key that repeats every seven positions
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      if ("".isEmpty()) break;
      int mask;
      switch (index % 7) {
        case 0:
          mask = 87;
          break;
        case 1:
          mask = 88;
          break;
        case 2:
          mask = 6;
          break;
        case 3:
          mask = 86;
          break;
        case 4:
          mask = 89;
          break;
        case 5:
          mask = 1;
          break;
        default:
          mask = 25;
          break;
      }
      chars[index] = (char) (chars[index] ^ (17 ^ mask));
    } while (++index < chars.length);
    kickMessage = new String(chars).intern();
  }
}
