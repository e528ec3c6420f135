package reflex.util;

/**
 * The task schedulers of the plugin: both run tasks through the Bukkit scheduler.
 */
final class Schedulers {

    private static TaskScheduler scheduler;

    static synchronized TaskScheduler primary() {
        if (scheduler == null) {
            scheduler = new BukkitTaskScheduler(Reflex.getInstance());
        }
        return scheduler;
    }

    static TaskScheduler fallback() {
        return primary();
    }
}
