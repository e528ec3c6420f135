package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public class ScaffoldCheck extends Check {

    private static final String[] STRINGS;

    // Decodes the class's string table from two runs of length-prefixed chunks.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '$';
        int pos = -1;
        int key = 27;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000b';
            pos = -1;
            key = 49;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    public ScaffoldCheck() {
        super(STRINGS[3], STRINGS[10], Cheat.valueOf(STRINGS[7]));
    }

    @Override
    public CheckResult check(Player player, PlayerData playerData, PacketContainer packet, CheckContext info) {
        boolean suspended = RuntimeState.isSuspended();
        Profiler timing = new Profiler(STRINGS[2]);
        CheckResult checkResult = new CheckResult();
        if (suspended)
            return checkResult;

        if (PacketUtil.isPlayerMove(packet)) {
            boolean onGround = PacketUtil.getBoolean(packet, 0);
            if (onGround && !playerData.hasElapsed(STRINGS[5], 300L)) {
                Location location = player.getLocation().clone();

                Block under = location.getBlock();
                Block under2 = under.getRelative(BlockFace.DOWN);
                Block under3 = under2.getRelative(BlockFace.DOWN);

                boolean scaffoldingOver = under.getType() == Material.AIR && under2.getType() == Material.AIR && under3.getType() == Material.AIR && !BlockUtil.isExempt(player);

                if (scaffoldingOver) {
                    scaffoldingOver = !BlockUtil.isNearSolid(location);
                }

                if (scaffoldingOver) {
                    scaffoldingOver = !BlockUtil.isNearSolid(under2.getLocation());
                }

                if (scaffoldingOver) {
                    if (playerData.hasElapsed(STRINGS[4], 700L)) {
                        checkResult
                                .setMod(1)
                                .addTag(STRINGS[0])
                                .cancel(this.shouldCancel());

                        if (checkResult.shouldCancel()) {
                            Location location2 = location.add(0.0, 0.74, 0.0);
                            double amount = playerData.getDouble(STRINGS[11]);
                            final double dmg = Math.max(2.0, amount);

                            checkResult.addTag(STRINGS[8] + amount);
                            player.sendMessage(STRINGS[9] + dmg);

                            Bukkit.getScheduler().runTask(plugin, () -> {
                                player.damage(dmg);
                                player.teleport(location2);
                            });
                        }
                    }

                    playerData.mark(STRINGS[6]);
                }

                playerData.mark(STRINGS[1]);
            }
        }

        timing.dispatchEvent();
        return checkResult;
    }

    @Override
    public CheckResult check(Player player, PlayerData playerData, PacketContainer packet) {
        return null;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
