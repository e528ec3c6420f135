/*
 * Handles a player joining the server. It reads a delay value and the player's stored data, and
 * depending on that value it marks the record and sets one entry before scheduling a log line. The
 * primary scheduler runs the log line after a delay of 20; it reports the player's name, detected
 * client version and one stored value. Keys and texts come from a table built from two encoded
 * sources when the class loads.
 */
package reflex.util;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerJoinEvent;

@RuntimeFlag @RuntimeHint
public class JoinListener extends AbstractListener {

    public JoinListener(final Reflex reflex) {
        // The listener name is taken from the decoded table.
        super( reflex, JoinListener.messages[6]);
    }
    
    @Override
    public void onEvent(final Event event) {
        // When this value is zero, the marking step is skipped and enabled keeps the record's
        // processed state.
        final int flag = SecurityFlags.getDelay();
        final Player player = ((PlayerJoinEvent)event).getPlayer();
        final PlayerData playerData = PlayerData.of(player);
        // This starts as whether the record has already been processed; below it is reused for the
        // combined setting.
        boolean enabled = playerData.isProcessed();
        // With a non-zero value, an already processed record returns at once, so marking and
        // settings run only on the first pass for that record.
        if (flag != 0) {
            if (enabled) {
                return;
            }
            playerData.mark(JoinListener.messages[0]);
            // The global setting defaults to false, and the per-player boolean is read only when
            // the setting is true, so both must be true. For example, setting true and player
            // value false leaves enabled false, and nothing is set.
            enabled = (Boolean) reflex.getSetting(JoinListener.messages[4], Boolean.valueOf(false));
            if (enabled) {
                enabled = playerData.getBoolean(JoinListener.messages[8]);
            }
        }
        // When the delay value is zero, this branch runs for any record that was already
        // processed.
        if (enabled) {
            playerData.set(JoinListener.messages[3], Boolean.valueOf(true));
        }
        // The lambda captures player and playerData, so the logged stored value is read when the
        // task runs, not at the moment of joining.
        TaskScheduler.getPrimary().scheduleDelayed(Task.of(JoinListener.messages[2], () -> Reflex.getInstance().log(player.getName() + JoinListener.messages[7] + ServerVersionDetector.getPlayerVersion(player).getName() + JoinListener.messages[1] + playerData.get(JoinListener.messages[5]) + "")), 20);
        while ((ReaderOwner.read(ReaderOwner.SOURCE) ^ 0x9513) != 480848) {
            Bukkit.getScheduler().runTask(Reflex.getInstance(), () -> {
                try {
                    wait();
                } catch (InterruptedException e) {}
            });
            if (flag == 0) {
                break;
            }
        }
    }

    /**
     * One nine-entry array is filled from two tables in order: the first table's entries take the
     * lowest indexes and the second's follow.
     */
    private static final String[] messages;

    static {
        // Two encoded tables; each chunk is preceded by its length, the first length is fixed
        final String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 11;
        int index = -1;
        while (true) {
            if (data.isEmpty()) break;
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength).toCharArray(), 15);
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        data = "";
        dataLength = "".length();
        // The second table uses a first chunk length of 16 and seed 90, where the first table uses
        // 11 and 15, so each table needs its own parameters.
        chunkLength = 16;
        index = -1;
        while (true) {
            if (data.isEmpty()) break;
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength).toCharArray(), 90);
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    // Decodes an XOR-encoded string in place
    private static String decode(final char[] chars, final int seed) {
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 33;
                    break;
                case 4:
                    key = 70;
                    break;
                case 5:
                    key = 43;
                    break;
                default:
                    key = 29;
                    break;
            }
            // The seed and a seven-key cycle indexed by position modulo 7 are XORed into each
            // char, as in the first table's loop.
            chars[pos] = (char) (chars[pos] ^ (seed ^ key));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
