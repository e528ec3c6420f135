package reflex.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.JsonObject;

import logging.ConsoleAppender;
import logging.Level2;
import logging.LogException;
import logging.Logger;
import logging.RollingFileAppender;
import rip.reflex.api.BanInfo;
import rip.reflex.api.Cheat;
import rip.reflex.api.ReflexAPIProvider;
import rip.reflex.api.ReflexPlayerData;
import rip.reflex.api.db.BanImpl;
import rip.reflex.api.db.DataImpl;
import rip.reflex.api.db.LogImpl;
import rip.reflex.api.db.DatabaseClient;

/**
 * The plug-in's main class: starts its parts in onEnable and gives them the config, the plug-in's own log and a few
 * server values.
 */
public class Reflex extends JavaPlugin implements Listener {

    /**
     * Set first thing in onEnable, and null before that. getFallbackLanguage and other classes
     * reach the plug-in through it.
     */
    private static Reflex instance;

    private static LanguageData fallbackLanguage;

    private static ReflexAPIWrapper apiHandler;

    private final Stopwatch clock = new Stopwatch();

    private Logger logger;

    /**
     * Stays at 20 until sampleTps has two samples to compare.
     */
    private double tps = 20.0;

    /**
     * Zero means no sample has been taken yet.
     */
    private long lastTpsSample;

    private DatabaseType databaseType;

    private DatabaseClient databaseClient;

    private DataImpl database;

    private RollingFileAppender logAppender;

    private final LogImpl logImpl = new PluginLog(this);

    private BanImpl banImpl;

    private Session network;

    private ServerValidator serverValidator;

    private int storageResult;

    /** Set when the plug-in is disabled: remote checks are no longer sent or handled. */
    public volatile boolean disabled;

