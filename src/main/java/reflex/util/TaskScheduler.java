package reflex.util;

import org.bukkit.scheduler.BukkitTask;

public interface TaskScheduler
{
    BukkitTask scheduleTask(final Task p0);
    
    BukkitTask scheduleDelayed(final Task p0, final int p1);
    
    BukkitTask scheduleRepeating(final Task p0, final int p1);
    
    public static TaskScheduler getFallback() {
        return Schedulers.fallback();
    }
    
    public static TaskScheduler getPrimary() {
        return Schedulers.primary();
    }
}
