package reflex.util;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Class for the player check task.
 * 
 */
class PlayerCheckTask extends BukkitRunnable {

    /** The player to check. */
    final Player player;

    /** The player data. */
    final PlayerData data;

    /** The check whose messages the task sends. */
    final BadPacketCheck check;

    /**
     * Creates a new player check task.
     * 
     * @param check
     *            The check whose messages the task sends.
     * @param player
     *            The player to check.
     * @param data
     *            The player data.
     */
    PlayerCheckTask(BadPacketCheck check, Player player, PlayerData data) {
        this.check = check;
        boolean state = BadPacketCheck.getState();
        this.player = player;
        this.data = data;
        if (BaseCheck.getMarker() == null) {
            BadPacketCheck.setState(!state);
        }
    }

    // Is this task running?
    private volatile boolean running = true;

    @Override
    public void run() {
        boolean ready = BadPacketCheck.canRun();
        if (ready) {

            if (!running) {
                cancel();
                return;
            }
            Profiler profiler = new Profiler(strings[4]);

            boolean clientInspect = !BadPacketCheck.getPlugin(check).isEnabled();
            if (clientInspect) {
                if (!running) {
                    return;
                }
                running = false;
                return;
            }
            clientInspect = player.isOnline();

            // Stop once the player is gone or flagged
            if (!clientInspect || data.has(strings[1])) {
                if (!running) {
                    return;
                }
                running = false;
                return;
            }
            if (!data.hasElapsed(strings[2], 500L)) {
                return;
            }

            data.mark(strings[5]);
            int level = (Integer) data.getOrDefault(strings[3], 1);
            if (level > 4) {
                running = false;
                return;
            }

            Reflex reflexPlugin = BadPacketCheck.getPlugin(check);

            for (String message : reflexPlugin.getConfig().getStringList("checks." + check.getName() + ".messages")) {
                BadPacketCheck.sendStoredMessagePacket(check, player,
                        strings[0] + message);
            }
            profiler.dispatchEvent();
            return;
        }

        this.cancel();
    }

    /** Constant string array. */
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000b';
        int chunkStart = -1;
        int key = 11;
        boolean lastPart = false;
        while (true) {
            if (encoded.isEmpty()) break;
            chunkStart++;
            char[] chars = encoded.substring(chunkStart, chunkStart
                    + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 123;
                    break;
                }
                chars[pos] ^= key ^ mask;
                pos++;
            } while (pos < chars.length);
            decoded[index++] = new String(chars).intern();
            chunkStart += chunkLength;
            if (chunkStart < encodedLength) {
                chunkLength = encoded.charAt(chunkStart);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Switch to the second encoded part
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\n';
            chunkStart = -1;
            key = 73;
            lastPart = true;
        }
        strings = decoded;
    }
}
