/*
 * Checks position packets for horizontal movement that reverses or turns sharply while the player
 * is airborne, and reports a player who does this too often. check() first filters by packet type
 * and by timed exemptions kept in PlayerData. It then compares the new coordinates with the stored
 * ones, stores a FlatBounds for this move and compares it with the previous move's FlatBounds. It
 * counts violations only after the on-ground, liquid and direction-vector filters pass.
 * loadSettings() must run before check() so the three thresholds hold configured values.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public class RotationCheck extends Check
{
    /**
     * Turn angle in degrees above which the sign test is skipped; defaults to 35.0 in
     * loadSettings().
     */
    private double angleThreshold;
    /**
     * Number of counted violations that must be exceeded before a result is built; defaults to 3.
     */
    private int violationThreshold;
    /**
     * Window in milliseconds over which violations are counted; defaults to 7500.
     */
    private int delayMillis;
    private static final String[] STRINGS;
    
    public RotationCheck() {
        super(RotationCheck.STRINGS[32], RotationCheck.STRINGS[29], Cheat.valueOf(RotationCheck.STRINGS[4]));
    }
    
    @Override
    public void loadSettings() {
        this.angleThreshold = (Double)this.getOption(RotationCheck.STRINGS[16], 35.0);
        this.violationThreshold = (Integer)this.getOption(RotationCheck.STRINGS[5], 3);
        this.delayMillis = (Integer)this.getOption(RotationCheck.STRINGS[18], 7500);
    }
    
    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packetContainer, CheckContext context) {
        final Profiler profiler = new Profiler(RotationCheck.STRINGS[12]);
        CheckResult result = null;
        // Only client position and position-look packets carry the coordinates read below; every
        // other packet type ends the check with no result.
        if (!packetContainer.getType().equals(PacketUtil.clientPosition) && !packetContainer.getType().equals(PacketUtil.clientPositionLook)) {
            profiler.dispatchEvent();
            return null;
        }
        if (data.isExempt()
                || !data.hasElapsed(RotationCheck.STRINGS[34], 1000L)
                || !data.hasElapsed(RotationCheck.STRINGS[30], 1500L)
                || data.has(RotationCheck.STRINGS[33])
                || !data.hasElapsed(RotationCheck.STRINGS[9], 1500L)) {
            return null;
        }
        final double x = PacketUtil.getDouble(packetContainer, 0);
        final double z = PacketUtil.getDouble(packetContainer, 2);
        final double lastX = data.getDouble(RotationCheck.STRINGS[22]);
        final double lastZ = data.getDouble(RotationCheck.STRINGS[13]);
        data.set(RotationCheck.STRINGS[35], x);
        data.set(RotationCheck.STRINGS[6], z);
        // Both coordinates at zero are treated as having no earlier sample, so there is no delta
        // to measure.
        if (lastX == 0.0 && lastZ == 0.0) {
            return null;
        }
        final double deltaX = x - lastX;
        final double deltaZ = z - lastZ;
        // Small steps are ignored: a move of 0.03 on X and 0.04 on Z stays under 0.05 on both axes
        // and returns here.
        if (Math.abs(deltaX) < 0.05 && Math.abs(deltaZ) < 0.05) {
            return null;
        }
        // Ground contact resets the two stored entries, so only airborne movement is judged.
        if (player.isOnGround() || data.has(RotationCheck.STRINGS[15])) {
            data.remove(RotationCheck.STRINGS[20]);
            data.remove(RotationCheck.STRINGS[7]);
            return null;
        }
        final FlatBounds current = new FlatBounds(lastX, lastZ, x, z, deltaX, deltaZ);
        final FlatBounds previous = data.get(RotationCheck.STRINGS[14], FlatBounds.class);
        // The new bounds are stored before the null check so that the next packet always has a
        // previous move to compare with.
        data.set(RotationCheck.STRINGS[14], current);
        if (previous == null) {
            return null;
        }
        final double entryValue = data.getDouble(RotationCheck.STRINGS[21]);
        // A stored value above 120.0 suspends the check for this packet.
        if (entryValue > 120.0) {
            return null;
        }
        final Vector previousVector = data.get(RotationCheck.STRINGS[11], Vector.class);
        if (previousVector != null) {
            final Vector currentVector = data.get(RotationCheck.STRINGS[10], Vector.class);
            data.set(RotationCheck.STRINGS[0], previousVector);
            // only a non-zero horizontal vector is compared with the stored one
            if (currentVector != null && (currentVector.getX() != 0.0 || currentVector.getZ() != 0.0)
                    && !MathUtils.isOppositeDirection(previousVector, currentVector)) {
                data.set(RotationCheck.STRINGS[27], 0);
                return null;
            }
        }
        // Standing in a liquid, or directly above one, clears the stored entry and skips the
        // check.
        final Block block = player.getLocation().clone().getBlock();
        if (block.isLiquid()) {
            data.remove(RotationCheck.STRINGS[3]);
            return null;
        }
        if (block.getRelative(BlockFace.DOWN).isLiquid()) {
            data.remove(RotationCheck.STRINGS[3]);
            return null;
        }
        data.set(RotationCheck.STRINGS[17], 1);
        final int currentWidthSign = Double.compare(current.getWidth(), 0.0);
        final int currentDepthSign = Double.compare(current.getDepth(), 0.0);
        final int previousWidthSign = Double.compare(previous.getWidth(), 0.0);
        final int previousDepthSign = Double.compare(previous.getDepth(), 0.0);
        // angleToArea's result is converted to degrees and capped at 180; for example, 0.5π
        // converts to 90°, which is above the default threshold of 35.
        final double angle = Math.min(180.0, Math.toDegrees(current.angleToArea(previous)));
        final int counter = data.getInt(RotationCheck.STRINGS[17]);
        // A sharp turn counts only when its timer has run for 2000 ms; otherwise width and depth
        // must both have flipped sign, e.g. width going from -0.2 to +0.3 and depth from +0.1 to
        // -0.4.
        if (!(angle > this.angleThreshold && data.hasElapsed(RotationCheck.STRINGS[25], 2000L))) {
            // without a sharp turn both axes must have reversed
            if (currentWidthSign == previousWidthSign || currentDepthSign == previousDepthSign) {
                profiler.dispatchEvent();
                return null;
            }
        }
        // Counters from 60 up pass, and so do counters inside the 1 to 15 range; a counter of 30
        // returns here.
        if (counter < 60 && !MathUtils.isBetween(counter, 1, 15)) {
            profiler.dispatchEvent();
            return null;
        }
        // The result is built only when the count within delayMillis exceeds the threshold, so
        // with the default of 3 it needs at least 4.
        final int violations = data.count(RotationCheck.STRINGS[23], this.delayMillis);
        if (violations > this.violationThreshold) {
            result = new CheckResult().setMod(25).addTag(RotationCheck.STRINGS[24]).addTag(RotationCheck.STRINGS[31] + violations + "" + this.violationThreshold).addTag(RotationCheck.STRINGS[8] + angle + RotationCheck.STRINGS[19]).addTag(RotationCheck.STRINGS[1] + previous.describeSize()).addTag(RotationCheck.STRINGS[2] + current.describeSize()).addTag(RotationCheck.STRINGS[28] + counter).addTag(RotationCheck.STRINGS[26] + entryValue);
        }
        profiler.dispatchEvent();
        return result;
    }
    
    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packetContainer) {
        return null;
    }
    
    // Decodes the string table, packed in two parts of length-prefixed chunks.
    static {
        // The table has a fixed 36 slots, and the indices used throughout the class refer into it.
        final String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk of the first part has a fixed length; each later length is read from the
        // character right after the previous chunk.
        int chunkLength = 18;
        int position = -1;
        boolean lastPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            ++position;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 46;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 29;
                        break;
                    case 5:
                        key = 49;
                        break;
                    default:
                        key = 22;
                        break;
                }
                // Each character is XORed with 119 ^ key, with the key cycling through seven
                // values by position; since XOR undoes itself, the same key sequence both packs
                // and unpacks.
                chars[index] = (char)(chars[index] ^ (119 ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second part starts with a first chunk of length 17, and lastPart stops the loop
            // once its chunks are used up.
            packed = "";
            packedLength = packed.length();
            chunkLength = 17;
            position = -1;
            lastPart = true;
        }
        STRINGS = decoded;
    }
}
