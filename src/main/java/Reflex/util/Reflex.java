package reflex.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

import logging.ConsoleAppender;
import logging.Level2;
import logging.Logger2;

/**
 * The plug-in's main class: starts its parts in onEnable and gives them the config, the plug-in's own log and a few
 * server values.
 */
public class Reflex extends JavaPlugin {

    private static Reflex instance;

    private Logger2 logger;

    private double tps = 20.0;

    private long lastTpsSample;

    public static Reflex getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        getServer().getScheduler().runTaskTimer(this, this::sampleTps, 20L, 20L);
        info(getDescription().getFullName() + " enabled");
    }

    /** A value of config.yml, or def when it is not set. */
    public Object getSetting(String path, Object def) {
        return getConfig().get(path, def);
    }

    /** The plug-in's own logger, built on first use. */
    private Logger2 logger() {
        if (logger == null) {
            logger = Logger2.create(getName());
            logger.addAppender(new ConsoleAppender());
        }
        return logger;
    }

    public void log(Level2 level, String message) {
        logger().log(level, message);
    }

    public void log(String message) {
        logger().info(message);
    }

    public void info(String message) {
        logger().info(message);
    }

    public void warn(String message) {
        logger().warn(message);
    }

    public void debug(String message) {
        logger().debug(message);
    }

    public void logError(String message) {
        logger().error(message);
    }

    /** The date format of config.yml's date-format. */
    public DateFormat getDateFormat() {
        return new SimpleDateFormat(getConfig().getString("date-format"));
    }

    public String formatTimeFromNow(TimeUnit unit, int amount) {
        return getDateFormat().format(new Date(System.currentTimeMillis() + unit.toMillis(amount)));
    }

    /** Server ticks per second over the last second, at most 20. */
    public double getTps() {
        return tps;
    }

    // runs every 20 ticks
    private void sampleTps() {
        long now = System.nanoTime();
        if (lastTpsSample != 0L) {
            tps = Math.min(20.0, 20.0 * TimeUnit.SECONDS.toNanos(1L) / (now - lastTpsSample));
        }
        lastTpsSample = now;
    }

    public String getServerName() {
        return getServer().getName();
    }

    public String getPluginVersion() {
        return getDescription().getVersion();
    }
}
