/*
 * Exposes the plugin's public API as a facade: each operation runs checkUsable and then delegates
 * to the handler returned by Reflex.getApiHandler(), returning the handler's result unchanged.
 * Only the first ReflexAPI constructed after class load is usable, tracked by the static init
 * flag, and later instances fail every call with IllegalStateException. Calls also fail while no
 * handler is registered. The static block at the end decodes the three error texts into messages
 * and resets init and the shared theme map that getTheme hands out.
 */
package rip.reflex.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import logging.Level2;
import rip.reflex.api.db.LogImpl;

import org.bukkit.entity.Player;

import reflex.util.Preconditions;
import reflex.util.Reflex;
import rip.reflex.api.db.BanImpl;
import rip.reflex.api.db.DataImpl;
import rip.reflex.api.db.DatabaseClient;

public class ReflexAPI {

    /**
     * Compile-time constant; apiVersion() does not read it but asks the handler through
     * getApiVersion.
     */
    public static final int API_VERSION = 6;

    /**
     * Static, so it spans all instances: false until the first constructor call, then true for the
     * rest of the class's lifetime.
     */
    private static boolean init;
    /**
     * Public, static and not final, so it is shared by every instance and any code can replace it;
     * the static block starts it as a ConcurrentHashMap.
     */
    public static Map theme;

    /**
     * Per instance; stays true only for the first instance created, and checkUsable throws once it
     * is false.
     */
    private boolean usable = true;

    private final Reflex reflex;

    /**
     * Package-private, so only code in rip.reflex.api can construct it. The null check on reflex
     * runs before the init test, so even a duplicate instance needs a non-null reflex; a second
     * construction then sets usable to false and returns without touching init.
     */
    ReflexAPI(Reflex reflex) {
        this.reflex = (Reflex) Preconditions.requireNonNull(reflex, messages[1]);

        // only the first instance is usable
        if (ReflexAPI.init) {
            usable = false;
            return;
        }
        ReflexAPI.init = true;
    }

    /**
     * The usable test comes first, so a duplicate instance reports messages[0] even when no
     * handler exists; only the first instance can reach the messages[2] case of a missing handler.
     */
    private void checkUsable() {
        if (!usable) throw new IllegalStateException(messages[0]);
        if (Reflex.getApiHandler() == null) throw new IllegalStateException(messages[2]);
    }

    public String memoryDump() {
        checkUsable();
        return Reflex.getApiHandler().memoryDump();
    }

    public long[] getMemory() {
        checkUsable();
        return Reflex.getApiHandler().getMemoryStats();
    }

    public long getMemoryUsedEstimate() {
        checkUsable();
        return Reflex.getApiHandler().getMemoryUsedEstimate();
    }

    /**
     * Sets a per-player, per-cheat flag through setCheatFlag; canBypass queries the matching
     * getCheatFlag.
     */
    public ReflexAPI allowHacking(Player player, Cheat cheatToAllowHack, boolean value) {
        checkUsable();
        return Reflex.getApiHandler().setCheatFlag(player, cheatToAllowHack, value);
    }

    public boolean canBypass(Player player, Cheat cheatToBypass) {
        checkUsable();
        return Reflex.getApiHandler().getCheatFlag(player, cheatToBypass);
    }

    public ReflexAPI transferViolations(Player oldPlayer, Player newPlayer) {
        checkUsable();
        return Reflex.getApiHandler().link(oldPlayer, newPlayer);
    }

    public ReflexAPI transferHeuristicsData(Player oldPlayer, Player newPlayer) {
        checkUsable();
        return Reflex.getApiHandler().linkBack(oldPlayer, newPlayer);
    }

    /**
     * Runs the violation transfer before the heuristics transfer, each with its own checkUsable
     * call, so if the first throws the second never runs. Returns this rather than either handler
     * result.
     */
    public ReflexAPI transfer(Player oldPlayer, Player newPlayer) {
        transferViolations(oldPlayer, newPlayer);
        transferHeuristicsData(oldPlayer, newPlayer);
        return this;
    }

    public ReflexPlayerData getPlayerData(Player player) {
        checkUsable();
        return Reflex.getApiHandler().getPlayerData(player);
    }

