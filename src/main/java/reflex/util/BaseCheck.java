package reflex.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;
import rip.reflex.api.event.ReflexCheckEvent;
import rip.reflex.api.event.ReflexCommandEvent;

/**
 * The base of every check: its name, category and cheat, its settings (the
 * section "checks.&lt;name&gt;" of config.yml), its state, and the two
 * operations on a result: {@link #recordResult} and {@link #handleResult}.
 */
public class BaseCheck implements Listener {

    /** Staff with this permission are alerted of failed checks. */
    public static final String ALERT_PERMISSION = "reflex.alerts";

    // Obfuscator guard: non-null is the path on which the callers do their work.
    private static int[] marker = new int[0];
    /**
     * Concurrent set, so entries can be added and read from different threads without locking.
     */
    private static final Set<String> entries = ConcurrentHashMap.newKeySet();

    protected final Reflex plugin;
    protected final Cheat cheat;
    private final String name;
    private final String description;
    private final CheatCategory category;
    private boolean enabled = true;
    private boolean paused;
    private boolean loaded;
    private boolean listening;
    private long loadedAt;
    private int cancelLimit;
    private int alertLimit;

    public BaseCheck(String name, String description, CheatCategory category, Cheat cheat) {
        this.name = name;
        this.description = description;
        this.category = category;
        this.cheat = cheat;
        this.plugin = Reflex.getInstance();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public CheatCategory getCategory() {
        return category;
    }

    public String getGroupName() {
        return category.name().toLowerCase();
    }

    public Cheat getCheat() {
        return cheat;
    }

    /** Hook: reads the check's own settings; called whenever the settings are (re)loaded. */
    public void loadSettings() {
    }

    /** The value of "checks.&lt;name&gt;.&lt;key&gt;" in config.yml, or def; numbers come as def's type. */
    public Object getOption(String key, Object def) {
        // Bukkit splits paths at '.', so a check name containing a dot reads a nested section.
        Object value = plugin.getConfig().get("checks." + name + "." + key, def);
        // Converted to def's type so callers can cast. Example: YAML "90" loads as an Integer, yet
        // (Double) getOption("max-pitch", 90.0) still works. A non-number value of the wrong type
        // makes the caller's cast throw.
        if (value instanceof Number && def instanceof Number) {
            Number number = (Number) value;
            if (def instanceof Integer) return number.intValue();
            if (def instanceof Long) return number.longValue();
            if (def instanceof Float) return number.floatValue();
            if (def instanceof Double) return number.doubleValue();
        }
        return value;
    }

    /** Re-reads the settings: the state from config.yml, then the check's own. */
    public void restart() {
        // The current state is the default, so without an "enabled" key the state set by
        // setEnabled survives a restart.
        enabled = (Boolean) getOption("enabled", enabled);
        loadSettings();
        // Set only after loadSettings returns; if that throws on the first load, isAvailable stays
        // false.
        loaded = true;
        loadedAt = System.currentTimeMillis();
    }

    /** Called by CheatRegistry.register: loads the settings and listens for the check's own events. */
    public boolean shouldRegister() {
        restart();
        setListening(true);
        return true;
    }

    public void setListening(boolean listening) {
        // Registers or unregisters only on a change, so repeated calls never add duplicate
        // handlers.
        if (listening && !this.listening) {
            Bukkit.getPluginManager().registerEvents(this, plugin);
        } else if (!listening && this.listening) {
            HandlerList.unregisterAll(this);
        }
        this.listening = listening;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDisabled() {
        return !isEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Pauses the check (while the server lags). */
    public void pause() {
        paused = true;
    }

    /** Resumes the check. */
    public void resume() {
        paused = false;
    }

    public boolean isAvailable() {
        return loaded && !paused;
    }

    /** True for the first millis after the settings were loaded. */
    public boolean isOnCooldown(long millis) {
        // Example: isOnCooldown(5000) is true for 5 seconds after each restart.
        return System.currentTimeMillis() - loadedAt < millis;
    }

    public boolean isDisabledIn(World world) {
        return plugin.getConfig().getStringList("checks." + name + ".disabled-worlds").contains(world.getName());
    }

    /** Whether the check's movement part runs on the main thread. */
    public boolean runsSync() {
        return (Boolean) getOption("sync", true);
    }

    public boolean shouldCancel() {
        return (Boolean) getOption("cancel", true);
    }

    public boolean shouldCancel(PlayerData data) {
        // cancelLimit starts at 0, so until setLimit any non-negative count passes.
        return shouldCancel() && hasViolations(data, cancelLimit);
    }

    public boolean hasViolations(PlayerData data, int level) {
        return data.getViolations(cheat) >= level;
    }

    public void setLimit(int cancelLimit) {
        this.cancelLimit = cancelLimit;
    }

    public void setLimits(int cancelLimit, int alertLimit) {
        this.cancelLimit = cancelLimit;
        this.alertLimit = alertLimit;
    }

    /** Adds the result's violations to the player's count for the cheat. */
    public static void recordResult(PlayerData data, Cheat cheat, CheckResult result) {
        data.adjustViolations(cheat, result.getViolationsMod());
    }

    /**
     * Acts on a recorded result that failed: fires ReflexCheckEvent, cancels the event (or sets the player back), runs
     * the commands of "checks.&lt;name&gt;.commands.&lt;level&gt;" that the new count reached, then alerts staff.
     */
    public static void handleResult(Player player, PlayerData data, Cancellable event, BaseCheck check, CheckResult result) {
        if (!result.isCheckFailed()) {
            return;
        }
        // The first 8 hex chars of a random UUID, upper-cased. It ties the event, the commands and
        // %id% to one failure and is not guaranteed unique.
        String id = UUID.randomUUID().toString().split("-")[0].toUpperCase();
        ReflexCheckEvent checkEvent = new ReflexCheckEvent(player, check.getCheat(), result, id);
        Bukkit.getPluginManager().callEvent(checkEvent);
        // A cancelled event skips cancelling, commands and alert, but the violations were already
        // recorded by recordResult.
        if (checkEvent.isCancelled()) {
            return;
        }
        if (result.shouldCancel()) {
            if (event != null) {
                event.setCancelled(true);
            } else {
                data.cancel();
            }
        }
        int violations = data.getViolations(check.getCheat());
        ConfigurationSection commands = check.plugin.getConfig().getConfigurationSection("checks." + check.getName() + ".commands");
        for (String level : commands == null ? Set.<String>of() : commands.getKeys(false)) {
            // Keys must be integers; a non-numeric key throws here and stops the rest, including
            // the alert.
            int threshold = Integer.parseInt(level);
            // Only levels this result crossed run. Example: mod 5 taking the count from 8 to 13
            // runs levels 9 to 13, not 5 or 15.
            if (violations < threshold || violations - result.getViolationsMod() >= threshold) {
                continue;
            }
            for (String command : commands.getStringList(level)) {
                ReflexCommandEvent commandEvent = new ReflexCommandEvent(player, check.getCheat(), command, id);
                Bukkit.getPluginManager().callEvent(commandEvent);
                if (!commandEvent.isCancelled()) {
                    // Placeholders are filled after the event, so listeners can change the command
                    // text; it runs as the console.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), commandEvent.getCommand()
                            .replace("%player%", player.getName()).replace("%vl%", "" + violations).replace("%id%", id));
                }
            }
        }
        // alertLimit starts at 0, so every failed result alerts until setLimits is called.
        if (violations >= check.alertLimit) {
            Reporter.incrementAlertCount();
            // the alert is the staff member's language: its prefix and notify format
            Broadcasts.broadcastWithPermission(staff -> {
                LanguageData language = check.plugin.getLanguage(staff);
                staff.sendMessage(TextUtil.colorize(language.getPrefix()) + TextUtil.wrapText(language.getNotifyFormat()).withPlayer(player).build());
            }, ALERT_PERMISSION);
        }
    }

    /** Entries (components) switched on through the API. */
    public static void add(String entry) {
        entries.add(entry);
    }

    public static void remove(String entry) {
        entries.remove(entry);
    }

    public static boolean contains(String entry) {
        return entries.contains(entry);
    }

    /**
     * True when the entry is absent, the opposite of contains.
     */
    public static boolean check(String entry) {
        return !entries.contains(entry);
    }

    public static void setMarker(int[] marker) {
        BaseCheck.marker = marker;
    }

    public static int[] getMarker() {
        return marker;
    }
}
