package reflex.util;

/**
 * The task schedulers of the plugin: both run tasks through the Bukkit scheduler.
 */
final class Schedulers {

    private Schedulers() {
    }

    static TaskScheduler primary() {
        return new BukkitTaskScheduler(Reflex.getInstance());
    }

    /**
     * Returns a new primary scheduler, so both behave the same.
     */
    static TaskScheduler fallback() {
        return primary();
    }
}
