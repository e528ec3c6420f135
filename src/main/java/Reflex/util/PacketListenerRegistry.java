package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Getter;
import lombok.Setter;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.Bukkit;

@RuntimeFlag
@RuntimeHint
public class PacketListenerRegistry {
    public PacketListenerRegistry(Reflex reflex) {
        String key = getLookupKey();

        playerData = new ConcurrentHashMap<>();

        ProtocolLibrary.getProtocolManager().addPacketListener(new ChatPacketListener2(this, reflex, ListenerPriority.LOWEST, new PacketType[]
                {
                        PacketUtil.KEEP_ALIVE, PacketUtil.CHAT
                }, reflex));

        ProtocolLibrary.getProtocolManager().addPacketListener(new ChatPacketListener(this, reflex, ListenerPriority.MONITOR, new PacketType[]
                {
                        PacketUtil.CHAT
                }));

        ProtocolLibrary.getProtocolManager().addPacketListener(new MovementPacketListener(this, reflex, ListenerPriority.HIGHEST, new PacketType[]
                {
                        PacketUtil.FLYING,
                        PacketUtil.POSITION,
                        PacketUtil.LOOK,
                        PacketUtil.POSITION_LOOK,
                        PacketUtil.USE_ENTITY,
                        PacketUtil.ARM_ANIMATION,
                        PacketUtil.BLOCK_DIG,
                        PacketUtil.BLOCK_PLACE,
                        PacketUtil.ENTITY_ACTION,
                        PacketUtil.HELD_ITEM_SLOT,
                        PacketUtil.STEER_VEHICLE,
                        PacketUtil.ABILITIES,
                        PacketUtil.KEEP_ALIVE,
                        PacketUtil.WINDOW_CLICK,
                        PacketUtil.CLOSE_WINDOW,
                        PacketUtil.TRANSACTION,
                        PacketUtil.SET_CREATIVE_SLOT,
                        PacketUtil.ENCHANT_ITEM,
                        PacketUtil.UPDATE_SIGN,
                        PacketUtil.TAB_COMPLETE,
                        PacketUtil.SETTINGS,
                        PacketUtil.CLIENT_COMMAND,
                        PacketUtil.CUSTOM_PAYLOAD,
                        PacketUtil.SPECTATE,
                        PacketUtil.RESOURCE_PACK_STATUS,
                        PacketUtil.USE_ITEM,
                        PacketUtil.TELEPORT_ACCEPT
                }, reflex));

        boolean enabled;

        while (true) {
            // runtime check against ReaderOwner's value
            if ((ReaderOwner.read(ReaderOwner.SOURCE) ^ 0x9513) != 480848) {
                Bukkit.getScheduler().runTask(reflex, () -> {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                });

                if (key == null) {
                    continue;
                }

                enabled = (boolean) reflex.getSetting(strings[1], true);
                break;
            }

            enabled = (boolean) reflex.getSetting(strings[0], true);

            if (key != null) {
                break;
            }

            if (enabled) {
                Broadcasts.scheduleBroadcast((PlayerHandler) PacketUtil::update, 1);
            }

            enabled = (boolean) reflex.getSetting(strings[1], true);
            break;
        }

        if (key == null && enabled) {
            Bukkit.getScheduler().scheduleSyncRepeatingTask(reflex, () -> Bukkit.getOnlinePlayers().forEach(pl -> PlayerData.of(pl).tick()), 1L, 1L);
            return;
        }

        Broadcasts.scheduleEach((DataCallback) PlayerData::tick, 1);
    }

    @Getter @Setter
    private static boolean ready;

    @Getter private final Map playerData;

    private static final String[] strings;
    @Getter @Setter private static String lookupKey;

    static {
        String[] decoded = new String[2];
        int decoDone = 0;
        String encoded = "";
        int ru = "".length();
        char lastChar = '\u0010';
        setLookupKey(null);
        int cycleStart = -1;

        while (true) {
            if (encoded.isEmpty()) break;
            ++cycleStart;
            char[] enc = encoded.substring(cycleStart, cycleStart + lastChar).toCharArray();

            /* string decrypt routine */

            int i = 0;
            int key = 46;

            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 107;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                enc[i] = (char) (enc[i] ^ (key ^ mask));
                ++i;
            } while (i < enc.length);

            /* end of string decrypt routine */

            String s = new String(enc).intern();

            decoded[decoDone++] = s;

            if ((cycleStart += lastChar) >= ru) {
                break;
            }

            lastChar = encoded.charAt(cycleStart);
        }

        strings = decoded;
        ready = false;
    }

    static boolean checkReady() {
        return ready;
    }

    static Map access$getPlayerData(PacketListenerRegistry that) {
        return that.playerData;
    }
}
