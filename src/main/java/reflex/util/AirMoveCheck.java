/*
 * Handles movement through air: when a move is fast enough and the player is in air, it sends them
 * back to a point below where the move started. performCheck runs only while the enabled option is
 * set, and it skips elytra wearers on 1.9 or later. It sets marks in PlayerData; strings[4] is
 * both marked here and tested with hasElapsed before a setback. With TransactionCheck.getEnabled()
 * off, only the from block is tested, a mark is set and no setback is issued. Every path returns
 * null, so the check acts through marks and setBack, not through a CheckResult.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public class AirMoveCheck extends MovementCheck {

    /**
     * Read once in the constructor, so a later change to the option takes effect only in a new
     * instance.
     */
    private boolean enabled;
    private static final String[] strings;

    // Decodes the string table used by this check
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int index = -1;
        int key = 52;
        boolean lastPart = false;
        // Same chunk-and-XOR decoding as in AimCheck, with its own chunk lengths, keys and seven
        // masks.
        while (true) {
            if (data.isEmpty()) break;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 14;
            index = -1;
            key = 90;
            lastPart = true;
        }
        strings = decoded;
    }

    public AirMoveCheck() {
        super(strings[1], strings[8], 0, Cheat.valueOf(strings[6]));
        enabled = (boolean) getOption(strings[5], true);
    }

    @Override
    public CheckResult performCheck(
            Player player, PlayerData pData, Location from, Location to) {
        boolean packetCheckEnabled = TransactionCheck.getEnabled();
        // With the packet check on, moves between different worlds are skipped.
        boolean available = enabled && (!packetCheckEnabled
                || from.getWorld().equals(to.getWorld()));

        if (!available) return null;

        Profiler profiler = new Profiler(strings[0]);

        // A worn elytra on 1.9 or later ends the check, because gliding legitimately keeps players
        // in air.
        if ((ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_9_X)
                && player.getInventory().getChestplate() != null
                && player.getInventory().getChestplate().getType() == Material.ELYTRA))
            return null;

        double diff = MathUtils.distance(from, to);
        Block fromBlock = from.getBlock();
        Block toBlock = to.getBlock();
        Block belowToBlock = toBlock.getRelative(BlockFace.DOWN);

        // Without the packet check, only the from block must be air; with it, the to block and the
        // block under it must be air too.
        boolean flyingDown = fromBlock.getType() == Material.AIR && (!packetCheckEnabled
                || toBlock.getType() == Material.AIR &&
                belowToBlock.getType() == Material.AIR);

        if (!packetCheckEnabled) {
            pData.mark(flyingDown ? strings[4] : strings[7]);
        } else if (!flyingDown) {
            pData.mark(strings[3]);
            pData.mark(strings[7]);
        } else {
            // A setback needs a move longer than 0.228 and both hasElapsed calls to pass: 900 for
            // strings[2] and 85 for strings[4].
            if (diff > 0.228000
                    && pData.hasElapsed(strings[2], 900L) && pData.hasElapsed(strings[4], 85L)) {
                // The target is 1.45 below the start, raised by 0.85 if that block is solid. From
                // y = 70.0 it is 68.55, or 69.4 (0.6 below the start) over a solid block.
                Location below = from.clone().add(0, -1.45, 0);
                if (below.getBlock().getType().isSolid()) {
                    below.add(0, 0.85, 0);
                }
                // Copies the view angles of the destination, so the setback does not also turn the
                // player's view.
                below.setYaw(to.getYaw());
                below.setPitch(to.getPitch());
                pData.setBack(below);
            }
            pData.mark(strings[7]);
        }
        profiler.dispatchEvent();
        // Always null: this check reports nothing through CheckResult.
        return null;
    }
}
