/*
 * Validates the arguments of public API calls and forwards them to the plugin, PlayerData,
 * CheatRegistry, BaseCheck, the network and diagnostics. Every method that returns ReflexAPI
 * returns the instance passed to the constructor, so calls can be chained. Player arguments go
 * through checkPlayer, and other arguments go through Preconditions checks whose messages come
 * from the static strings table. Translated text comes from the shared static messages map, which
 * getMessage reads and reloadTheme refills.
 */
package reflex.util;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;

import logging.Level2;
import rip.reflex.api.BanInfo;
import rip.reflex.api.Cheat;
import rip.reflex.api.ReflexAPI;
import rip.reflex.api.ReflexPlayerData;
import rip.reflex.api.db.BanImpl;
import rip.reflex.api.db.DataImpl;
import rip.reflex.api.db.DatabaseClient;
import rip.reflex.api.db.LogImpl;

/**
 * Forwards API calls to the plugin after validating their arguments.
 */
public class ReflexAPIWrapper {

    public String memoryDump() {
        return DiagnosticReport.writeDumpFile();
    }

    public long[] getMemoryStats() {
        return DiagnosticReport.getMemoryStats();
    }

    public long getMemoryUsedEstimate() {
        return DiagnosticReport.getLastSize();
    }

    public int measureText(String message) {
        return TextUtil.measure(message);
    }

    /**
     * Builds the text as the console language prefix followed by the translated message, then
     * colorizes it all together. A key with no translation shows up as the key itself.
     */
    public String getPrefixedMessage(String key) {
        return formatMessage(getPrefix(), key);
    }

    /**
     * The color code is joined in front of the text before colorize runs, so one call handles both
     * parts.
     */
    public String formatMessage(String colorCode, String key) {
        return TextUtil.colorize(colorCode + getMessage(key));
    }

    /**
     * Class initialisation assigns this to ReflexAPI.theme, so it is the same map object. Clearing
     * or filling it here changes that theme map in place for every caller.
     */
    public static Map messages;

    /**
     * Holds 23 slots of messages used by the argument checks and exception texts. Each slot is
     * addressed by a fixed index below.
     */
    private static final String[] strings;

