/*
 * Scores elytra gliding against expected motion and punishes players whose scores pile up. Bukkit
 * event handlers keep per-player state in PlayerData: a reset and a possible flag when gliding
 * stops, a stored location when it starts, and timestamps from chest-slot clicks and some
 * right-clicks. The packet check reads that state on position packets when the player's block and
 * the two below are air. It adds score for flat vertical movement, descent ratios, rises that
 * match a stored prediction and frequent flags. When violations reach the limit, penalizeGlider
 * sets the player back and may move the elytra out of the chest slot.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public class ElytraFlyCheck extends Check {

    private static final String[] strings;

    /**
     * Read once in the constructor, not in loadSettings; it gates elytra removal in
     * penalizeGlider.
     */
    private boolean elytraCheckEnabled;
    /**
     * Flag count that must be exceeded before the elytra is removed; with the default 12, 13 flags
     * inside the window are needed.
     */
    private int scoreThreshold;
    /**
     * Window in milliseconds (default 3000) over which penalizeGlider counts flags.
     */
    private int maxGlideTime;

    public ElytraFlyCheck() {
        super(strings[31], strings[0], Cheat.valueOf(strings[23]));
        // The cast assumes the option holds a Boolean.
        this.elytraCheckEnabled = (boolean)this.getOption(strings[16], true);
        setLimits(3, 1);
    }

    @Override
    public void loadSettings() {
        // Reloads the two numeric options; defaults are 12 and 3000.
        this.scoreThreshold = (int)this.getOption(strings[9], 12);
        this.maxGlideTime = (int)this.getOption(strings[12], 3000);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onToggleGlide(final EntityToggleGlideEvent event) {
        // Only uncancelled glide toggles of players are handled.
        if (!event.isCancelled() && event.getEntity() instanceof Player) {
            final Profiler profiler = new Profiler(strings[8]);
            final Player player = (Player)event.getEntity();
            final PlayerData data = PlayerData.of(player);
            // Only survival and adventure players are checked.
            if (player.getGameMode() != GameMode.SURVIVAL && player.getGameMode() != GameMode.ADVENTURE) {
                return;
            }
            final Location location = player.getLocation().clone();
            // Gliding has stopped: clear the per-glide values before deciding whether the glide
            // itself is flagged.
            if (!event.isGliding()) {
                data.set(strings[18], 0);
                data.remove(strings[19]);
                data.remove(strings[20]);
                final Block playerBlock = location.getBlock();
                final Block blockBelow = playerBlock.getRelative(BlockFace.DOWN);
                final Block block2Below = blockBelow.getRelative(BlockFace.DOWN);
                final long lastGlideTime = data.getLong(strings[48]);
                final boolean flying = EquipmentUtil.allBlocksMatch(Material.AIR, new Block[]{playerBlock, blockBelow, block2Below});
                // The long under strings[48] must exceed 2750 while the player's block and two
                // below are all air. Example: 3200 passes and is tagged as 3.2; 12000 is at least
                // 10000 and uses the fixed tag strings[27] instead.
                final boolean hasGlidingData = lastGlideTime > 2750L;
                if (flying && hasGlidingData) {
                    final CheckResult result = new CheckResult().setMod(3).addTag(strings[43]);
                    // The result is marked to cancel only when hasViolations reports at least 5.
                    final CheckResult finalResult = result.addTag(strings[4] + ((lastGlideTime >= 10000L) ? strings[27] : MathUtils.round(lastGlideTime / 1000.0, 3))).cancel(this.hasViolations(data, 5));
                    if (finalResult.shouldCancel()) {
                        this.penalizeGlider(player, data, finalResult);
                    }
                    // Recorded first, then handled, so handling sees this result in the player's
                    // history.
                    BaseCheck.recordResult(data, cheat, finalResult);
                    BaseCheck.handleResult(player, data, null, this, finalResult);
                }
            }
            else {
                // Gliding has started: remember where it began.
                data.set(strings[3], location);
            }
            // Both branches store the new gliding state.
            data.set(strings[41], event.isGliding());
            profiler.dispatchEvent();
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInventoryClick(final InventoryClickEvent event) {
        // Raw slot 6 is the chestplate slot in the player's own inventory view.
        boolean shouldFlag = event.getRawSlot() == 6;
        shouldFlag &= (event.getWhoClicked() instanceof Player);
        if (shouldFlag) {
            final Player player = (Player)event.getWhoClicked();
            final PlayerData data = PlayerData.of(player);
            data.mark(strings[6]);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerInteract(final PlayerInteractEvent event) {
        // Only right-clicks with a material whose name contains strings[36] are marked; the packet
        // check skips players for 3000 ms after this mark.
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            final Material material = event.getMaterial();
            if (material.name().contains(strings[36])) {
                final Player player = event.getPlayer();
                final PlayerData data = PlayerData.of(player);
                data.mark(strings[14]);
            }
        }
    }

    @Override
    public CheckResult check(final Player player, final PlayerData data, final PacketContainer packet) {
        // This variant never produces a result; scoring needs the movement context of the overload
        // below.
        return null;
    }

    @Override
    public CheckResult check(final Player player, final PlayerData data, final PacketContainer packet, final CheckContext context) {
        boolean shouldStop;
        // Skip while strings[22] is present and the strings[14] mark is less than 3000 ms old.
        if (data.has(strings[22]) && !data.hasElapsed(strings[14], 3000L)) {
            return null;
        }
        shouldStop = data.getBoolean(strings[30]);
        // Proceed only when strings[30] is true and at least 1000 ms have passed since the
        // strings[25] mark.
        if (shouldStop && data.hasElapsed(strings[25], 1000L)) {
            // Only position and position-look packets carry movement to score.
            shouldStop = packet.getType().equals(PacketUtil.clientPosition);
            if (!shouldStop) {
                shouldStop = packet.getType().equals(PacketUtil.clientPositionLook);
            }
            if (!shouldStop) {
                return null;
            }
            final Profiler profiler = new Profiler(strings[17]);
            final CheckResult result = new CheckResult();
            if (data.isExempt()) {
                return null;
            }
            final double deltaX = context.getDeltaX();
            final double deltaY = context.getDeltaY();
            final double deltaZ = context.getDeltaZ();
            double yaw = 0.0;
            double pitch = 0.0;
            // Look packets supply rotation directly; position-only packets fall back to the stored
            // yaw and pitch.
            if (packet.getType().equals(PacketUtil.clientPositionLook)) {
                yaw = context.getYaw();
                pitch = context.getPitch();
            }
            else {
                yaw = data.getDouble(strings[47]);
                pitch = data.getDouble(strings[13]);
            }
            // Zero yaw and pitch are treated as unknown rotation, so nothing is scored.
            if (yaw == 0.0 && pitch == 0.0) {
                return null;
            }
            final Location current = player.getLocation().clone();
            final Block playerBlock = current.getBlock();
            final Block blockBelow = playerBlock.getRelative(BlockFace.DOWN);
            final Block block2Below = blockBelow.getRelative(BlockFace.DOWN);
            final boolean flying = EquipmentUtil.allBlocksMatch(Material.AIR, new Block[]{playerBlock, blockBelow, block2Below});
            // With solid ground near, an empty non-null result is returned instead of null.
            if (!flying) {
                profiler.dispatchEvent();
                return result;
            }
            // Length of the movement vector; for deltas 0.3, -0.4 and 0 it is 0.5.
            final double vector = Math.sqrt(MathUtils.square(deltaX) + MathUtils.square(deltaY) + MathUtils.square(deltaZ));
            int score = 0;
            // Flat movement scores 2, but only once 2000 ms have passed since the strings[33]
            // mark.
            if (deltaY == 0.0) {
                if (data.hasElapsed(strings[33], 2000L)) {
                    score += 2;
                    result.addTag(strings[7]);
                }
            }
            else if (deltaY < 0.0) {
                // Descending: the fall amount is stored and the rise value strings[37] is reset to
                // zero.
                final double previousDelta = data.getDouble(strings[1]);
                data.set(strings[38], -deltaY);
                data.set(strings[37], 0.0);
                if (previousDelta != 0.0) {
                    // The previous delta is divided by strings[24], then by strings[45]. The first
                    // ratio scores 2 above 0.64, the second scores 3 above 1.78.
                    final double motion = previousDelta / data.getDouble(strings[24]);
                    final double magnitude = MathUtils.clamp(motion, 0.0);
                    final double magMod = magnitude / data.getDouble(strings[45]);
                    final double magModDelta = MathUtils.clamp(magMod, 0.0);
                    // Stored under strings[19], which the glide-end handler removes.
                    data.set(strings[19], magnitude);
                    if (magnitude > 0.64) {
                        score += 2;
                        result.addTag(strings[11] + magnitude);
                    }
                    if (magModDelta > 1.78) {
                        score += 3;
                        result.addTag(strings[26] + magModDelta);
                    }
                }
            }
            else {
                // Rising: previousRise is the value data.set returns when deltaY is stored under
                // strings[37].
                final double previousRise = (double)data.set(strings[37], deltaY);
                double predictedMotion = data.getDouble(strings[10]);
                // A fresh prediction is moved from strings[10] to strings[20] and cleared. Without
                // one, the stored prediction is compared to the rise, scoring 2 above 0.8.
                if (predictedMotion != 0.0) {
                    data.set(strings[10], 0.0);
                    data.set(strings[20], predictedMotion);
                }
                else {
                    predictedMotion = data.getDouble(strings[20]);
                    final double predictionAccuracy = MathUtils.clamp(previousRise / predictedMotion, 1.0);
                    if (predictionAccuracy > 0.8) {
                        score += 2;
                        result.addTag(strings[42]).addTag(strings[29] + predictionAccuracy).addTag(strings[15] + predictedMotion).addTag(strings[32] + previousRise);
                    }
                }
            }
            // Compares movement length with the normalized pitch times strings[10], which the
            // rising branch may just have set to zero.
            final double actualMotion = MathUtils.normalize(pitch);
            final double smoothTurningValue = data.getDouble(strings[10]);
            final double mod = Math.abs(MathUtils.clamp(vector / (actualMotion * smoothTurningValue), 0.0));
            if (mod > 0.01) {
                // This part scores only when strings[2] has counted more than 27 times within 2250
                // ms; it then adds 4 and clears strings[34].
                final int playerFlagged = data.count(strings[2], 2250L);
                if (playerFlagged > 27) {
                    score += 4;
                    data.remove(strings[34]);
                    result.addTag(strings[21] + mod).addTag(strings[35] + actualMotion).addTag(strings[5] + smoothTurningValue);
                }
            }
            // The vertical branches are exclusive, so the score is at most 9: 2 plus 3 for
            // descent, plus 4.
            if (score > 0) {
                result.setMod(score);
                // Unlike the glide-end path, the cancel flag is not set on this result; only the
                // penalty runs.
                final boolean cancel = this.hasViolations(data, 5);
                if (cancel) {
                    this.penalizeGlider(player, data, result);
                }
            }
            profiler.dispatchEvent();
            return result;
        }
        return null;
    }

    private void penalizeGlider(final Player player, final PlayerData data, final CheckResult result) {
        // The setback happens only if a location is stored under strings[39], and it marks
        // strings[46] first.
        final Location previous = data.get(strings[39], Location.class);
        if (previous != null) {
            data.mark(strings[46]);
            data.setBack(previous);
        }
        if (this.elytraCheckEnabled) {
            // Flags under strings[28] within maxGlideTime are counted; the total is tagged even
            // when it stays below the threshold.
            final int flagTotal = data.count(strings[28], this.maxGlideTime);
            result.addTag(strings[44] + flagTotal);
            if (flagTotal > this.scoreThreshold) {
                final ItemStack chestplate = player.getInventory().getChestplate();
                if (chestplate != null && chestplate.getType() == Material.ELYTRA) {
                    // The chest slot is emptied before a clone is added. Items addItem cannot fit
                    // are dropped at the player's feet, so the elytra is not lost when the
                    // inventory is full.
                    player.getInventory().setChestplate(null);
                    player.getInventory().addItem(chestplate.clone()).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
                    result.addTag(strings[40]);
                }
            }
        }
    }

    static {
        // Decodes the string table from two packed blobs, each with its own key
        final String[] decoded = new String[49];
        // count is the next free entry of the 49-entry table; each segment decodes to one entry.
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int partLength = 7;
        int index = -1;
        int key = 100;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) break;
            index++;
            // A segment is partLength chars from index; after the first, each length is read from
            // the char just before its segment.
            final char[] chars = blob.substring(index, index + partLength).toCharArray();
            int position = 0;
            do {
                int mask;
                // The mask cycles through seven values by position, and each char is XORed with
                // key ^ mask.
                switch (position % 7) {
                    case 0: {
                        mask = 38;
                        break;
                    }
                    case 1: {
                        mask = 89;
                        break;
                    }
                    case 2: {
                        mask = 85;
                        break;
                    }
                    case 3: {
                        mask = 79;
                        break;
                    }
                    case 4: {
                        mask = 70;
                        break;
                    }
                    case 5: {
                        mask = 126;
                        break;
                    }
                    default: {
                        mask = 1;
                        break;
                    }
                }
                chars[position] = (char)(chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            // Interned so equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < blobLength) {
                // The length char is stored as its numeric value, and the index++ at the loop top
                // steps past it.
                partLength = blob.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // After the first blob, decoding restarts on the second with key 27 and a first
            // segment length of 9.
            blob = "";
            blobLength = blob.length();
            partLength = 9;
            index = -1;
            key = 27;
            secondBlob = true;
        }
        strings = decoded;
    }
}
