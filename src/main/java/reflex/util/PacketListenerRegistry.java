/*
 * Registers three ProtocolLib packet listeners, each handed this registry and the Reflex instance.
 * They run at lowest, monitor and highest priority and cover keep-alive plus chat, chat alone, and
 * a wide set of client play packets. A loop then reads two boolean settings, keyed by the static
 * strings array built in the static initializer, and the lookup key to choose how PlayerData
 * ticking is scheduled. It uses either a one-tick repeating Bukkit task over online players or
 * Broadcasts.scheduleEach. A static ready flag starts false and is reported by checkReady.
 */
package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.PacketType.Play.Client;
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

        // Assigned before the listeners receive this, so playerData is already non-null once they
        // hold the registry.
        playerData = new ConcurrentHashMap<>();

        ProtocolLibrary.getProtocolManager().addPacketListener(new KeepAliveChatPacketListener(this, reflex, ListenerPriority.LOWEST, new PacketType[]
                {
                        Client.KEEP_ALIVE, Client.CHAT
                }, reflex));

        ProtocolLibrary.getProtocolManager().addPacketListener(new ChatPacketListener(this, reflex, ListenerPriority.MONITOR, new PacketType[]
                {
                        Client.CHAT
                }));

        ProtocolLibrary.getProtocolManager().addPacketListener(new ClientPacketListener(this, reflex, ListenerPriority.HIGHEST, new PacketType[]
                {
                        Client.FLYING,
                        Client.POSITION,
                        Client.LOOK,
                        Client.POSITION_LOOK,
                        Client.USE_ENTITY,
                        Client.ARM_ANIMATION,
                        Client.BLOCK_DIG,
                        Client.BLOCK_PLACE,
                        Client.ENTITY_ACTION,
                        Client.HELD_ITEM_SLOT,
                        Client.STEER_VEHICLE,
                        Client.ABILITIES,
                        Client.KEEP_ALIVE,
                        Client.WINDOW_CLICK,
                        Client.CLOSE_WINDOW,
                        Client.TRANSACTION,
                        Client.SET_CREATIVE_SLOT,
                        Client.ENCHANT_ITEM,
                        Client.UPDATE_SIGN,
                        Client.TAB_COMPLETE,
                        Client.SETTINGS,
                        Client.CLIENT_COMMAND,
                        Client.CUSTOM_PAYLOAD,
                        Client.SPECTATE,
                        Client.RESOURCE_PACK_STATUS,
                        Client.USE_ITEM,
                        Client.TELEPORT_ACCEPT
                }, reflex));

        boolean enabled;

        // Every branch ends in break with enabled taken from one of the two settings, except the
        // branch where the check fails and key is null, which goes round again.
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

                // getSetting is given true as its default, and its result is cast to boolean.
                enabled = (boolean) reflex.getSetting(strings[1], true);
                break;
            }

            enabled = (boolean) reflex.getSetting(strings[0], true);

            // With a non-null key, enabled keeps the first setting's value and the client-version
            // broadcast is skipped.
            if (key != null) {
                break;
            }

            if (enabled) {
                // This runs only when key is null and the first setting is on. enabled is then
                // reread from the second setting, so the scheduling below follows strings[1].
                Broadcasts.scheduleBroadcast((PlayerHandler) PacketUtil::checkClientVersion, 1);
            }

            enabled = (boolean) reflex.getSetting(strings[1], true);
            break;
        }

        // With a null key and the setting true, every online player is ticked each server tick
        // after a one-tick delay. The return keeps scheduleEach from also being used. Any other
        // case falls through to scheduleEach with interval 1.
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
        // lookupKey is set to null during class initialisation, so the constructor reads null
        // unless the setter runs in between.
        setLookupKey(null);
        int cycleStart = -1;

        while (true) {
            if (encoded.isEmpty()) break;
            ++cycleStart;
            // The current length char gives the size of the chunk that follows it.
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
                // Each char is XORed with key ^ mask, and the mask cycles through seven values by
                // i % 7.
                enc[i] = (char) (enc[i] ^ (key ^ mask));
                ++i;
            } while (i < enc.length);

            /* end of string decrypt routine */

            String s = new String(enc).intern();

            decoded[decoDone++] = s;

            // Moves past the chunk and stops once the end of the encoded text is reached.
            // Otherwise the next char gives the next chunk length, and the increment above skips
            // over it.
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

    /**
     * Returns the given instance's map, the same object getPlayerData returns.
     */
    static Map access$getPlayerData(PacketListenerRegistry that) {
        return that.playerData;
    }
}
