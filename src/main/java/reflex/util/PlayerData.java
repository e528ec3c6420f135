package reflex.util;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;

/**
 * The state kept for one online player: values by key (a missing number reads 0, a missing
 * Stopwatch or other no-argument type is created), timers, event counts, samples,
 * violations per cheat, and the exempt/processed flags. Removed when the player leaves (QuitDataListener).
 */
public class PlayerData {

    /**
     * Keyed by Player; an entry stays until remove is called.
     */
    private static final Map<Player, PlayerData> dataMap = new ConcurrentHashMap<>();

    private final Player player;
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private final Map<Cheat, Integer> violations = new EnumMap<>(Cheat.class);
    private boolean exempt;
    private boolean processed;
    private int ping;
    private Location setBack;

    private PlayerData(Player player) {
        this.player = player;
        // The set-back starts where the player stands when the data is made.
        this.setBack = player.getLocation();
    }

    public static PlayerData of(Player player) {
        // computeIfAbsent on a ConcurrentHashMap keeps one instance per player, even under
        // concurrent calls.
        return dataMap.computeIfAbsent(player, PlayerData::new);
    }

    public static void remove(Player player) {
        dataMap.remove(player);
    }

    public static Map<Player, PlayerData> getDataMap() {
        return dataMap;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * The value under key as type. A missing number reads 0, a missing boolean false, a missing value of one of
     * the plugin's own types (Stopwatch, SafeLong, ...) is created and kept; a missing host type reads null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        if (value != null) {
            return (T) value;
        }
        // Defaults are returned, not stored; the key stays missing.
        if (type == Integer.class || type == int.class) return (T) Integer.valueOf(0);
        if (type == Long.class || type == long.class) return (T) Long.valueOf(0L);
        if (type == Double.class || type == double.class) return (T) Double.valueOf(0.0);
        if (type == Float.class || type == float.class) return (T) Float.valueOf(0.0f);
        if (type == Boolean.class || type == boolean.class) return (T) Boolean.FALSE;
        // Only types from this package are created; any other type reads null.
        if (type.getPackage() != PlayerData.class.getPackage()) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; without one the value reads null and nothing
            // is stored.
            value = type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
        // putIfAbsent, so two callers creating a value at once both get the one stored first.
        Object previous = values.putIfAbsent(key, value);
        return (T) (previous != null ? previous : value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object getOrDefault(String key, Object def) {
        return values.getOrDefault(key, def);
    }

    /**
     * Any Number is accepted; for example, a stored Long 5 reads as 5. A value that is not a
     * number throws ClassCastException.
     */
    public int getInt(String key) {
        return ((Number) values.getOrDefault(key, 0)).intValue();
    }

    public long getLong(String key) {
        return ((Number) values.getOrDefault(key, 0L)).longValue();
    }

    public double getDouble(String key) {
        return ((Number) values.getOrDefault(key, 0.0)).doubleValue();
    }

    public boolean getBoolean(String key) {
        return (Boolean) values.getOrDefault(key, false);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    /** Stores value under key (null removes it); returns the previous value. */
    public Object set(String key, Object value) {
        // ConcurrentHashMap refuses null values, so null removes the key instead.
        return value == null ? values.remove(key) : values.put(key, value);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    /** Adds n to the number under key and returns the sum. */
    public int add(String key, int n) {
        // A new key stores n as is. For example, add(k, 2) twice returns 2, then 4.
        return (Integer) values.merge(key, n, (a, b) -> ((Number) a).intValue() + (Integer) b);
    }

    /** Restarts the timer under key. */
    public void mark(String key) {
        get(key, Stopwatch.class).reset();
    }

    public boolean hasElapsed(String key, long millis) {
        return get(key, Stopwatch.class).hasElapsedMillis(millis);
    }

    public long getElapsed(String key) {
        return get(key, Stopwatch.class).elapsedMillis();
    }

    /** Counts an event under key now; returns the events under key within the last window millis. */
    @SuppressWarnings("unchecked")
    public int count(String key, long window) {
        // The list is locked for the add and trim, since the map guards only the lookup. For
        // example, with window 1000 and events at 0, 600 and 1200, the third call returns 2.
        List<Long> times = (List<Long>) values.computeIfAbsent(key, k -> new ArrayList<Long>());
        synchronized (times) {
            long now = System.currentTimeMillis();
            times.add(now);
            times.removeIf(time -> now - time > window);
            return times.size();
        }
    }

    /** The accumulator under key, made with the capacity if there is none. */
    public Accumulator getAccumulator(String key, int capacity) {
        // capacity counts only when the accumulator is made; an existing one keeps its own.
        return (Accumulator) values.computeIfAbsent(key, k -> new Accumulator(capacity));
    }

    /** Adds value to the accumulator under key and returns it. */
    public Accumulator addSample(String key, int capacity, double value) {
        Accumulator accumulator = getAccumulator(key, capacity);
        accumulator.add(value);
        return accumulator;
    }

    /**
     * synchronized because EnumMap is not thread-safe.
     */
    public synchronized int getViolations(Cheat cheat) {
        return violations.getOrDefault(cheat, 0);
    }

    public synchronized void setViolations(Cheat cheat, int count) {
        // Counts never go below 0; for example, 2 adjusted by -5 stores 0.
        violations.put(cheat, Math.max(0, count));
    }

    /**
     * The read and the write happen under one lock, so concurrent changes are not lost.
     */
    public synchronized void adjustViolations(Cheat cheat, int change) {
        setViolations(cheat, getViolations(cheat) + change);
    }

    public boolean isExempt() {
        return exempt;
    }

    public void setExempt(boolean exempt) {
        this.exempt = exempt;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean shouldCheck(BaseCheck check) {
        return !exempt && check.isEnabled() && check.isAvailable();
    }

    public int getPing() {
        return ping;
    }

    public LagLevel getLagLevel() {
        return LagLevel.ofPing(ping);
    }

    /** Called every tick: reads the player's ping and keeps where the player is as the set-back location. */
    public void tick() {
        try {
            // Reads the ping field of the server handle by reflection; if either is missing, the
            // ping reads 0.
            Object handle = player.getClass().getMethod("getHandle").invoke(player);
            ping = handle.getClass().getField("ping").getInt(handle);
        } catch (ReflectiveOperationException e) {
            ping = 0;
        }
        // Taken outside the try, so the set-back follows every tick even when the ping cannot be
        // read.
        setBack = player.getLocation();
    }

    /** Sets the player back to the location kept at the last tick. */
    public void cancel() {
        // Teleports to the kept location; the next tick replaces it with wherever the player then
        // is.
        setBack(setBack);
    }

    public void setBack(Location location) {
        setBack = location;
        player.teleport(location);
    }

    /** The values stored under keys (DiagnosticReport sizes them). */
    public Map<String, Object> getCache() {
        // The live map, not a copy; changes made through it change this data.
        return values;
    }

    /** The violations by cheat (DiagnosticReport sizes them). */
    public Map<Cheat, Integer> getRecords() {
        return violations;
    }

    /** Kicks the player with the text as the reason (KickCommand). */
    public void applyText(String text) {
        player.kickPlayer(text);
    }

    /** Takes over the values of other (the API's transfer of data between players). */
    public void putAll(PlayerData other) {
        // Copies stored values only. Violations and flags of other are not taken, and keys of this
        // data that other lacks stay.
        values.putAll(other.values);
    }

    /**
     * Clears values and violations but keeps exempt, processed, ping and the set-back.
     */
    public synchronized void reset() {
        values.clear();
        violations.clear();
    }
}
