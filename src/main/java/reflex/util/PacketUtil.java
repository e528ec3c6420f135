/*
 * Central helpers for ProtocolLib packets: packet-type constants, typed field readers, predicates
 * that classify packets, and send methods. Each field reader either reads the container directly
 * or, when Reflex packet caching is on, goes through a PacketValueCache stored per container in
 * valueCaches. The predicates use these readers, so they see cached values too. Cache entries stay
 * until removeExpired drops those unused for five seconds, so that method has to be called
 * periodically. The send methods wrap any failure in a RuntimeException, and a successful send is
 * logged to PacketSpy.
 */
package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Play.Client;
import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Every member is static, so the class is used only through its constants and static methods and
 * keeps its state in static fields.
 */
public class PacketUtil
{

    /**
     * Client packet types are assigned once in the static initializer from ProtocolLib's Client
     * constants, and the predicates below compare against them with equals.
     */
    public static final PacketType clientFlying;
    public static final PacketType clientPosition;
    public static final PacketType clientLook;
    public static final PacketType clientPositionLook;
    public static final PacketType clientUseEntity;
    public static final PacketType clientUseItem;
    public static final PacketType clientEntityAction;
    public static final PacketType clientBlockPlace;
    public static final PacketType clientArmAnimation;
    public static final PacketType clientKeepAlive;
    public static final PacketType clientTransaction;
    public static final PacketType clientAbilities;
    public static final PacketType clientCommand;
    public static final PacketType clientChat;
    public static final PacketType clientSettings;
    public static final PacketType clientHeldItemSlot;
    public static final PacketType clientVehicleMove;
    public static final PacketType clientResourcePackStatus;
    public static final PacketType clientWindowClick;
    /**
     * Holds the four movement types (flying, position, look, position-look), the same set that
     * isPlayerMove and isMoveOrLook test.
     */
    public static final PacketType[] clientMovePackets;

    /**
     * Server packet types, also assigned once in the static initializer.
     */
    public static final PacketType serverEntityVelocity;
    public static final PacketType serverKeepAlive;
    public static final PacketType serverTransaction;
    public static final PacketType serverScoreboardTeam;
    public static final PacketType serverAbilities;
    public static final PacketType serverEntityMetadata;
    public static final PacketType serverAnimation;
    public static final PacketType serverChat;
    public static final PacketType serverResourcePackSend;

