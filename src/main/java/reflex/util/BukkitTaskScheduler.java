/*
 * Adapts TaskScheduler to the Bukkit scheduler, running each Task off the main server thread under
 * the given plugin. Each method returns the BukkitTask so callers can cancel it, or null when it
 * declines to schedule.
 */
package reflex.util;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class BukkitTaskScheduler implements TaskScheduler {
    private final JavaPlugin plugin;
    private final BukkitScheduler scheduler;

    public BukkitTaskScheduler(JavaPlugin plugin) {
        this.scheduler = Bukkit.getScheduler();
        this.plugin = plugin;
    }

    @Override
    public BukkitTask scheduleTask(Task task) {
        // A task is submitted when Task.getFlags() is non-null or the plugin is enabled; otherwise
        // nothing runs and null comes back, so callers must null-check.
        return (Task.getFlags() != null || this.plugin.isEnabled()) ? this.scheduler.runTaskAsynchronously(this.plugin, task) : null;
    }

    @Override
    public BukkitTask scheduleDelayed(Task task, int delay) {
        return (Task.getFlags() != null || this.plugin.isEnabled()) ? this.scheduler.runTaskLaterAsynchronously(this.plugin, task, delay) : null;
    }

    @Override
    public BukkitTask scheduleRepeating(Task task, int interval) {
        // The first run has no delay, then it repeats every interval ticks; for example, interval
        // 20 fires at ticks 0, 20 and 40.
        return (Task.getFlags() != null || this.plugin.isEnabled()) ? this.scheduler.runTaskTimerAsynchronously(this.plugin, task, 0L, interval) : null;
    }
}
