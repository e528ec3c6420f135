// Stand-in for the Minecraft server (implements Bukkit's Server): loads the plug-in by its plugin.yml and plays the server's part from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Play.Client;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerAction;

/**
 * Start: {@code java -jar stubs/target/stubs-1.0.jar [plugin.jar] [dataDir] [other plug-ins...]}. The other plug-ins (jars or
 * classes folders with a plugin.yml) see the first one's classes and are enabled before it, as with {@code loadbefore}.
 * Console lines (standard input):
 * <pre>
 * /cmd args                          runs a plug-in command as the console
 * as NAME /cmd args                  runs it as a joined player
 * op NAME                            makes NAME an operator (also before joining)
 * join NAME [protocolVersion]        PlayerLoginEvent, then PlayerJoinEvent if allowed
 * quit NAME                          PlayerQuitEvent
 * move NAME x y z yaw pitch onGround PlayerMoveEvent
 * hit NAME TARGET                    EntityDamageByEntityEvent; TARGET is a player, or an entity type (spawned if none)
 * place NAME x y z MATERIAL          BlockPlaceEvent against the block below
 * open NAME [CHEST|ENDER_CHEST]      InventoryOpenEvent; close NAME goes back to the player's own inventory
 * click NAME SLOT                    InventoryClickEvent on a raw slot of the open window
 * packet NAME TYPE [field=value...]  the client sends a play packet (PacketType.Play.Client name); a field is its kind and
 *                                    index: int0=5, double1=64.5, boolean0=true, action0=START_SNEAKING (use0=ATTACK, ...)
 * register NAME CHANNEL              PlayerRegisterChannelEvent: the client listens on the plug-in channel
 * message NAME CHANNEL TEXT          the client sends TEXT (UTF-8) on the plug-in channel
 * tick N                             runs N scheduler ticks at once (a 1.8 client sends a flying packet each tick)
 * stop                               disables the plug-in and exits
 * </pre>
 * What players and the console are sent is printed as {@code [to NAME] ...} and {@code [console] ...}; the server's
 * own notes as {@code [server] ...}, the log as {@code [LEVEL] ...}. Each line kind has its own method below, where
 * the client packets that a real server's ProtocolLib sees for it go to the packet listeners first: a packet that one of
 * them cancels is dropped, and the server does not act on it ({@code [server] TYPE packet of NAME cancelled}).
 */
public final class Server implements org.bukkit.Server {
    public static final int DEFAULT_PROTOCOL = 404;
    /** 1.8: its clients send a flying packet every tick, swing before they attack, place with BLOCK_PLACE. */
    static final int LEGACY_PROTOCOL = 47;
    private static final long TICK_NANOS = 50_000_000L;

    final Map<String, PlayerImpl> players = new ConcurrentHashMap<>();
    private final File dataDir;
    private final WorldImpl world = new WorldImpl(this, "world");
    private final Scheduler scheduler = new Scheduler(this);
    private final Plugins pluginManager = new Plugins(this);
    private final Channels messenger = new Channels(this);
    private final Scoreboards scoreboards = new Scoreboards();
    private final Console console = new Console(this);
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final Thread mainThread = new Thread(this::loop, "Server thread");
    private volatile boolean running = true;
    private JavaPlugin plugin;
    private LicenceServer licence;

    private Server(File dataDir) {
        this.dataDir = dataDir;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String text = "[" + record.getLevel() + "] " + new SimpleFormatter().formatMessage(record);
                if (record.getThrown() != null) {
                    text += ": " + record.getThrown();
                    record.getThrown().printStackTrace();
                }
                print(text);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
        // one ProtocolLib per server: packet listeners of an earlier server in this JVM (never stopped) get no packets
        ProtocolLibrary.getProtocolManager().getPacketListeners().forEach(ProtocolLibrary.getProtocolManager()::removePacketListener);
    }

