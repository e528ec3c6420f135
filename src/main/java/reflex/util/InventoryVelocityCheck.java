/*
 * Checks whether a player keeps still while opening an inventory by giving them a small horizontal
 * push and later measuring whether they actually moved with it. onInventoryOpen passes each
 * non-cancelled open to check. check skips players who are airborne, already moving, on unsuitable
 * blocks or exempt, then applies the push, stores the push, origin and inventory in the player's
 * data, and schedules a follow-up task. That task compares the real displacement with the push and
 * reports a tagged result when direction or per-axis error breaks the tolerance. loadSettings must
 * run first, because check reads the option fields it fills.
 */
package reflex.util;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.Vector;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public class InventoryVelocityCheck extends CustomCheck
{
    /**
     * Largest allowed absolute gap, per horizontal axis, between the measured displacement and the
     * applied push.
     */
    private double tolerance;
    private int threshold;
    private int timeout;
    private int delay;
    private static final String[] STRINGS;
    
    public InventoryVelocityCheck() {
        super(STRINGS[23], STRINGS[7], Cheat.valueOf(STRINGS[2]));
    }
    
    @Override
    public void loadSettings() {
        // Defaults are a tolerance of 0.024, a threshold of 2, a counting window (timeout) of
        // 30000 and a report delay of 100.
        this.tolerance = (Double) getOption(STRINGS[32], 0.024);
        this.threshold = (Integer) getOption(STRINGS[14], 2);
        this.timeout = (Integer) getOption(STRINGS[1], 30000);
        this.delay = (Integer) getOption(STRINGS[21], 100);
        if (BaseCheck.getMarker() == null) {
            StringTable.setCache(new String[4]);
        }
    }
    
    public void check(final Player player, final PlayerData playerData, final Inventory inventory) {
        final Profiler profiler = new Profiler(STRINGS[19]);
        if (isDisabled() || isPaused() || isDisabledIn(player.getLocation().getWorld()) || !isLoaded()
                || !playerData.shouldCheck(this) || !playerData.hasElapsed(STRINGS[5], 1000L)) {
            return;
        }
        final Vector velocity = player.getVelocity().clone();
        // Only a grounded player at rest is tested, so the later displacement can be attributed to
        // the push alone.
        if (!player.isOnGround() || !(BlockUtil.hasNoMotion(velocity) || BlockUtil.isSettled(velocity))) {
            return;
        }
        final Location origin = player.getLocation().clone();
        final List<Block> blocks = BlockUtil.getBlocks(origin, origin);
        if (blocks.isEmpty()) {
            return;
        }
        // The first block whose type name contains the filter text, or that is not solid, ends the
        // whole check rather than just skipping that block.
        final Iterator<Block> iterator = blocks.iterator();
        while (iterator.hasNext()) {
            final Block block = iterator.next();
            if (block.getType().toString().toLowerCase().contains(STRINGS[27]) || !BlockUtil.isSolid(block)) {
                return;
            }
        }
        if (BlockUtil.isExempt(player)) {
            return;
        }
        final boolean reversed = playerData.has(STRINGS[28]);
        // Storing the negated flag makes successive pushes on the same player alternate in sign.
        playerData.set(STRINGS[16], !reversed);
        // small random horizontal push, alternating direction between checks
        double pushX = 0.0175 + Math.random() * 0.008;
        // Each axis gets a magnitude in [0.0175, 0.0255); for example, a random value of 0.5 gives
        // 0.0175 + 0.004 = 0.0215, which becomes -0.0215 when reversed.
        double pushZ = 0.0175 + Math.random() * 0.008;
        if (reversed) {
            pushX = -pushX;
            pushZ = -pushZ;
        }
        final Vector push = new Vector(pushX, 0.0, pushZ);
        playerData.set(STRINGS[0], push);
        playerData.set(STRINGS[10], origin);
        playerData.mark(STRINGS[17]);
        playerData.set(STRINGS[12], inventory);
        player.setVelocity(push);
        profiler.dispatchEvent();
        // The follow-up runs after a delay of 15 and reads back the state stored above.
        TaskScheduler.getPrimary().scheduleDelayed(Task.of(STRINGS[31], () -> {
            final Profiler taskProfiler = new Profiler(STRINGS[4]);
            final Inventory opened = (Inventory) playerData.get(STRINGS[25], Inventory.class);
            playerData.remove(STRINGS[12]);
            // Bail out if either timer is too recent, the player has left, or the stored inventory
            // is not the same instance the check began with (reference comparison).
            if (!playerData.hasElapsed(STRINGS[3], 300L) || !player.isOnline() || opened != inventory
                    || !playerData.hasElapsed(STRINGS[9], 2000L)) {
                return;
            }
            final Location current = player.getLocation().clone();
            if (!current.getWorld().equals(origin.getWorld())) {
                return;
            }
            // compare the actual movement with the applied push
            final Vector moved = current.toVector().subtract(origin.toVector());
            // With a push of 0.02 and no movement, the gap is 0.02, under 0.024, so no tag; a
            // movement of -0.01 gives 0.03, which exceeds it.
            final double diffX = Math.abs(moved.getX() - push.getX());
            final double diffZ = Math.abs(moved.getZ() - push.getZ());
            final CheckResult result = new CheckResult();
            int score = 0;
            // A wrong direction scores 2 and alone passes score > 1, while a single-axis miss
            // scores 1 and is reported only if the other axis also misses.
            if (!MathUtils.matchesDirection(moved, push)) {
                result.addTag(STRINGS[24]);
                score += 2;
            }
            if (diffX > this.tolerance) {
                result.addTag(STRINGS[22]).addTag(STRINGS[30] + diffX);
                ++score;
            }
            if (diffZ > this.tolerance) {
                result.addTag(STRINGS[29]).addTag(STRINGS[13] + diffZ);
                ++score;
            }
            // A gap above 0.25 on either axis is taken as outside movement, and such runs are
            // never reported whatever the score.
            final boolean large = diffX > 0.25 || diffZ > 0.25;
            if (score > 1 && !large) {
                final int count = playerData.count(STRINGS[34], this.timeout);
                result.addTag(STRINGS[33]).addTag(STRINGS[11] + inventory.getTitle() + STRINGS[20] + inventory.getType().name() + "").addTag(STRINGS[6] + count + "" + this.threshold).addTag(STRINGS[35] + origin.getYaw()).addTag(STRINGS[18] + origin.getPitch()).addTagIf(STRINGS[15], reversed);
                // With the default threshold of 2, only the third count within the timeout window
                // flags and carries modifier 25; earlier ones get 1.
                final boolean flagged = count > this.threshold;
                if (flagged) {
                    result.addTag(STRINGS[8]).setMod(25);
                }
                else {
                    result.setMod(1);
                }
                if (flagged) {
                    // Flagged results are recorded and handled after the configured delay, and
                    // unflagged ones are handled immediately.
                    TaskScheduler.getPrimary().scheduleDelayed(Task.of(STRINGS[26], () -> {
                        BaseCheck.recordResult(playerData, this.getCheat(), result);
                        BaseCheck.handleResult(player, playerData, null, this, result);
                    }), this.delay);
                }
                else {
                    BaseCheck.recordResult(playerData, this.getCheat(), result);
                    BaseCheck.handleResult(player, playerData, null, this, result);
                }
            }
            taskProfiler.dispatchEvent();
        }), 15);
    }
    
    /**
     * MONITOR priority sees the final cancellation state, so opens that another listener cancelled
     * are skipped.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryOpen(final InventoryOpenEvent inventoryOpenEvent) {
        if (inventoryOpenEvent.isCancelled()) {
            return;
        }
        final Player player = (Player)inventoryOpenEvent.getPlayer();
        this.check(player, PlayerData.of(player), inventoryOpenEvent.getInventory());
    }
    
    // builds the string table from two length-prefixed encoded parts
    static {
        // Walks the encoded text chunk by chunk, reading each next chunk's length from the
        // character after the current one. The first part starts with length 14 and key 96, and
        // the second with length 15 and key 40.
        final String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 14;
        int position = -1;
        int key = 96;
        boolean secondPart = false;
        while (true) {
            if (encoded.isEmpty()) break;
            position++;
            decoded[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
            }
            else if (!secondPart) {
                encoded = "";
                encodedLength = "".length();
                chunkLength = 15;
                position = -1;
                key = 40;
                secondPart = true;
            }
            else {
                break;
            }
        }
        STRINGS = decoded;
    }
    
    /**
     * XORs every character with the key XOR a salt chosen from seven values by index mod 7, then
     * interns the result. The do-while touches index 0 before any length test.
     */
    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            final int salt;
            switch (index % 7) {
                case 0:
                    salt = 10;
                    break;
                case 1:
                    salt = 45;
                    break;
                case 2:
                    salt = 76;
                    break;
                case 3:
                    salt = 88;
                    break;
                case 4:
                    salt = 1;
                    break;
                case 5:
                    salt = 95;
                    break;
                default:
                    salt = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ salt));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