    /**
     * Boxed so that null can mean "not yet computed"; checkClientVersion fills it on first use
     * with whether the detected server version is V1_8_X.
     */
    private static Boolean v18Cached;
    // Cached field values per packet, used when packet caching is enabled
    private static final Map<PacketContainer, PacketValueCache> valueCaches;
    /**
     * Three BaseCheck slots, created in the static initializer through setStates and reachable
     * only through the accessors at the end of the class.
     */
    private static BaseCheck[] states;
    /**
     * A ten-entry table that other methods index at fixed positions: readPlayerAction,
     * checkClientVersion and the error texts of the send methods.
     */
    private static final String[] messages;
    static {
        final String[] decoded = new String[10];
        int count = 0;
        setStates(new BaseCheck[3]);

        // Two packed tables: every entry is preceded by its length and XOR-masked with the table's key
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u0015';
        int key = 94;
        boolean secondTable = false;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 85;
                        break;
                    }
                    case 1: {
                        mask = 33;
                        break;
                    }
                    case 2: {
                        mask = 122;
                        break;
                    }
                    case 3: {
                        mask = 62;
                        break;
                    }
                    case 4: {
                        mask = 89;
                        break;
                    }
                    case 5: {
                        mask = 74;
                        break;
                    }
                    default: {
                        mask = 37;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondTable) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0016';
            key = 66;
            pos = -1;
            secondTable = true;
        }
        messages = decoded;

        // Each static final constant must be assigned exactly once in this block, so adding a type
        // means both declaring it above and assigning it here.
        clientFlying = Client.FLYING;
        clientPosition = Client.POSITION;
        clientLook = Client.LOOK;
        clientPositionLook = Client.POSITION_LOOK;
        clientUseEntity = Client.USE_ENTITY;
        clientUseItem = Client.USE_ITEM;
        clientEntityAction = Client.ENTITY_ACTION;
        clientBlockPlace = Client.BLOCK_PLACE;
        clientArmAnimation = Client.ARM_ANIMATION;
        clientKeepAlive = Client.KEEP_ALIVE;
        clientTransaction = Client.TRANSACTION;
        clientAbilities = Client.ABILITIES;
        clientCommand = Client.CLIENT_COMMAND;
        clientChat = Client.CHAT;
        clientSettings = Client.SETTINGS;
        clientHeldItemSlot = Client.HELD_ITEM_SLOT;
        clientVehicleMove = Client.VEHICLE_MOVE;
        clientResourcePackStatus = Client.RESOURCE_PACK_STATUS;
        clientWindowClick = Client.WINDOW_CLICK;

        // The order is flying, position, look, position-look, and callers that iterate it see that
        // order.
        clientMovePackets = new PacketType[] {
                clientFlying,
                clientPosition,
                clientLook,
                clientPositionLook
        };

        serverEntityVelocity = Server.ENTITY_VELOCITY;
        serverKeepAlive = Server.KEEP_ALIVE;
        serverTransaction = Server.TRANSACTION;
        serverScoreboardTeam = Server.SCOREBOARD_TEAM;
        serverAbilities = Server.ABILITIES;
        serverEntityMetadata = Server.ENTITY_METADATA;
        serverAnimation = Server.ANIMATION;
        serverChat = Server.CHAT;
        serverResourcePackSend = Server.RESOURCE_PACK_SEND;

        // Starting at null makes the first checkClientVersion call detect the server version;
        // later calls reuse the answer.
        v18Cached = null;
        valueCaches = new ConcurrentHashMap<PacketContainer, PacketValueCache>();
    }

    /**
     * Reads the container directly and never uses the value cache, unlike getPlayerAction. An
     * IllegalArgumentException whose message contains messages[1] is turned into
     * START_RIDING_JUMP; any other one is rethrown unchanged.
     */
    public static PlayerAction readPlayerAction(final PacketContainer container, final int index) {
        try {
            return container.getPlayerActions().read(index);
        }
        catch (IllegalArgumentException cause) {
            // Failures with a specific message are mapped to START_RIDING_JUMP instead of being rethrown
            if (cause.getMessage().contains(PacketUtil.messages[1])) {
                return PlayerAction.START_RIDING_JUMP;
            }
            throw cause;
        }
    }
    
    /**
     * With caching off, each call reads the container again. With caching on, valueCacheOf returns
     * the one PacketValueCache for this container, so repeated reads of the same packet go through
     * a shared entry. The getters that follow use the same two-way pattern for their own field
     * types.
     */
    public static Integer getInteger(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getIntegers().read(index);
        }
        return valueCacheOf(container).getInteger(index);
    }
    
    public static Short getShort(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getShorts().read(index);
        }
        return valueCacheOf(container).getShort(index);
    }
    
    /**
     * Same pattern for long fields; with caching on, the value comes from the container's
     * PacketValueCache rather than from getLongs.
     */
    public static Long getLong(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getLongs().read(index);
        }
        return valueCacheOf(container).getLong(index);
    }
    
    public static Float getFloat(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getFloat().read(index);
        }
        return valueCacheOf(container).getFloat(index);
    }
    
    public static Double getDouble(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getDoubles().read(index);
        }
        return valueCacheOf(container).getDouble(index);
    }
    
    /**
     * isMoveOrLook reads boolean index 1 through this method, so it is cached when caching is on.
     */
    public static Boolean getBoolean(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getBooleans().read(index);
        }
        return valueCacheOf(container).getBoolean(index);
    }
    
    /**
     * isAttack relies on this reader on servers at 1.7 or older.
     */
    public static Byte getByte(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getBytes().read(index);
        }
        return valueCacheOf(container).getByte(index);
    }
    
    public static String getString(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getStrings().read(index);
        }
        return valueCacheOf(container).getString(index);
    }
    
    /**
     * The cached counterpart of readPlayerAction; it does not map failures to START_RIDING_JUMP.
     * The sneaking predicates use it.
     */
    public static PlayerAction getPlayerAction(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getPlayerActions().read(index);
        }
        return valueCacheOf(container).getPlayerAction(index);
    }
    
    /**
     * isAttack uses this on servers newer than 1.7.
     */
    public static EntityUseAction getEntityUseAction(final PacketContainer container, final int index) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return container.getEntityUseActions().read(index);
        }
        return valueCacheOf(container).getEntityUseAction(index);
    }
    
    /**
     * Returns at once when caching is off, because the getters then never fill the map. Otherwise
     * each entry whose last use is more than 5000 ms ago has its cache cleared and is removed. For
     * example, an entry last used 6 s ago goes, and one used 4 s ago stays.
     */
    public static void removeExpired() {
        if (!Reflex.getInstance().isPacketCaching()) {
            return;
        }
        // Keys are collected first and removed only after the loop, so the map is not changed
        // while its key set is being iterated.
        final List<PacketContainer> list = new ArrayList<PacketContainer>();
        for (final PacketContainer cached : PacketUtil.valueCaches.keySet()) {
            final PacketValueCache packetValueCache = PacketUtil.valueCaches.get(cached);
            if (packetValueCache.getLastUse().hasElapsedMillis(5000L)) {
                list.add(cached);
                packetValueCache.clear();
            }
        }
        list.forEach(PacketUtil.valueCaches::remove);
    }
    
    /**
     * On a ConcurrentHashMap, computeIfAbsent is atomic, so two threads reading the same packet at
     * once get the same PacketValueCache. Its constructor receives the container.
     */
    private static PacketValueCache valueCacheOf(final PacketContainer packetContainer) {
        return PacketUtil.valueCaches.computeIfAbsent(packetContainer, PacketValueCache::new);
    }
    
    /**
     * Only the four movement types can return true, and then only when boolean field 1 is false.
     * Any other type gives false. The packet must not be null, because its type is read without a
     * check.
     */
    public static boolean isMoveOrLook(final PacketContainer packet) {
        if (packet.getType().equals(PacketUtil.clientLook)
                || packet.getType().equals(PacketUtil.clientFlying)
                || packet.getType().equals(PacketUtil.clientPosition)
                || packet.getType().equals(PacketUtil.clientPositionLook)) {
            return !getBoolean(packet, 1);
        }
        return false;
    }
    
    /**
     * Null-safe: true only for position and position-look, the two movement types that carry
     * coordinates.
     */
    public static boolean isPositionPacket(final PacketContainer packet) {
        if (packet == null) {
            return false;
        }
        if (packet.getType().equals(PacketUtil.clientPosition)) {
            return true;
        }
        return packet.getType().equals(PacketUtil.clientPositionLook);
    }
    
    /**
     * Null-safe: false for anything other than a use-entity packet. The way the action is read
     * depends on the detected server version.
     */
    public static boolean isAttack(final PacketContainer packet) {
        if (packet == null) {
            return false;
        }
        if (!packet.getType().equals(PacketUtil.clientUseEntity)) {
            return false;
        }
        // Newer servers expose the use action as an enum, older ones as a raw byte
        if (ServerVersionDetector.detectVersion().getOrder() > MinecraftVersion.V1_7_X.getOrder()) {
            return getEntityUseAction(packet, 0).equals(EntityUseAction.ATTACK);
        }
        // On 1.7 and older, the action byte at index 0 is unboxed and compared with 1.
        return getByte(packet, 0) == 1;
    }
    
    /**
     * True for both start and stop sneaking, so it marks any change of sneak state rather than the
     * current state.
     */
    public static boolean isSneaking(final PacketContainer container) {
        if (container == null) {
            return false;
        }
        if (!container.getType().equals(PacketUtil.clientEntityAction)) {
            return false;
        }
        final PlayerAction action = getPlayerAction(container, 0);
        return action == PlayerAction.START_SNEAKING || action == PlayerAction.STOP_SNEAKING;
    }
    
    public static boolean isStartSneaking(final PacketContainer container) {
        if (container == null) {
            return false;
        }
        if (!container.getType().equals(PacketUtil.clientEntityAction)) {
            return false;
        }
        return getPlayerAction(container, 0) == PlayerAction.START_SNEAKING;
    }
    
    public static boolean isStopSneaking(final PacketContainer container) {
        if (container == null) {
            return false;
        }
        if (!container.getType().equals(PacketUtil.clientEntityAction)) {
            return false;
        }
        return getPlayerAction(container, 0) == PlayerAction.STOP_SNEAKING;
    }
    
    /**
     * The packet may be null, but entity must not be, because its id is read. Integer field 0 must
     * equal that entity id before the animation number is checked.
     */
    public static boolean isDamageAnimation(final PacketContainer container, final Entity entity) {
        if (container == null) {
            return false;
        }
        if (!container.getType().equals(PacketUtil.serverAnimation)) {
            return false;
        }
        if (getInteger(container, 0) != entity.getEntityId()) {
            return false;
        }
        // animation 1: the entity takes damage
        return getInteger(container, 1) == 1;
    }
    
    /**
     * Null-safe check on the packet type alone; no field of the packet is read.
     */
    public static boolean isBlockPlace(final PacketContainer container) {
        if (container == null) {
            return false;
        }
        return container.getType().equals(PacketUtil.clientBlockPlace);
    }
    
    /**
     * Tests the same four types as isMoveOrLook but ignores boolean field 1, so it is true for
     * every movement packet. A null packet throws.
     */
    public static boolean isPlayerMove(final PacketContainer packet) {
        if (packet.getType().equals(PacketUtil.clientFlying)) {
            return true;
        }
        if (packet.getType().equals(PacketUtil.clientPosition)) {
            return true;
        }
        if (packet.getType().equals(PacketUtil.clientLook)) {
            return true;
        }
        return packet.getType().equals(PacketUtil.clientPositionLook);
    }
    
    /**
     * Returns null for a null packet or any type other than entity velocity. Integer fields 1 to 3
     * are raw units of 1/8000, so the raw values 4000, -8000 and 0 give the vector (0.5, -1.0,
     * 0.0).
     */
    public static Vector getVelocity(final PacketContainer container) {
        if (container == null) {
            return null;
        }
        if (!container.getType().equals(PacketUtil.serverEntityVelocity)) {
            return null;
        }
        final int x = getInteger(container, 1);
        final int y = getInteger(container, 2);
        final int z = getInteger(container, 3);
        return new Vector(x / 8000.0, y / 8000.0, z / 8000.0);
    }
    
    /**
     * On servers other than V1_8_X it does nothing after the first call. On 1.8, if the setting
     * keyed by messages[6] is true (it defaults to true), a HealthWatchableSender for this player
     * is scheduled on the primary TaskScheduler.
     */
    public static void checkClientVersion(final Player player) {
        if (PacketUtil.v18Cached == null) {
            PacketUtil.v18Cached = ServerVersionDetector.detectVersion() == MinecraftVersion.V1_8_X;
        }
        if (!PacketUtil.v18Cached) {
            return;
        }
        // getSetting's result is cast to Boolean and unboxed, so the stored setting has to be a
        // boolean.
        if ((Boolean)Reflex.getInstance().getSetting(PacketUtil.messages[6], true)) {
            TaskScheduler.getPrimary().scheduleTask(new HealthWatchableSender(PacketUtil.messages[5], player));
        }
    }
    
    /**
     * Sends synchronously through the ProtocolManager and logs to PacketSpy with the async flag
     * false only after the send succeeds. Any exception is rethrown as a RuntimeException whose
     * message includes the packet, the player name and the current thread name.
     */
    public static void sendDirect(final Player player, final PacketContainer packetContainer) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packetContainer);
            PacketSpy.logPacket(player, packetContainer, false);
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            final String[] array = PacketUtil.messages;
            // The message is assembled from fixed table entries, with the packet, player and
            // thread values placed between them.
            throw new RuntimeException(sb.append(array[8]).append(packetContainer.toString()).append(array[2]).append(player.getName()).append(array[0]).append(Thread.currentThread().getName()).toString(), ex);
        }
    }
    
    /**
     * On the primary thread it sends at once. From any other thread it schedules the send with
     * runTask and returns before the packet goes out. A failure inside that scheduled task
     * surfaces on the main thread and is not caught here.
     */
    public static void sendOnMainThread(final Player player, final PacketContainer packetContainer) {
        try {
            if (Bukkit.isPrimaryThread()) {
                sendDirect(player, packetContainer);
                return;
            }
            Bukkit.getScheduler().runTask(Reflex.getInstance(), () -> sendDirect(player, packetContainer));
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            final String[] array = PacketUtil.messages;
            // sendDirect already wraps its failures, so an immediate send failure arrives here
            // wrapped a second time.
            throw new RuntimeException(sb.append(array[4]).append(packetContainer.toString()).append(array[9]).append(player.getName()).append(array[7]).toString(), ex);
        }
    }
    
    /**
     * Sends through ProtocolLib's asynchronous packet stream, not the main protocol manager, and
     * logs to PacketSpy with the async flag true. Failures are wrapped the same way as in
     * sendOnMainThread, with a different closing table entry.
     */
    public static void sendAsync(final Player player, final PacketContainer packetContainer) {
        try {
            ProtocolLibrary.getProtocolManager().getAsynchronousManager().getPacketStream().sendServerPacket(player, packetContainer);
            PacketSpy.logPacket(player, packetContainer, true);
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            final String[] array = PacketUtil.messages;
            throw new RuntimeException(sb.append(array[4]).append(packetContainer.toString()).append(array[9]).append(player.getName()).append(array[3]).toString(), ex);
        }
    }
    
    /**
     * Returns the map itself, so changes made through it affect the same entries that the getters
     * and removeExpired use.
     */
    public static Map<PacketContainer, PacketValueCache> getValueCaches() {
        return PacketUtil.valueCaches;
    }
    
    /**
     * Replaces the whole array; the static initializer uses this to install three empty slots.
     */
    public static void setStates(final BaseCheck[] states) {
        PacketUtil.states = states;
    }
    
    public static BaseCheck[] getStates() {
        return PacketUtil.states;
    }
}
