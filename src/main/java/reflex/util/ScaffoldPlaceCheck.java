/*
 * Scores block placements for signs of automated bridging under the player's feet. checkBlock
 * filters for a block placed one level below the player over a gap, then sums weighted cues into a
 * result modifier: cursor mismatch, air or liquid support, whole-number rotations and fast repeat
 * placements. Past ten violations it clears tracked blocks and sets the player back.
 * checkBlockPlace takes a placement run that BlockUtil classifies as horizontal or diagonal
 * bridging and flags low averaged line values. Both methods keep per-player state in PlayerData,
 * and the constructor schedules a repeating reset of two counters.
 */
package reflex.util;

import com.comphenix.protocol.wrappers.BlockPosition;

import java.util.Iterator;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class ScaffoldPlaceCheck extends WorldCheck {
    /**
     * Thresholds from loadSettings, both defaulting to 5.0: minDistance applies to horizontal
     * bridging and maxDistance to diagonal bridging; averages below them are flagged.
     */
    private double minDistance, maxDistance;
    /**
     * Filled once by the static block and indexed throughout for names, option keys, data keys and
     * tag prefixes.
     */
    private static final String[] S;

    static {
        // decodes the string table
        String[] strings = new String[48];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each chunk is XORed character by character with key ^ mask, where the mask cycles
        // through seven values by position within the chunk.
        int chunkLength = 13;
        int key = 29;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            // After a chunk, the character at pos gives the next chunk's length, and the pos++ at
            // the loop top steps past that length character.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first packed text runs out, a second one is read with key 90 and a starting
            // chunk length of 18; the loop ends after that second pass.
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 18;
            key = 90;
            pos = -1;
        }
        S = strings;
    }

    public ScaffoldPlaceCheck() {
        // The third entry becomes a Cheat constant through valueOf, which throws if no constant
        // has that name.
        super(S[29], S[47], Cheat.valueOf(S[27]));
        setEnabled(true);
        // Zeroes two per-player counters on a repeating schedule, so they only count within each
        // period.
        Broadcasts.scheduleEach((DataCallback) d -> {
            d.set(S[4], 0);
            d.set(S[13], 0);
        }, 200);
    }

    @Override
    public void loadSettings() {
        minDistance = (double) getOption(S[19], 5.0D);
        maxDistance = (double) getOption(S[41], 5.0D);
    }

    @Override
    public CheckResult checkBlock(Player player, PlayerData data, Block block, Block against, ItemStack itemInHand) {
        if (isDisabled()) return null;
        Profiler p = new Profiler(S[16]);
        // Proceeds only if the block is exactly one block level below the player's feet, has air
        // beneath it, lies within 6 of the player, and both BlockUtil tests pass.
        if (player.getLocation().getBlockY() - block.getLocation().getBlockY() != 1 || !block.getRelative(BlockFace.DOWN).getType().equals(Material.AIR)
                || MathUtils.distance(block.getLocation().clone(), player.getLocation().clone()) > 6 || !BlockUtil.isCandidate(block)
                || !BlockUtil.shouldCheck(player, data)) return null;
        // The player must share the block's X or Z column; otherwise the check stops, and a
        // non-candidate supporting block also stops it.
        if (player.getLocation().getBlockX() == block.getX() || player.getLocation().getBlockZ() == block.getZ()) {
            if (player.getLocation().getBlockY() == block.getY() || !BlockUtil.isCandidate(against)) return null;
        } else return null;
        // Held items whose names contain any of three entries, or blocks within 4 named by any of
        // five entries, exempt the placement.
        if (BlockUtil.itemNameContainsAny(itemInHand, new String[]{S[15], S[14], S[36]})) return null;
        if (BlockUtil.isNearbyBlockNamed(player, 4, new String[]{S[25], S[45], S[22], S[28], S[30]})) return null;

        // Only placements with at most one neighbouring block are scored.
        if (BlockUtil.getNeighbours(block).size() > 1) return null;

        CheckResult result = new CheckResult();

        // A null set makes Bukkit treat only air as transparent; sight is traced up to 120 blocks.
        Block targetBlock = player.getTargetBlock((Set) null, 120);
        double distFromCursor = MathUtils.distance(against.getLocation(), targetBlock.getLocation());

        double yaw = player.getLocation().getYaw();
        double pitch = player.getLocation().getPitch();
        boolean inLineOfClick = block.getLocation().getBlockX() == player.getLocation().getBlockX()
                && (block.getLocation().getBlockZ() == player.getLocation().getBlockZ());
        boolean eyesFree = BlockUtil.isFree(player.getEyeLocation().clone());

        // Sum of cue weights: 3, 7, 9, 6, 2, 9 and 4 for the checks below.
        int mod = 0;

        Location eyeLoc = player.getEyeLocation().clone();
        Location gottenBlockLoc = block.getLocation().clone();
        Location placedBlockLoc = against.getLocation().clone();

        // centre of each block
        gottenBlockLoc.setX(Math.round(gottenBlockLoc.getX()) + .5);
        gottenBlockLoc.setY(Math.round(gottenBlockLoc.getY()) + .5);
        gottenBlockLoc.setZ(Math.round(gottenBlockLoc.getZ()) + .5);
        placedBlockLoc.setX(Math.round(placedBlockLoc.getX()) + .5);
        placedBlockLoc.setY(Math.round(placedBlockLoc.getY()) + .5);
        placedBlockLoc.setZ(Math.round(placedBlockLoc.getZ()) + .5);

        // place distance
        double eyeDistFromBlock = MathUtils.distance(eyeLoc, gottenBlockLoc);
        double eyeDistFromPlace = MathUtils.distance(eyeLoc, placedBlockLoc);

        Accumulator placeDistanceAcc = data.getAccumulator(S[39], 5);
        // Average of up to five samples, truncated to an int; isLagging needs a full window whose
        // average is below the option value, default 500.
        int delay = MathUtils.toInt(placeDistanceAcc.getAverage());
        // Positive when the eye is farther from the new block than from the block it was placed
        // against; above -0.03 counts as a cue.
        double differencePlaceDiff = eyeDistFromBlock - eyeDistFromPlace;
        boolean isLagging = placeDistanceAcc.isFull() && delay < (Integer) getOption(S[46], 500);

        if (targetBlock.equals(block) && isLagging) {
            mod += 3;
            result.addTag(S[21]);
        }

        if (distFromCursor > 2 && eyesFree) {
            mod += 7;
            result.addTag(S[37] + distFromCursor);
        }
        if (against.getType().equals(Material.AIR) || against.isLiquid()) {
            mod += 9;
            result.addTag(S[23]);
        }
        if (differencePlaceDiff > -0.03 && isLagging) {
            mod += 6;
            result.addTag(S[42] + differencePlaceDiff);
        }

        if (inLineOfClick && eyesFree) {
            mod += 2;
            result.addTag(S[7]);
        }

        // whole-number rotations
        if (yaw % 90 == 0 || yaw % 1 == 0) {
            Location loc = player.getLocation().clone();
            loc.setYaw(loc.getYaw() + (float) Math.random() * 2);
            loc.setPitch(loc.getPitch() + (float) Math.random() * 2);
            mod += 9;
            result.addTag(S[26]);
            player.teleport(loc);
        }

        // Only whole pitches from level to straight down count, per MathUtils.isBetween's bounds.
        if (pitch % 1 == 0 && MathUtils.isBetween(pitch, 0, 90)) {
            Location loc = player.getLocation().clone();
            loc.setYaw(loc.getYaw() + (float) Math.random() * 2);
            loc.setPitch(loc.getPitch() + (float) Math.random() * 2);
            mod += 4;
            result.addTag(S[17]);
            player.teleport(loc);
        }

        Block prevBlock = data.get(S[11], Block.class);
        if (prevBlock != null) {
            // The block below the previously stored block; air there means the earlier placement
            // also hung over a gap.
            Block lastBlock = prevBlock.getLocation().getBlock().getRelative(BlockFace.DOWN);

            // same height, lined up on exactly one horizontal axis
            if (lastBlock.getType().equals(Material.AIR)
                    && prevBlock.getY() == block.getY()
                    && (prevBlock.getX() == block.getX()) != (prevBlock.getZ() == block.getZ())
            ) {
                // Time since the stopwatch at S[0] is kept as a five-sample series. With free
                // eyes, values under 400 ms are stored, and the stopwatch at S[2] restarts.
                int elapsed = (int) data.get(S[0], Stopwatch.class).elapsedMillis();
                data.addSample(S[31], 5, elapsed);
                if (eyesFree) {
                    if (elapsed < 400) {
                        data.set(S[5], elapsed);
                    }
                    data.get(S[2], Stopwatch.class).reset();
                }
            }
        }

        // At ten violations every tracked block is set to air. The player is set back to the first
        // block of another list, facing the opposite yaw with pitch -90, straight up.
        if (hasViolations(data, 10)) {
            SafeList blocks = data.get(S[1], SafeList.class);

            Iterator blockIterator = blocks.getList().iterator();
            while (blockIterator.hasNext()) ((Block) blockIterator.next()).setType(Material.AIR);
            Location toTp = ((Block) data.get(S[9], SafeList.class).first()).getLocation().clone();

            toTp.setYaw(player.getLocation().clone().getYaw() - 180);
            toTp.setPitch(-90);
            data.mark(S[10]);
            data.setBack(toTp);
            result.cancel();
        }

        // A total of 2 or less reports 0, so a lone in-line cue never counts.
        result.setMod(mod > 2 ? mod : 0);
        p.dispatchEvent();
        return result;
    }

    @Override
    public CheckResult checkBlockPlace(Player player, PlayerData data, Location to, BlockPosition blockPosition, ItemStack itemInHand,
                                       Material material, int line, int index, SafeList blocks) {
        // Players whose eye location is not free are skipped entirely.
        if (isDisabled() || !BlockUtil.isFree(player.getEyeLocation().clone())) return null;

        Profiler p = new Profiler(S[32]);
        BridgeState bridge = BlockUtil.getBridgeState(blocks);

        if (bridge == BridgeState.NOT_BRIDGING) return null;

        CheckResult result = new CheckResult();

        if (bridge == BridgeState.BRIDGING_HORIZONTALLY) {
            Accumulator placeDistanceAcc = data.getAccumulator(S[8], 5);
            // The average is only judged when add returns true, and reset then starts a fresh
            // window.
            boolean anotherLine = placeDistanceAcc.add(line);
            if (anotherLine) {
                double diffFromLastCheck = placeDistanceAcc.getAverage();
                if (diffFromLastCheck < minDistance) {
                    result.setMod(12)
                            .addTag(S[40])
                            .addTag(S[38] + diffFromLastCheck)
                            .cancel(shouldCancel());
                }
                placeDistanceAcc.reset();
            }

            int vHorizontal = 0;

            if (line < 5) vHorizontal = 1;
            if (line < 4) vHorizontal = 2;
            if (index < vHorizontal) {
                int recent = (Integer) data.getOrDefault(S[35], 3);
                if (recent > 7) {
                    result.setMod(12)
                            .addTag(S[12])
                            .addTag(S[34] + line)
                            .addTag(S[3] + index + "" + vHorizontal)
                            .cancel(shouldCancel());
                    data.set(S[20], 0);
                }
            } else data.add(S[20], 1);

        } else if (bridge == BridgeState.BRIDGING_DIAGONALLY) {
            Accumulator placeDistanceAcc = data.getAccumulator(S[24], 5);
            Accumulator lineAcc = data.getAccumulator(S[33], 5);
            // Indexes are averaged alongside line values; a full window flags a line average below
            // maxDistance, and separately an average index of 7 or more.
            lineAcc.add(index);

            if (placeDistanceAcc.add(line)) {
                double diffFromLastCheck = placeDistanceAcc.getAverage();
                double lineDiff = lineAcc.getAverage();
                if (diffFromLastCheck < maxDistance) {
                    result.setMod(12)
                            .addTag(S[43])
                            .addTag(S[44] + diffFromLastCheck)
                            .addTag(S[6] + lineDiff)
                            .cancel(shouldCancel());
                }
                if (lineDiff >= 7) {
                    result.setMod(12)
                            .addTag(S[18])
                            .addTag(S[42] + diffFromLastCheck)
                            .addTag(S[6] + lineDiff)
                            .cancel(shouldCancel());
                }
                placeDistanceAcc.reset();
                lineAcc.reset();
            }

        }

        // Early returns skip dispatch, so only placements that reach scoring are profiled.
        p.dispatchEvent();
        return result;
    }
}
