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

public class PacketUtil
{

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
    public static final PacketType[] clientMovePackets;

    public static final PacketType serverEntityVelocity;
    public static final PacketType serverKeepAlive;
    public static final PacketType serverTransaction;
    public static final PacketType serverScoreboardTeam;
    public static final PacketType serverAbilities;
    public static final PacketType serverEntityMetadata;
    public static final PacketType serverAnimation;
    public static final PacketType serverChat;
    public static final PacketType serverResourcePackSend;

    private static Boolean v18Cached;
    // Cached field values per packet, used when packet caching is enabled
    private static final Map<PacketContainer, PacketValueCache> trackers;
    private static BaseCheck[] states;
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

        v18Cached = null;
        trackers = new ConcurrentHashMap<PacketContainer, PacketValueCache>();
    }

    public static PlayerAction readPlayerAction(final PacketContainer container, final int n) {
        try {
            return (PlayerAction)container.getPlayerActions().read(n);
        }
        catch (IllegalArgumentException cause) {
            // Failures with a specific message are mapped to START_RIDING_JUMP instead of being rethrown
            if (cause.getMessage().contains(PacketUtil.messages[1])) {
                return PlayerAction.START_RIDING_JUMP;
            }
            throw cause;
        }
    }
    
    public static Integer getInteger(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (Integer)container.getIntegers().read(n);
        }
        return trackerFor(container).getInteger(n);
    }
    
    public static Short getShort(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (Short)container.getShorts().read(n);
        }
        return trackerFor(container).getShort(n);
    }
    
    public static Long getLong(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (Long)container.getLongs().read(n);
        }
        return trackerFor(container).getLong(n);
    }
    
    public static Float getFloat(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (Float)container.getFloat().read(n);
        }
        return trackerFor(container).getFloat(n);
    }
    
    public static Double getDouble(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (Double)container.getDoubles().read(n);
        }
        return trackerFor(container).getDouble(n);
    }
    
    public static Boolean getBoolean(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (Boolean)container.getBooleans().read(n);
        }
        return trackerFor(container).getBoolean(n);
    }
    
    public static Byte getByte(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (Byte)container.getBytes().read(n);
        }
        return trackerFor(container).getByte(n);
    }
    
    public static String getString(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (String)container.getStrings().read(n);
        }
        return trackerFor(container).getString(n);
    }
    
    public static PlayerAction getPlayerAction(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (PlayerAction)container.getPlayerActions().read(n);
        }
        return trackerFor(container).getPlayerAction(n);
    }
    
    public static EntityUseAction getEntityUseAction(final PacketContainer container, final int n) {
        if (!Reflex.getInstance().isPacketCaching()) {
            return (EntityUseAction)container.getEntityUseActions().read(n);
        }
        return trackerFor(container).getEntityUseAction(n);
    }
    
    public static void removeExpired() {
        if (!Reflex.getInstance().isPacketCaching()) {
            return;
        }
        final List<PacketContainer> list = new ArrayList<PacketContainer>();
        for (final PacketContainer tracked : PacketUtil.trackers.keySet()) {
            final PacketValueCache packetValueCache = PacketUtil.trackers.get(tracked);
            if (packetValueCache.getGuard().hasElapsedMillis(5000L)) {
                list.add(tracked);
                packetValueCache.clear();
            }
        }
        list.forEach(PacketUtil.trackers::remove);
    }
    
    private static PacketValueCache trackerFor(final PacketContainer packetContainer) {
        return PacketUtil.trackers.computeIfAbsent(packetContainer, PacketValueCache::new);
    }
    
    public static boolean isMoveOrLook(final PacketContainer e) {
        if (e.getType().equals(PacketUtil.clientLook)
                || e.getType().equals(PacketUtil.clientFlying)
                || e.getType().equals(PacketUtil.clientPosition)
                || e.getType().equals(PacketUtil.clientPositionLook)) {
            return !getBoolean(e, 1);
        }
        return false;
    }
    
    public static boolean isPositionPacket(final PacketContainer e) {
        if (e == null) {
            return false;
        }
        if (e.getType().equals(PacketUtil.clientPosition)) {
            return true;
        }
        return e.getType().equals(PacketUtil.clientPositionLook);
    }
    
    public static boolean isAttack(final PacketContainer e) {
        if (e == null) {
            return false;
        }
        if (!e.getType().equals(PacketUtil.clientUseEntity)) {
            return false;
        }
        // Newer servers expose the use action as an enum, older ones as a raw byte
        if (ServerVersionDetector.detectVersion().getOrder() > MinecraftVersion.V1_7_X.getOrder()) {
            return getEntityUseAction(e, 0).equals(EntityUseAction.ATTACK);
        }
        return getByte(e, 0) == 1;
    }
    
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
    
    public static boolean isBlockPlace(final PacketContainer container) {
        if (container == null) {
            return false;
        }
        return container.getType().equals(PacketUtil.clientBlockPlace);
    }
    
    public static boolean isPlayerMove(final PacketContainer e) {
        if (e.getType().equals(PacketUtil.clientFlying)) {
            return true;
        }
        if (e.getType().equals(PacketUtil.clientPosition)) {
            return true;
        }
        if (e.getType().equals(PacketUtil.clientLook)) {
            return true;
        }
        return e.getType().equals(PacketUtil.clientPositionLook);
    }
    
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
    
    public static void checkClientVersion(final Player player) {
        if (PacketUtil.v18Cached == null) {
            PacketUtil.v18Cached = ServerVersionDetector.detectVersion() == MinecraftVersion.V1_8_X;
        }
        if (!PacketUtil.v18Cached) {
            return;
        }
        if ((Boolean)Reflex.getInstance().getSetting(PacketUtil.messages[6], true)) {
            TaskScheduler.getPrimary().scheduleTask(new HealthWatchableSender(PacketUtil.messages[5], player));
        }
    }
    
    public static void sendDirect(final Player player, final PacketContainer packetContainer) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packetContainer);
            PacketSpy.logPacket(player, packetContainer, false);
        }
        catch (Exception ex) {
            final StringBuilder sb = new StringBuilder();
            final String[] array = PacketUtil.messages;
            throw new RuntimeException(sb.append(array[8]).append(packetContainer.toString()).append(array[2]).append(player.getName()).append(array[0]).append(Thread.currentThread().getName()).toString(), ex);
        }
    }
    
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
            throw new RuntimeException(sb.append(array[4]).append(packetContainer.toString()).append(array[9]).append(player.getName()).append(array[7]).toString(), ex);
        }
    }
    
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
    
    public static Map<PacketContainer, PacketValueCache> getTrackers() {
        return PacketUtil.trackers;
    }
    
    public static void setStates(final BaseCheck[] states) {
        PacketUtil.states = states;
    }
    
    public static BaseCheck[] getStates() {
        return PacketUtil.states;
    }
}
