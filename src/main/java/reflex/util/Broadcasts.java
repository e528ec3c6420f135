package reflex.util;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs an action for every online player, now or every given number of ticks.
 */
public final class Broadcasts {

    private Broadcasts() {
    }

    public static void broadcastWithPermission(Consumer<Player> action, String permission) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.hasPermission(permission)) {
                action.accept(player);
            }
        }
    }

    public static void broadcastEach(DataCallback callback) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            callback.accept(PlayerData.of(player));
        }
    }

    public static void scheduleEach(DataCallback callback, int period) {
        Bukkit.getScheduler().runTaskTimer(Reflex.getInstance(), () -> broadcastEach(callback), period, period);
    }

    public static void scheduleBroadcast(PlayerHandler handler, int period) {
        Bukkit.getScheduler().runTaskTimer(Reflex.getInstance(), () -> Bukkit.getOnlinePlayers().forEach(handler::handle), period, period);
    }
}