    public ReflexAPI setPlayerData(Player player, ReflexPlayerData data) {
        checkUsable();
        return Reflex.getApiHandler().setPlayerData(player, data);
    }

    public double getTps() {
        checkUsable();
        return Reflex.getApiHandler().getTps();
    }

    public int getPing(Player player) {
        checkUsable();
        return Reflex.getApiHandler().getPing(player);
    }

    public String getMCBrand(Player player) {
        checkUsable();
        return Reflex.getApiHandler().getBrand(player);
    }

    public String getClientLocale(Player player) {
        checkUsable();
        return Reflex.getApiHandler().getClientLocale(player);
    }

    public int getProtocolVersion(Player player) {
        checkUsable();
        return Reflex.getApiHandler().getPlayerVersion(player);
    }

    public int getLagPoints(Player player) {
        checkUsable();
        return Reflex.getApiHandler().getLagPoints(player);
    }

    public String getLagStatus(Player player) {
        checkUsable();
        return Reflex.getApiHandler().getLagStatus(player);
    }

    public int getViolations(Player player, Cheat cheat) {
        checkUsable();
        return Reflex.getApiHandler().getViolations(player, cheat);
    }

    public ReflexAPI setViolations(Player player, Cheat cheat, int violations) {
        checkUsable();
        return Reflex.getApiHandler().setViolations(player, cheat, violations);
    }

    public BanInfo getBanInfo(Player player) {
        checkUsable();
        return Reflex.getApiHandler().getBanInfo(player);
    }


    /**
     * Unbanning goes through the handler's resetPlayer, a different call from the resetPlayerData
     * used by reset(Player).
     */
    public ReflexAPI unbanPlayer(Player player) {
        checkUsable();
        return Reflex.getApiHandler().resetPlayer(player);
    }

    public ReflexAPI banPlayer(Player player, String message, long timeValue, TimeUnit unit) {
        checkUsable();
        return Reflex.getApiHandler().banPlayer(player, message, timeValue, unit);
    }

    public boolean isPlayerBanned(Player player) {
        checkUsable();
        return Reflex.getApiHandler().isBanned(player);
    }

    public ReflexAPI log(Level2 level, String message) {
        checkUsable();
        return Reflex.getApiHandler().log(level, message);
    }

    public int getBanCount() {
        checkUsable();
        return Reflex.getApiHandler().getTotal();
    }

    public int getBanCountIn(TimeUnit unit, long magnitude) {
        checkUsable();
        return Reflex.getApiHandler().countWithin(unit, magnitude);
    }

    public BanImpl getBanImpl() {
        checkUsable();
        return Reflex.getApiHandler().getBanImpl();
    }

    public DatabaseClient getDBClient() {
        checkUsable();
        return Reflex.getApiHandler().getDatabaseClient();
    }

    public LogImpl getLogImpl() {
        checkUsable();
        return Reflex.getApiHandler().getLogImpl();
    }

    public DataImpl getDataImpl() {
        checkUsable();
        return Reflex.getApiHandler().getDataImpl();
    }

    /**
     * isCheckEnabled and isCheckDisabled make separate handler calls, so neither answer is derived
     * from the other.
     */
    public boolean isCheckEnabled(Cheat cheat) {
        checkUsable();
        return Reflex.getApiHandler().isCheckEnabled(cheat);
    }

    public boolean isCheckDisabled(Cheat cheat) {
        checkUsable();
        return Reflex.getApiHandler().isCheckDisabled(cheat);
    }

    public ReflexAPI enableCheck(Cheat cheat) {
        checkUsable();
        return Reflex.getApiHandler().enableCheck(cheat);
    }

    public ReflexAPI disableCheck(Cheat cheat) {
        checkUsable();
        return Reflex.getApiHandler().disableCheck(cheat);
    }

    public ReflexAPI toggleCheck(Cheat cheat) {
        checkUsable();
        return Reflex.getApiHandler().toggleCheck(cheat);
    }

    public ReflexAPI enableComponent(String component) {
        checkUsable();
        return Reflex.getApiHandler().addEntry(component);
    }

    public ReflexAPI disableComponent(String component) {
        checkUsable();
        return Reflex.getApiHandler().removeEntry(component);
    }

