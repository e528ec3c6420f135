/*
 * Schedules a Task on the Bukkit scheduler immediately, after a delay, or repeatedly, returning
 * the BukkitTask handle; static accessors return the primary and fallback implementations from
 * Schedulers.
 */
package reflex.util;

import org.bukkit.scheduler.BukkitTask;

public interface TaskScheduler
{
    BukkitTask scheduleTask(final Task task);
    
    BukkitTask scheduleDelayed(final Task task, final int delay);
    
    BukkitTask scheduleRepeating(final Task task, final int interval);
    
    public static TaskScheduler getFallback() {
        return Schedulers.fallback();
    }
    
    public static TaskScheduler getPrimary() {
        return Schedulers.primary();
    }
}