    public static void main(String[] args) throws Exception {
        File pluginFile = new File(args.length > 0 ? args[0] : "plugin/target/reflex-1.0.jar");
        File dataDir = new File(args.length > 1 ? args[1] : "run");
        File[] others = new File[Math.max(0, args.length - 2)];
        for (int i = 0; i < others.length; i++) {
            others[i] = new File(args[i + 2]);
        }
        Server server = start(pluginFile, dataDir, others);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            server.execute(line);
        }
        server.stop();
        System.exit(0);
    }

    /**
     * Starts the main thread and loads and enables the plug-in from its jar or classes folder, and the other plug-ins
     * before it; data goes to dataDir/plugins/NAME.
     */
    public static Server start(File pluginJarOrClassesDir, File dataDir, File... others) throws Exception {
        Server server = new Server(dataDir);
        server.mainThread.setDaemon(true);
        server.mainThread.start();
        server.licence = LicenceServer.start(server);
        server.callOnMain(() -> {
            server.plugin = server.load(pluginJarOrClassesDir, Server.class.getClassLoader());
            for (File other : others) {
                server.pluginManager.enablePlugin(server.load(other, server.plugin.getClass().getClassLoader()));
            }
            server.pluginManager.enablePlugin(server.plugin);
            return null;
        });
        return server;
    }

    private JavaPlugin load(File file, ClassLoader parent) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{file.toURI().toURL()}, parent);
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new InvalidDescriptionException("Jar does not contain plugin.yml: " + file);
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(dataDir, "plugins/" + description.getName()), file, loader);
        pluginManager.plugins.add(plugin);
        description.getCommands().forEach((name, values) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            if (values.get("usage") != null) {
                command.setUsage(values.get("usage").toString());
            }
            if (values.get("permission") != null) {
                command.setPermission(values.get("permission").toString());
            }
            // Unlike Bukkit, the aliases are not set on the command, so its getAliases() stays
            // empty, and description and permission-message are not read.
            List<String> aliases = new ArrayList<>();
            Object alias = values.get("aliases");
            if (alias instanceof List) {
                ((List<?>) alias).forEach(a -> aliases.add(a.toString()));
            } else if (alias != null) {
                aliases.add(alias.toString());
            }
            commands.putIfAbsent(name.toLowerCase(Locale.ROOT), command);
            commands.put(description.getName().toLowerCase(Locale.ROOT) + ":" + name.toLowerCase(Locale.ROOT), command);
            aliases.forEach(a -> commands.putIfAbsent(a.toLowerCase(Locale.ROOT), command));
        });
        plugin.getLogger().info("Loading " + description.getFullName());
        plugin.onLoad();
        return plugin;
    }

    /** The main thread: runs a scheduler tick every 50 ms and, between ticks, the console lines handed to it. */
    private void loop() {
        long nextTick = System.nanoTime() + TICK_NANOS;
        while (running || !queue.isEmpty()) {
            try {
                long now = System.nanoTime();
                if (now >= nextTick) {
                    if (running) {
                        scheduler.tick();
                    }
                    nextTick = Math.max(nextTick + TICK_NANOS, now - 20 * TICK_NANOS);
                    continue;
                }
                Runnable runnable = queue.poll(nextTick - now, TimeUnit.NANOSECONDS);
                if (runnable != null) {
                    runnable.run();
                }
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                logger.log(Level.SEVERE, "Exception on the main thread", t);
            }
        }
    }

    private <T> T callOnMain(Callable<T> callable) throws Exception {
        if (Thread.currentThread() == mainThread) {
            return callable.call();
        }
        if (!mainThread.isAlive()) {
            throw new IllegalStateException("The server has stopped");
        }
        FutureTask<T> task = new FutureTask<>(callable);
        queue.add(task);
        while (true) {
            try {
                return task.get(100, TimeUnit.MILLISECONDS);
            } catch (ExecutionException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            } catch (TimeoutException e) {
                if (!mainThread.isAlive() && !task.isDone()) {
                    throw new IllegalStateException("The server has stopped");
                }
            }
        }
    }

    /** Runs one console line on the main thread and returns when it is done. */
    public void execute(String line) {
        try {
            callOnMain(() -> {
                handle(line);
                return null;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Disables the plug-in and ends the main thread. */
    public void stop() {
        if (mainThread.isAlive()) {
            if (running) {
                execute("stop");
            }
            try {
                mainThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    void print(String line) {
        System.out.println(line);
    }

    static String describe(Location location) {
        return location.getX() + " " + location.getY() + " " + location.getZ();
    }

    private void handle(String line) {
        line = line.trim();
        if (line.isEmpty()) {
            return;
        }
        if (line.startsWith("/")) {
            dispatchCommand(console, line.substring(1));
            return;
        }
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "as":
                    String[] parts = line.split("\\s+", 3);
                    if (parts.length < 3 || !parts[2].startsWith("/")) {
                        throw new IllegalArgumentException("as NAME /command args");
                    }
                    dispatchCommand(online(parts[1]), parts[2].substring(1));
                    break;
                case "op":
                    ops.add(words[1].toLowerCase(Locale.ROOT));
                    PlayerImpl target = players.get(words[1].toLowerCase(Locale.ROOT));
                    if (target != null) {
                        target.setOp(true);
                    }
                    print("[server] Made " + words[1] + " a server operator");
                    break;
                case "join":
                    join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : DEFAULT_PROTOCOL);
                    break;
                case "quit":
                    quit(words[1]);
                    break;
                case "move":
                    move(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Float.parseFloat(words[5]),
                            Float.parseFloat(words[6]), Boolean.parseBoolean(words[7]));
                    break;
                case "hit":
                    hit(words[1], words[2]);
                    break;
                case "place":
                    place(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]), Material.valueOf(words[5].toUpperCase(Locale.ROOT)));
                    break;
                case "open":
                    open(words[1], words.length > 2 ? InventoryType.valueOf(words[2].toUpperCase(Locale.ROOT)) : InventoryType.CHEST);
                    break;
                case "close":
                    // A real server fires InventoryCloseEvent when a window closes. This stub does
                    // not fire it here, when another window opens over the current one, or on
                    // quit.
                    online(words[1]).closeInventory();
                    break;
                case "click":
                    click(words[1], Integer.parseInt(words[2]));
                    break;
                case "register":
                    registerChannel(words[1], words[2]);
                    break;
                case "message":
                    pluginMessage(words[1], words[2], line.split("\\s+", 4).length > 3 ? line.split("\\s+", 4)[3] : "");
                    break;
                case "packet":
                    packet(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
                    break;
                case "tick":
                    tick(Integer.parseInt(words[1]));
                    break;
                case "stop":
                    shutdown();
                    break;
                default:
                    print("[server] Unknown line. Lines: /cmd, as NAME /cmd, op NAME, join NAME [protocol], quit NAME, "
                            + "move NAME x y z yaw pitch onGround, hit NAME TARGET, place NAME x y z MATERIAL, open NAME [TYPE], "
                            + "close NAME, click NAME SLOT, packet NAME TYPE [field=value...], register NAME CHANNEL, message NAME CHANNEL TEXT, tick N, stop");
            }
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            print("[server] Bad line '" + line + "': " + e);
        }
    }

    private PlayerImpl online(String name) {
        PlayerImpl player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public void join(String name, int protocolVersion) {
        if (players.containsKey(name.toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException(name + " is already online");
        }
        PlayerImpl player = new PlayerImpl(this, name, protocolVersion, new Location(world, 0.5, 64, 0.5));
        player.setOp(ops.contains(name.toLowerCase(Locale.ROOT)));
        // The login's packets are not play packets: ProtocolLib's play listeners do not see them.
        PlayerLoginEvent login = new PlayerLoginEvent(player, "localhost");
        // A real server fires AsyncPlayerPreLoginEvent off the main thread before this event; this
        // stub goes straight to PlayerLoginEvent.
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[server] " + name + " could not log in (" + login.getResult() + "): " + login.getKickMessage());
            return;
        }
        player.online = true;
        players.put(name.toLowerCase(Locale.ROOT), player);
        // Bukkit's default join message has a yellow colour code in front; this one has no colour.
        PlayerJoinEvent join = new PlayerJoinEvent(player, name + " joined the game");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null) {
            broadcastMessage(join.getJoinMessage());
        }
    }

    public void quit(String name) {
        PlayerImpl player = online(name);
        // Bukkit's default quit message has a yellow colour code in front; this one has no colour.
        PlayerQuitEvent quit = new PlayerQuitEvent(player, name + " left the game");
        pluginManager.callEvent(quit);
        players.remove(name.toLowerCase(Locale.ROOT));
        player.online = false;
        player.closeInventory();
        if (quit.getQuitMessage() != null) {
            broadcastMessage(quit.getQuitMessage());
        }
    }

    /** The player is at the new place while the event runs; a cancelled move puts it back where it was. */
    public void move(String name, double x, double y, double z, float yaw, float pitch, boolean onGround) {
        PlayerImpl player = online(name);
        Location from = player.getLocation();
        // The client's flying packet: with the position if it moved, with the look if it turned.
        boolean moved = x != from.getX() || y != from.getY() || z != from.getZ();
        boolean turned = yaw != from.getYaw() || pitch != from.getPitch();
        PacketType type = moved ? turned ? Client.POSITION_LOOK : Client.POSITION : turned ? Client.LOOK : Client.FLYING;
        if (!clientPacket(player, flying(type, x, y, z, yaw, pitch, onGround))) {
            return;
        }
        Location to = new Location(world, x, y, z, yaw, pitch);
        player.location = to.clone();
        player.onGround = onGround;
        player.fallDistance = onGround ? 0 : y < from.getY() ? player.fallDistance + (float) (from.getY() - y) : player.fallDistance;
        // Every move line fires PlayerMoveEvent here. A real server fires it only after more than
        // 1/16 of a block of movement, or more than 10 degrees of turn, since the last event.
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to.clone());
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            player.location = from.clone();
            print("[server] Move of " + name + " cancelled: back at " + describe(from));
        } else if (!event.getTo().equals(to) && player.location.equals(to)) {
            player.teleport(event.getTo());
        }
    }

    /** TARGET is an online player, else the nearest entity of that type, spawned one block in front of the player if there is none. */
    public void hit(String name, String targetName) {
        PlayerImpl player = online(name);
        Entity target = players.get(targetName.toLowerCase(Locale.ROOT));
        if (target == null) {
            EntityType type = EntityType.valueOf(targetName.toUpperCase(Locale.ROOT));
            double best = Double.MAX_VALUE;
            for (EntityImpl entity : world.entities) {
                if (entity.getType() == type && entity.getLocation().distance(player.getLocation()) < best) {
                    best = entity.getLocation().distance(player.getLocation());
                    target = entity;
                }
            }
            if (target == null) {
                Location at = player.getLocation();
                at.setPitch(0);
                target = world.spawnEntity(at.add(at.getDirection()), type);
            }
        }
        // The client's use-entity (attack) packet and its arm swing, which a 1.8 client sends first.
        PacketContainer attack = new PacketContainer(Client.USE_ENTITY);
        attack.getIntegers().write(0, target.getEntityId());
        attack.getEntityUseActions().write(0, EntityUseAction.ATTACK);
        boolean legacy = player.getProtocolVersion() <= LEGACY_PROTOCOL;
        if (legacy) {
            clientPacket(player, new PacketContainer(Client.ARM_ANIMATION));
        }
        boolean attacked = clientPacket(player, attack);
        if (!legacy) {
            clientPacket(player, new PacketContainer(Client.ARM_ANIMATION));
        }
        if (!attacked) {
            return;
        }
        // The damage is always 1.0 here, where a real server works it out from the held item,
        // enchantments and effects.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player, target, DamageCause.ENTITY_ATTACK, 1.0);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[server] Hit of " + name + " on " + target.getName() + " cancelled");
        } else {
            ((EntityImpl) target).damage(event.getDamage());
        }
    }

    /** The block is in the world while the event runs, as the item in the player's hand; a cancelled place takes it back. */
    public void place(String name, int x, int y, int z, Material type) {
        PlayerImpl player = online(name);
        ItemStack item = new ItemStack(type);
        player.getInventory().setItem(player.getInventory().getHeldItemSlot(), item);
        // The client's block-place packet (USE_ITEM from 1.9 on), then its arm swing.
        boolean placed = clientPacket(player, new PacketContainer(player.getProtocolVersion() <= LEGACY_PROTOCOL ? Client.BLOCK_PLACE : Client.USE_ITEM));
        clientPacket(player, new PacketContainer(Client.ARM_ANIMATION));
        if (!placed) {
            return;
        }
        Block block = world.getBlockAt(x, y, z);
        BlockState replaced = block.getState();
        block.setType(type);
        BlockPlaceEvent event = new BlockPlaceEvent(block, replaced, block.getRelative(BlockFace.DOWN), item, player, true);
        pluginManager.callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            block.setType(replaced.getType());
            print("[server] Place of " + type + " by " + name + " at " + x + " " + y + " " + z + " cancelled");
        }
    }

    public void open(String name, InventoryType type) {
        PlayerImpl player = online(name);
        ViewImpl view = new ViewImpl(new InventoryImpl(type, type.getDefaultSize(), type.getDefaultTitle()), player);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            print("[server] Opening of " + type + " by " + name + " cancelled");
        } else {
            player.openInventory(view);
        }
    }

    /** A left click on a raw slot of the player's open window (their own inventory if none is open). */
    public void click(String name, int rawSlot) {
        PlayerImpl player = online(name);
        ViewImpl view = (ViewImpl) player.getOpenInventory();
        // The client's window-click packet: window id (0: the player's own inventory), slot, button, mode.
        PacketContainer packet = new PacketContainer(Client.WINDOW_CLICK);
        packet.getIntegers().write(0, view.getType() == InventoryType.CRAFTING ? 0 : 1).write(1, rawSlot).write(2, 0).write(3, 0);
        if (!clientPacket(player, packet)) {
            return;
        }
        InventoryAction action = view.getItem(rawSlot) == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL;
        InventoryClickEvent event = new InventoryClickEvent(view, view.slotType(rawSlot), rawSlot, ClickType.LEFT, action);
        // Only the event fires, and no item moves whatever its result. A real server carries out
        // the click unless it is denied.
        pluginManager.callEvent(event);
        if (event.getResult() == Event.Result.DENY) {
            print("[server] Click of " + name + " on slot " + rawSlot + " cancelled");
        }
    }

    public void registerChannel(String name, String channel) {
        PlayerImpl player = online(name);
        // The client's register packet goes here.
        if (player.channels.add(channel)) {
            pluginManager.callEvent(new PlayerRegisterChannelEvent(player, channel));
        }
    }

    public void pluginMessage(String name, String channel, String text) {
        PlayerImpl player = online(name);
        // The client's custom-payload packet goes here.
        messenger.dispatchIncomingMessage(player, channel, text.getBytes(StandardCharsets.UTF_8));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (PlayerImpl player : players.values()) {
                if (player.getProtocolVersion() <= LEGACY_PROTOCOL) {
                    Location at = player.getLocation();
                    clientPacket(player, flying(Client.FLYING, at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch(), player.isOnGround()));
                }
            }
            scheduler.tick();
        }
    }

    /** The packet line: TYPE is a PacketType.Play.Client name, each field KIND INDEX=VALUE. */
    public void packet(String name, String typeName, String... fields) {
        PlayerImpl player = online(name);
        PacketContainer packet;
        try {
            packet = new PacketContainer((PacketType) Client.class.getField(typeName.toUpperCase(Locale.ROOT)).get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no client packet type " + typeName);
        }
        for (String field : fields) {
            Matcher m = Pattern.compile("([a-z]+)(\\d+)=(.*)").matcher(field);
            if (!m.matches()) {
                throw new IllegalArgumentException("field " + field + ": KIND INDEX=VALUE");
            }
            int index = Integer.parseInt(m.group(2));
            String value = m.group(3);
            switch (m.group(1)) {
                case "int": packet.getIntegers().write(index, Integer.valueOf(value)); break;
                case "short": packet.getShorts().write(index, Short.valueOf(value)); break;
                case "long": packet.getLongs().write(index, Long.valueOf(value)); break;
                case "float": packet.getFloat().write(index, Float.valueOf(value)); break;
                case "double": packet.getDoubles().write(index, Double.valueOf(value)); break;
                case "boolean": packet.getBooleans().write(index, Boolean.valueOf(value)); break;
                case "byte": packet.getBytes().write(index, Byte.valueOf(value)); break;
                case "string": packet.getStrings().write(index, value); break;
                case "action": packet.getPlayerActions().write(index, PlayerAction.valueOf(value)); break;
                case "use": packet.getEntityUseActions().write(index, EntityUseAction.valueOf(value)); break;
                default: throw new IllegalArgumentException("field kind " + m.group(1) + ": int, short, long, float, double, boolean, byte, string, action, use");
            }
        }
        clientPacket(player, packet);
    }

    /** The client sends a play packet: the packet listeners see it; false if one of them cancelled it (the server drops it). */
    private boolean clientPacket(PlayerImpl player, PacketContainer packet) {
        if (ProtocolLibrary.getProtocolManager().handleClientPacket(player, packet).isCancelled()) {
            print("[server] " + packet.getType().name() + " packet of " + player.getName() + " cancelled");
            return false;
        }
        return true;
    }

    /** A flying packet as the client lays it out: x, y, z; yaw, pitch; on ground, has position, has look (0 where it has none). */
    private static PacketContainer flying(PacketType type, double x, double y, double z, float yaw, float pitch, boolean onGround) {
        boolean hasPosition = type == Client.POSITION || type == Client.POSITION_LOOK;
        boolean hasLook = type == Client.LOOK || type == Client.POSITION_LOOK;
        PacketContainer packet = new PacketContainer(type);
        packet.getDoubles().write(0, hasPosition ? x : 0).write(1, hasPosition ? y : 0).write(2, hasPosition ? z : 0);
        packet.getFloat().write(0, hasLook ? yaw : 0F).write(1, hasLook ? pitch : 0F);
        packet.getBooleans().write(0, onGround).write(1, hasPosition).write(2, hasLook);
        return packet;
    }

    private void shutdown() {
        if (!running) {
            return;
        }
        for (org.bukkit.plugin.Plugin loaded : pluginManager.getPlugins()) {
            pluginManager.disablePlugin(loaded);
        }
        running = false;
        scheduler.shutdown();
        if (licence != null) {
            licence.stop();
        }
        print("[server] Stopped");
    }

    @Override
    public String getName() {
        return "Standin";
    }

    @Override
    public String getVersion() {
        return "git-Standin-1.0 (MC: 1.13.2)";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(new ArrayList<>(players.values()));
    }

    /** The online player of that name, or else the one whose name starts with it. */
    @Override
    public Player getPlayer(String name) {
        // Unlike Bukkit, which picks the prefix match with the shortest name, this returns the
        // first prefix match the map yields.
        String lower = name.toLowerCase(Locale.ROOT);
        Player found = players.get(lower);
        if (found == null) {
            for (PlayerImpl player : players.values()) {
                if (player.getName().toLowerCase(Locale.ROOT).startsWith(lower)) {
                    return player;
                }
            }
        }
        return found;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return scoreboards;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Runs a plug-in command; a command no plug-in declared gets the server's "Unknown command" answer. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print("[server] " + sender.getName() + " issued server command: /" + commandLine);
        // Runs of spaces split as one here. Bukkit splits on every single space, so "/cmd a  b"
        // gives it an empty argument between a and b.
        String[] parts = commandLine.trim().split(" +", -1);
        String label = parts[0].toLowerCase(Locale.ROOT);
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        // The command's exception is logged and the sender told here. Bukkit's dispatchCommand
        // passes it on to the caller as a CommandException.
        try {
            command.execute(sender, label, args);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin " + command.getPlugin().getDescription().getFullName(), t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    @Override
    public int broadcastMessage(String message) {
        for (PlayerImpl player : players.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return players.size();
    }

    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == mainThread;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
