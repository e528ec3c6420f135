package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class PacketSpy
{
    private static final Map<Player, TimestampedLog> logs;
    private static String token;
    private static final String[] strings;
    
    public static void logPacket(final Player player, final PacketContainer packet, final boolean inbound) {
        final String current = getToken();
        Object target = player;
        if (current == null) {
            if (!contains(player)) {
                return;
            }
            target = PacketSpy.logs.get(player);
        }
        final TimestampedLog log = (TimestampedLog) target;
        final StringBuilder sb = new StringBuilder();
        String arg;
        if (inbound) {
            arg = strings[1];
        }
        else {
            arg = strings[0];
        }
        log.append(sb.append(arg).append(strings[2]).append(packet.toString()).toString());
    }
    
    public static String drainLog(final Player player) {
        final String current = getToken();
        Object target = player;
        if (current == null) {
            if (!contains(player)) {
                return null;
            }
            target = PacketSpy.logs.get(player);
        }
        final String toString = ((TimestampedLog) target).toString();
        unregister(player);
        return toString;
    }
    
    public static boolean contains(final Player player) {
        return PacketSpy.logs.containsKey(player);
    }
    
    public static boolean toggle(final Player player) {
        final String current = getToken();
        final boolean contains = PacketSpy.logs.containsKey(player);
        if (current != null) {
            return contains;
        }
        if (!contains) {
            PacketSpy.logs.put(player, new TimestampedLog());
            return true;
        }
        PacketSpy.logs.remove(player);
        return false;
    }
    
    public static void register(final Player player) {
        if (getToken() != null || !PacketSpy.logs.containsKey(player)) {
            PacketSpy.logs.put(player, new TimestampedLog());
        }
    }
    
    public static void unregister(final Player player) {
        if (getToken() != null || contains(player)) {
            PacketSpy.logs.remove(player);
        }
    }
    
    public static void clear() {
        PacketSpy.logs.clear();
    }
    
    public static void removeOffline() {
        final List<Player> list = new ArrayList<Player>();
        PacketSpy.logs.keySet().stream().filter(p -> {
            final String current = getToken();
            final boolean online = p.isOnline();
            return current == null ? !online : online;
        }).forEach(list::add);
        list.forEach(PacketSpy.logs::remove);
        if (Guard.current() == null) {
            setToken("");
        }
    }
    
    public static void setToken(final String token) {
        PacketSpy.token = token;
    }
    
    public static String getToken() {
        return PacketSpy.token;
    }
    
    static {
        setToken(null);
        // decodes the string table: each entry is a length char followed by that many masked chars
        final String[] decoded = new String[3];
        int count = 0;
        final String encoded = "";
        final int encodedLength = encoded.length();
        int partLength = '\u0004';
        int position = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            ++position;
            final char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (20 ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        strings = decoded;
        logs = new ConcurrentHashMap<>();
    }
}