    /**
     * Uses hasEntry while isComponentDisabled uses checkEntry, so the two results are not computed
     * as opposites of each other.
     */
    public boolean isComponentEnabled(String component) {
        checkUsable();
        return Reflex.getApiHandler().hasEntry(component);
    }

    public boolean isComponentDisabled(String component) {
        checkUsable();
        return Reflex.getApiHandler().checkEntry(component);
    }

    public ReflexAPI reset(Player player) {
        checkUsable();
        return Reflex.getApiHandler().resetPlayerData(player);
    }

    public ReflexAPI reloadConfig() {
        checkUsable();
        return Reflex.getApiHandler().reload();
    }

    /**
     * Delegates to resetAll; reloadAll uses the single resetAllAndReload call instead of running
     * this and reloadConfig in turn.
     */
    public ReflexAPI reloadPermissionCaches() {
        checkUsable();
        return Reflex.getApiHandler().resetAll();
    }

    public ReflexAPI reloadTheme() {
        checkUsable();
        return Reflex.getApiHandler().reloadTheme();
    }

    public ReflexAPI reloadAll() {
        checkUsable();
        return Reflex.getApiHandler().resetAllAndReload();
    }

    public String translateThemeString(String key) {
        checkUsable();
        return Reflex.getApiHandler().getMessage(key);
    }

    /**
     * The one-argument overload delegates to getPrefixedMessage and the two-argument one to
     * formatMessage with the color code first; neither goes through the getMessage used by
     * translateThemeString.
     */
    public String translateAndFormat(String key) {
        checkUsable();
        return Reflex.getApiHandler().getPrefixedMessage(key);
    }

    public String translateAndFormat(String colorCode, String key) {
        checkUsable();
        return Reflex.getApiHandler().formatMessage(colorCode, key);
    }

    /**
     * Returns the static map itself rather than asking the handler, so changes made through it are
     * seen by every instance; checkUsable still requires a handler to be registered.
     */
    public Map getTheme() {
        checkUsable();
        return theme;
    }

    public boolean isConnectedToCloud() {
        checkUsable();
        return Reflex.getApiHandler().isNetworkConnected();
    }

    /**
     * Hands the stamp straight to connectNetwork; isConnectedToCloud and getPingToCloud read
     * connection state through their own handler calls.
     */
    public ReflexAPI connectToCloud(String stamp) {
        checkUsable();
        return Reflex.getApiHandler().connectNetwork(stamp);
    }

    public int getPingToCloud() {
        checkUsable();
        return Reflex.getApiHandler().getNetworkStatus();
    }

    public String reflexVersion() {
        checkUsable();
        return Reflex.getApiHandler().getVersion();
    }

    public int nnVersion() {
        checkUsable();
        return Reflex.getApiHandler().getBuild();
    }

    public int apiVersion() {
        checkUsable();
        return Reflex.getApiHandler().getApiVersion();
    }

    public int cloudProtocolVersion() {
        checkUsable();
        return Reflex.getApiHandler().getCloudProtocolVersion();
    }

    public String getReflexPrefix() {
        checkUsable();
        return Reflex.getApiHandler().getPrefix();
    }

    /**
     * Filled by the static block below and read by the constructor and checkUsable; class
     * initialisation finishes before any constructor runs, so it is assigned by then.
     */
    private static final String[] messages;

    // decodes the error messages from a packed block
    static {
        // Decodes up to three length-prefixed pieces: the first length comes from the char 'n',
        // offset is pre-incremented past each prefix char, and each decoded piece fills the next
        // slot.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = 'n';
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
            int index = 0;
            // Each char is XORed with 89 ^ mask, where mask cycles through seven values by
            // position (index % 7), so index 7 reuses the index 0 mask and applying the same XOR
            // again restores the input.
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (89 ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal texts share one instance; count advances by one per decoded piece.
            decoded[count++] = new String(chars).intern();
            // When the next offset is still inside the packed text, the char there becomes the
            // next piece length; otherwise decoding stops.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
        // Runs after the field initialisers, so init is false and theme is a fresh
        // ConcurrentHashMap once per class load, before any instance can exist.
        init = false;
        theme = new ConcurrentHashMap<>();
    }
}