    static {
        // the table is stored in two encoded blobs, each with its own key
        String[] decoded = new String[23];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 22;
        int key = 14;
        int position = -1;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) break;
            position++;
            // Position starts at -1 and is advanced once before each substring, so the first chunk
            // begins at 0. After a chunk, the char right after it holds the next chunk's length
            // and is skipped by the next increment.
            decoded[count++] = decode(blob.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // When the first blob is used up, position, chunk length and key are reset for the
            // second blob. The secondBlob flag stops the loop when that blob ends.
            blob = "";
            blobLength = blob.length();
            chunkLength = 20;
            position = -1;
            key = 90;
            secondBlob = true;
        }
        strings = decoded;
        messages = ReflexAPI.theme;
    }

    private final Reflex plugin;

    private final ReflexAPI api;

    public ReflexAPIWrapper(Reflex plugin, ReflexAPI api) {
        this.plugin = plugin;
        this.api = api;
    }

    /**
     * The null check runs first, so requireOnline always gets a non-null player, and each failure
     * has its own message.
     */
    private static Player checkPlayer(Player player) {
        return Preconditions.requireOnline(
                (Player) Preconditions.requireNonNull(player, strings[15]),
                strings[8]);
    }

    private static Cheat checkCheat(Cheat cheat) {
        return (Cheat) Preconditions.requireNonNull(cheat, strings[2]);
    }

    public ReflexAPI setCheatFlag(Player player, Cheat cheat, boolean flag) {
        // The flag is stored in the player's PlayerData under a key made of a table prefix
        // followed by cheat.toString().
        PlayerData.of(checkPlayer(player)).set(strings[14] + checkCheat(cheat).toString(), flag);
        return api;
    }

    public boolean getCheatFlag(Player player, Cheat cheat) {
        return PlayerData.of(checkPlayer(player)).getBoolean(strings[12] + checkCheat(cheat).toString());
    }

    public ReflexAPI link(Player player, Player target) {
        // Both players are validated before they are compared, and passing the same player twice
        // throws. The pair then goes to transferViolations in that order.
        if (checkPlayer(player).equals(checkPlayer(target))) throw new IllegalArgumentException(strings[20]);
        plugin.transferViolations(player, target);
        return api;
    }

    public ReflexAPI linkBack(Player player, Player target) {
        if (checkPlayer(player).equals(checkPlayer(target))) throw new IllegalArgumentException(strings[19]);
        plugin.transferHeuristicsData(player, target);
        return api;
    }

    public ReflexAPI linkBoth(Player player, Player target) {
        // link runs first. If linkBack then throws, the violation transfer from link has already
        // taken effect.
        link(player, target);
        linkBack(player, target);
        return api;
    }

    public ReflexPlayerData getPlayerData(Player player) {
        return plugin.getPlayerData(checkPlayer(player));
    }

    public ReflexAPI setPlayerData(Player player, ReflexPlayerData data) {
        plugin.setPlayerData(checkPlayer(player), (ReflexPlayerData) Preconditions.requireNonNull(data, strings[3]));
        return api;
    }

    public double getTps() {
        return plugin.getTps();
    }

    public int getPing(Player player) {
        return PlayerData.of(checkPlayer(player)).getPing();
    }

    public String getBrand(Player player) {
        return PlayerData.of(checkPlayer(player)).getString(strings[7]);
    }

    public String getClientLocale(Player player) {
        return PlayerData.of(checkPlayer(player)).getString(strings[18]);
    }

    public int getPlayerVersion(Player player) {
        return ServerVersionDetector.getPlayerVersion(checkPlayer(player)).protocol;
    }

    public int getLagPoints(Player player) {
        return PlayerData.of(checkPlayer(player)).getLagLevel().ordinal();
    }

    public String getLagStatus(Player player) {
        return PlayerData.of(checkPlayer(player)).getLagLevel().name();
    }

    public int getViolations(Player player, Cheat cheat) {
        return PlayerData.of(checkPlayer(player)).getViolations(checkCheat(cheat));
    }

    public ReflexAPI setViolations(Player player, Cheat cheat, int violations) {
        // The count is clamped to 0..1000000, so -5 is stored as 0 and 2000000 as 1000000.
        PlayerData.of(checkPlayer(player)).setViolations(checkCheat(cheat), MathUtils.clamp(violations, 0, 1000000));
        return api;
    }

    public BanInfo getBanInfo(Player player) {
        return plugin.getBanInfo(checkPlayer(player));
    }

    public ReflexAPI resetPlayer(Player player) {
        plugin.resetPlayer(checkPlayer(player));
        return api;
    }

    public ReflexAPI banPlayer(Player player, String reason, long duration, TimeUnit unit) {
        plugin.banPlayer(checkPlayer(player),
                (String) Preconditions.requireNonNull(reason, strings[5]),
                duration,
                (TimeUnit) Preconditions.requireNonNull(unit, strings[11]));

        return api;
    }

    public boolean isBanned(Player player) {
        // A ban time of exactly 0 means not banned, and any other value counts as banned. The
        // player is checked twice, because getBanInfo calls checkPlayer again.
        return getBanInfo(checkPlayer(player)).getBanTime() != 0L;
    }

    public ReflexAPI log(Level2 level, String message) {
        plugin.log(
                (Level2) Preconditions.requireNonNull(level, strings[10]),
                (String) Preconditions.requireNonNull(message, strings[0]));

        return api;
    }

    public int getTotal() {
        return plugin.getTotal();
    }

    public int countWithin(TimeUnit unit, long amount) {
        return plugin.countWithin(
                (TimeUnit) Preconditions.requireNonNull(unit, strings[4]),
                amount);
    }

    public BanImpl getBanImpl() {
        return plugin.getBanImpl();
    }

    public DatabaseClient getDatabaseClient() {
        return plugin.getDatabaseClient();
    }

    public LogImpl getLogImpl() {
        return plugin.getLogImpl();
    }

    public DataImpl getDataImpl() {
        return plugin.getDatabase();
    }

    public boolean isCheckEnabled(Cheat cheat) {
        // Any exception from the cheat check, the registry lookup or the call is rethrown as a
        // RuntimeException. Its message contains the cheat's name, and the original exception is
        // kept as the cause.
        try {
            return CheatRegistry.findByCheat(checkCheat(cheat)).isEnabled();
        } catch (Exception e) {
            throw new RuntimeException(strings[16] + cheat.toString() + strings[21], e);
        }
    }

    public boolean isCheckDisabled(Cheat cheat) {
        try {
            return CheatRegistry.findByCheat(checkCheat(cheat)).isDisabled();
        } catch (Exception e) {
            throw new RuntimeException(strings[16] + cheat.toString() + strings[21], e);
        }
    }

    public ReflexAPI enableCheck(Cheat cheat) {
        try {
            CheatRegistry.findByCheat(checkCheat(cheat)).setEnabled(true);
        } catch (Exception e) {
            throw new RuntimeException(strings[16] + cheat.toString() + strings[21], e);
        }
        return api;
    }

    public ReflexAPI disableCheck(Cheat cheat) {
        try {
            CheatRegistry.findByCheat(checkCheat(cheat)).setEnabled(false);
        } catch (Exception e) {
            throw new RuntimeException(strings[16] + cheat.toString() + strings[21], e);
        }
        return api;
    }

    public ReflexAPI toggleCheck(Cheat cheat) {
        try {
            BaseCheck check = CheatRegistry.findByCheat(checkCheat(cheat));
            // Passing isDisabled() into setEnabled enables a disabled check and disables an
            // enabled one.
            check.setEnabled(check.isDisabled());
        } catch (Exception e) {
            throw new RuntimeException(strings[9] + cheat.toString() + strings[6], e);
        }
        return api;
    }

    public ReflexAPI addEntry(String entry) {
        // Entries go through BaseCheck's static methods, so they are shared rather than held per
        // wrapper.
        BaseCheck.add((String) Preconditions.requireNonNull(entry, strings[13]));
        return api;
    }

    public ReflexAPI removeEntry(String entry) {
        BaseCheck.remove((String) Preconditions.requireNonNull(entry, strings[13]));
        return api;
    }

    public boolean hasEntry(String entry) {
        return BaseCheck.contains(
                (String) Preconditions.requireNonNull(entry, strings[1]));
    }

    public boolean checkEntry(String entry) {
        return BaseCheck.check((String) Preconditions.requireNonNull(entry, strings[13]));
    }

    public ReflexAPI resetPlayerData(Player player) {
        PlayerData.of(checkPlayer(player)).reset();
        return api;
    }

    public ReflexAPI reload() {
        plugin.reloadConfig();
        return api;
    }

    public ReflexAPI resetAll() {
        // Resets each PlayerData reached by Broadcasts.broadcastEach, and does not go through the
        // plugin as resetPlayer does.
        Broadcasts.broadcastEach(pd -> {
            pd.reset();
        });

        return api;
    }

    public ReflexAPI reloadTheme() {
        // Clearing first means keys missing from the current locale's map fall back to their key
        // text in getMessage, instead of keeping old values.
        messages.clear();
        messages.putAll(LanguageDataCache.getMap(LanguageDataCache.getLocale()));
        return api;
    }

    public ReflexAPI resetAllAndReload() {
        // Player data is reset before the configuration is reloaded.
        resetAll();
        reload();
        return api;
    }

    public String getMessage(String key) {
        // A missing key returns the key itself, so getMessage("k") gives "k" when there is no
        // entry. Stored values are cast to String.
        return (String) messages.getOrDefault(key, key);
    }

    public static Map getMessages() {
        return messages;
    }

    public boolean isNetworkConnected() {
        return plugin.getNetwork().isConnected();
    }

    public ReflexAPI connectNetwork(String value) {
        // Null is rejected before the blank check, each with its own message. Only then is the
        // value handed to the network's connect.
        plugin.getNetwork().connect(
                Preconditions.requireNonBlank(
                        (String) Preconditions.requireNonNull(value, strings[17]), strings[22]));
        return api;
    }

    public int getNetworkStatus() {
        return plugin.getNetwork().getStatus();
    }

    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    public int getBuild() {
        return plugin.getBuild();
    }

    public int getApiVersion() {
        return ReflexAPI.API_VERSION;
    }

    public int getCloudProtocolVersion() {
        return 3;
    }

    public String getPrefix() {
        // The prefix comes from the console sender's language, never from any player's.
        return plugin.getLanguage(plugin.getServer().getConsoleSender()).getPrefix();
    }

    // xors every character of an encoded chunk with the key and a seven-step pattern
    private static String decode(String chunk, int key) {
        // The mask repeats every seven characters, and each decoded result is interned.
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        // Chooses one of seven fixed values by index mod 7. This cycle is separate from the one in
        // PacketHandler.
        switch (index % 7) {
            case 0:
                return 34;
            case 1:
                return 65;
            case 2:
                return 70;
            case 3:
                return 57;
            case 4:
                return 81;
            case 5:
                return 62;
            default:
                return 1;
        }
    }
}