    public static Reflex getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Must come before the parts start, because they reach the plug-in through getInstance
        // (ReflexBridge logs through it, for example).
        instance = this;
        // Writes config.yml from the jar only when it is missing, so the config part below reads a
        // file.
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);
        // Every 20 ticks, with the first run after 20 ticks, so a tick rate exists from the first
        // second.
        getServer().getScheduler().runTaskTimer(this, this::sampleTps, 20L, 20L);
        getServer().getScheduler().runTaskTimer(this, PacketUtil::removeExpired, 20L, 20L);
        // The parts start in this order. Config comes first because later parts, such as
        // startStorage, read its settings.
        start("config", this::reloadConfig);
        // The field is set inside the part so that onDisable can stop the validator. If the
        // constructor throws, the field stays null and onDisable skips it.
        start("server check", () -> (serverValidator = new ServerValidator(this)).execute());
        start("ViaVersion hook", ReflexGuard::init);
        start("ProtocolSupport hook", ReflexBridge::initialize);
        start("scoreboard", ScoreboardManager::initialize);
        start("metrics", Reporter::register);
        start("listeners", () -> ListenerRegistry.registerAll(this));
        start("API", () -> ReflexAPIProvider.init(this));
        start("packet listeners", () -> new PacketListenerRegistry(this));
        start("use-entity listeners", () -> new UseEntityRegistry().initialize());
        start("commands", () -> getCommand("reflex").setExecutor(new CommandDispatcher().register(new KickCommand())));
        start("storage", this::startStorage);
        start("heuristic samples", HeurSnapshotManager::resetAndSortBuckets);
        start("network", this::startNetwork);
        // Logged last, so it shows the list ran to the end, not that every part started.
        start("log", () -> info(getDescription().getFullName() + " enabled"));
    }

    /**
     * Starts one part of the plug-in. A part whose start fails is reported on the server's log with its cause, and the
     * parts after it still start.
     */
    private void start(String part, Runnable start) {
        // Errors are caught as well as exceptions, so a linkage error in one part does not stop
        // the parts after it.
        try {
            start.run();
        } catch (Exception | Error e) {
            getLogger().log(Level.SEVERE, "Could not start " + part, e);
        }
    }

    @Override
    public void onDisable() {
        // Set before the link closes, so remote checks stop first. It is volatile because other
        // threads read it.
        disabled = true;
        if (serverValidator != null) {
            serverValidator.onStop();
        }
        if (network != null) {
            network.close();
        }
        stopStorage();
    }

    /** The link to the licence and analysis server. */
    public Session getNetwork() {
        return network;
    }

    /** A value of config.yml, or def when it is not set. */
    public Object getSetting(String path, Object def) {
        return getConfig().get(path, def);
    }

    /** Whether the plug-in keeps its start-up messages to itself: config.yml's quiet. */
    public boolean isQuiet() {
        return getConfig().getBoolean("quiet");
    }

    /** The URL that the plug-in's HTTP requests go to. */
    public URL getProxiedUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(url, e);
        }
    }

    /** The data folder's path. */
    public String getDataPath() {
        return getDataFolder().getPath();
    }

    /** The remote status of the heuristic sample data (HeurSnapshotManager). */
    public void setStorageResult(int status) {
        storageResult = status;
    }

    /** The signed-in profile on the maker's cloud: none, as the licence server accepts no licence. */
    public UserProfile getUserProfile() {
        return null;
    }

    /** Whether packet fields are read through a cache per packet (PacketUtil): config.yml's packet-caching. */
    public boolean isPacketCaching() {
        return getConfig().getBoolean("packet-caching");
    }

    /**
     * Reads config.yml again through ConfigLoader (which first writes it from the jar when it is missing), then the
     * language files: the start's and the API's reload.
     */
    @Override
    public void reloadConfig() {
        // The file is read again first. The language files load only when ConfigLoader accepts the
        // config.
        super.reloadConfig();
        if (ConfigLoader.load(this, getConfig())) {
            LanguageDataCache.load();
        }
    }

    /** A file in the data folder. */
    public File getDataFile(String name) {
        return new File(getDataFolder(), name);
    }

    /** Prints a message on the server's console. */
    public void sendMessage(String message) {
        getServer().getConsoleSender().sendMessage(message);
    }

    /** The messages in the sender's language: a player's client locale, for the console the configured locale. */
    public LanguageData getLanguage(CommandSender sender) {
        return LanguageDataCache.getData(sender instanceof Player ? ((Player) sender).getLocale() : LanguageDataCache.getLocale());
    }

    /** The messages of the language file in the plug-in's jar, read on first use. */
    public static LanguageData getFallbackLanguage() {
        // Read once. Later calls get the same object.
        if (fallbackLanguage == null) {
            try (Reader reader = new InputStreamReader(instance.getResource("language.json"), StandardCharsets.UTF_8)) {
                fallbackLanguage = LanguageDataCache.gson.fromJson(reader, LanguageData.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return fallbackLanguage;
    }

    /** An extra language file's messages: those that it leaves out are the fallback language's. */
    public static LanguageData prepareLanguageData(LanguageData data) {
        // Merge at the top level only: each key of data replaces the fallback's whole value. For
        // example, fallback {a:1, b:2} and data {b:3} give {a:1, b:3}.
        JsonObject merged = LanguageDataCache.gson.toJsonTree(getFallbackLanguage()).getAsJsonObject();
        LanguageDataCache.gson.toJsonTree(data).getAsJsonObject().entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
        return LanguageDataCache.gson.fromJson(merged, LanguageData.class);
    }

    /** The clock of ServerValidator's timer. */
    public Stopwatch getClock() {
        return clock;
    }

    /** A joining player goes on the plug-in's scoreboard team. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        ScoreboardManager.updateTeam(event.getPlayer(), new RuntimeFlags(event.getPlayer().getName()));
    }

    /** The plug-in's own logger, built on first use. */
    private Logger logger() {
        // The appenders are added once, when the logger is first built.
        if (logger == null) {
            logger = Logger.create(getName());
            logger.addAppender(new ConsoleAppender());
            logger.addAppender(new AsyncLogAppender(this, getLogAppender(), -1));
        }
        return logger;
    }

    /** The daily log file in the data folder's logs folder (MySQL storage keeps each finished day in reflex_logs). */
    public RollingFileAppender getLogAppender() {
        if (logAppender == null) {
            // The folder is created before the file is opened in it.
            File folder = new File(getDataFolder(), "logs");
            folder.mkdirs();
            try {
                logAppender = new LogFileAppender(this, folder);
            } catch (IOException e) {
                throw new LogException("Cannot open a log file in " + folder, e);
            }
        }
        return logAppender;
    }

    /** Storage: connects the client of the database that config.yml's storage.type names (MYSQL or MONGODB). */
    void startStorage() {
        // The old client and store are cleared first, so a storage type that has changed leaves no
        // stale handle behind.
        databaseType = DatabaseType.of(getConfig().getString("storage.type"));
        databaseClient = null;
        database = null;
        if (databaseType == DatabaseType.MYSQL) {
            MySqlDatabaseClient client = new MySqlDatabaseClient();
            databaseClient = client;
            database = new SqlDataStore(client);
        } else if (databaseType == DatabaseType.MONGODB) {
            databaseClient = new MongoDatabaseClient();
        } else {
            // Any other type: nothing connects, getDatabase stays null and bans go to bans.yml.
            return;
        }
        databaseClient.connect0(new ConnectionCallback(getConfig().getString("storage.host"), getConfig().getInt("storage.port"),
                getConfig().getString("storage.database"), getConfig().getString("storage.user"), getConfig().getString("storage.password")));
        if (databaseClient.isConnected()) {
            info("Connected to the " + databaseType + " database");
        } else {
            warn("Not connected to the " + databaseType + " database");
        }
    }

    /** Starts the link to the licence server: connects and asks for the licence; the reconnect task runs from here. */
    void startNetwork() {
        // A new Session on each call.
        network = new Session(this);
        network.connect(getDescription().getFullName());
    }

    void stopStorage() {
        if (databaseClient != null) {
            databaseClient.disconnect0();
        }
    }

    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    public DatabaseClient getDatabaseClient() {
        return databaseClient;
    }

    /** The data store of the MySQL database (null with another storage type). */
    public DataImpl getDatabase() {
        return database;
    }

    /** The base URL that the heuristic sample data is fetched from (config.yml's storage.data-url). */
    public String getStorageContext() {
        return getConfig().getString("storage.data-url");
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
        // A new format on each call. SimpleDateFormat is not thread-safe, and a new instance also
        // picks up a changed config.
        return new SimpleDateFormat(getConfig().getString("date-format"));
    }

    public String formatTimeFromNow(TimeUnit unit, int amount) {
        // For example, HOURS and 2 give now plus 7,200,000 ms.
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
            // 20 ticks over the time since the last run. For example, 1.25 s gives 20 × 1e9 /
            // 1.25e9 = 16. The value is capped at 20 because a run can come early.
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

    /** The build number (plugin.yml's build). */
    public int getBuild() {
        // plugin.yml is read on each call. Bukkit's getInt gives 0 when build is not set.
        try (Reader reader = new InputStreamReader(getResource("plugin.yml"), StandardCharsets.UTF_8)) {
            return YamlConfiguration.loadConfiguration(reader).getInt("build");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The handler that the public API (ReflexAPI) forwards its calls to; set by ReflexAPIProvider.init. */
    public static void setApiHandler(ReflexAPIWrapper handler) {
        apiHandler = handler;
    }

    public static ReflexAPIWrapper getApiHandler() {
        return apiHandler;
    }

    /** The API's transfer of violations: target gets the player's count for every cheat. */
    public void transferViolations(Player player, Player target) {
        PlayerData from = PlayerData.of(player);
        PlayerData to = PlayerData.of(target);
        // Overwrites the target's count for every cheat, including cheats where the player has
        // none.
        for (Cheat cheat : Cheat.values()) {
            to.setViolations(cheat, from.getViolations(cheat));
        }
    }

    /** The API's transfer of the heuristics data: target gets the player's values (counters, timers, samples). */
    public void transferHeuristicsData(Player player, Player target) {
        PlayerData.of(target).putAll(PlayerData.of(player));
    }

    /** The player's state as an API handle. */
    public ReflexPlayerData getPlayerData(Player player) {
        return new ReflexPlayerData(PlayerData.of(player));
    }

    /** Gives the player the values of a handle from getPlayerData, which the handle hands out for the plug-in's key. */
    public void setPlayerData(Player player, ReflexPlayerData data) {
        PlayerData.of(player).putAll((PlayerData) data.tpd(getName(), 0));
    }

    /** The API's log. */
    public LogImpl getLogImpl() {
        return logImpl;
    }

    /** The bans: in MySQL with MYSQL storage, else in bans.yml of the data folder. */
    public BanImpl getBanImpl() {
        if (banImpl == null) {
            // Chosen once, from the storage type at the first call, and kept after that.
            banImpl = databaseType == DatabaseType.MYSQL ? new SqlBanStore((MySqlDatabaseClient) databaseClient) : new FileBanStore(getDataFile("bans.yml"));
            banImpl.init();
        }
        return banImpl;
    }

    /** Bans the player for the time (the reason is kept and shown) and kicks them. */
    public void banPlayer(Player player, String message, long time, TimeUnit unit) {
        // The ban is stored before the kick.
        getBanImpl().ban(player.getUniqueId(), message, time, unit);
        player.kickPlayer(message);
    }

    /** The API's unban. */
    public void resetPlayer(Player player) {
        getBanImpl().unban(player.getUniqueId());
    }

    public BanInfo getBanInfo(Player player) {
        return getBanImpl().getBanInfo(player.getUniqueId());
    }

    /** The number of bans kept. */
    public int getTotal() {
        return getBanImpl().getBanCount();
    }

    /** The number of bans that began within the last amount of unit. */
    public int countWithin(TimeUnit unit, long amount) {
        return getBanImpl().getBannedCountIn(unit, amount);
    }

    /** A metrics value: its name and an int read once per report. */
    public abstract static class IntValue {
        private final String name;

        public IntValue(String name) {
            this.name = name;
        }

        public abstract int getValue();
    }

    /** The plug-in's metrics: every half hour it reads each of its values (which resets its counter) into a report. */
    public static class StatsReporter {
        /**
         * 30 × 60 × 20 = 36,000 ticks, which is 30 minutes at 20 ticks per second.
         */
        private static final long INTERVAL_TICKS = 30L * 60L * 20L;

        /**
         * Copy-on-write: collect runs on an async thread and sees a snapshot while providers are
         * added.
         */
        private final List<IntValue> providers = new CopyOnWriteArrayList<>();

        public StatsReporter(Reflex plugin) {
            // The first run comes one interval after construction.
            plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this::collect, INTERVAL_TICKS, INTERVAL_TICKS);
        }

        public void addProvider(IntValue provider) {
            providers.add(provider);
        }

        /** The report: each value by its name. */
        public Map<String, Integer> collect() {
            Map<String, Integer> report = new LinkedHashMap<>();
            for (IntValue provider : providers) {
                // When two providers share a name, the later value replaces the earlier one and
                // keeps the first one's position.
                report.put(provider.name, provider.getValue());
            }
            return report;
        }
    }
}
