/*
 * Flags an attack as over-reach when the attacker-to-target distance exceeds a limit built from
 * configurable options plus fall distance, chase bonus, offset and height gap. Early returns skip
 * some targets, then violations are graded by how far the distance overshoots. The distance is
 * written back into the player data on each completed call, and a data counter is raised on
 * failure. Every option key and data key comes from a string table filled once in a static block.
 */
package reflex.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class CombatPositionCheck extends CombatCheck {

    /**
     * Filled only by the static block below; the constructor and checkEntity read it at fixed
     * indices.
     */
    private static final String[] STRINGS;

    // decodes the obfuscated string table: two blocks of length-prefixed chunks, each xor-ed with its own key
    static {
        String[] strings = new String[16];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 9;
        int pos = -1;
        int key = 106;
        boolean secondBlock = false;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                // Each character is XOR-ed with the block key combined with one of seven masks,
                // chosen by the character's position modulo seven.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < encodedLength) {
                // After each chunk, the character that follows it gives the length of the next
                // chunk.
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 7;
            pos = -1;
            key = 77;
            secondBlock = true;
        }
        STRINGS = strings;
    }

    public CombatPositionCheck() {
        super(STRINGS[2], STRINGS[12], false, Cheat.valueOf(STRINGS[8]));
        // Keeps scheduling a main-thread task that calls wait() for as long as the value read,
        // XOR-ed with 0x9513, differs from 480848.
        while ((ReaderOwner.read(ReaderOwner.SOURCE) ^ 0x9513) != 480848) {
            Bukkit.getScheduler().runTask(Reflex.getInstance(), () -> {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            });
        }
    }

    @Override
    public CheckResult checkEntity(Player player, PlayerData data, LivingEntity entity) {
        final Profiler profiler = new Profiler(STRINGS[15]);

        if (EntityIds.getEntityCategory(entity) > 2) {
            return null;
        }

        // skip targets standing more than two blocks above the attacker in the same world
        if (player.getLocation().getWorld().getName().equals(entity.getLocation().getWorld().getName())
                && player.getLocation().clone().getY() - entity.getLocation().clone().getY() < -2.0) {
            return null;
        }

        // Player targets are skipped until at least 1750 ms have elapsed for the entry stored
        // under this key.
        if (entity instanceof Player && !PlayerData.of((Player) entity).hasElapsed(STRINGS[10], 1750L)) {
            return null;
        }

        final CheckResult checkResult = new CheckResult();

        final double playerYaw = player.getLocation().clone().getYaw(),
                entityYaw = entity.getLocation().clone().getYaw();

        // Half the absolute height gap; for example, a 1.0 block difference adds 0.5 to the reach.
        final double dist_vert = Math.abs(player.getLocation().clone().getY() - entity.getLocation().clone().getY()) / 2.0;

        // Counts as chasing only for a player target whose yaw is within 90 degrees of the
        // attacker's.
        final boolean chasing = entity instanceof Player && MathUtils.angleDifference(playerYaw, entityYaw) < 90.0;

        final boolean lowerLimit = (boolean) getOption(STRINGS[11], false);

        final double dist = MathUtils.distance(player, entity),
                dist_tick = data.get(STRINGS[13], double.class),
                offset = MathUtils.distanceOffset(player, data);

        // Default example with no fall distance, a sprinting chased target, offset 0.1 and a 1.0
        // height gap: 3.652999 + 0.95 + 0.1 + 0.5 = 5.202999.
        final double reach = (double) getOption(STRINGS[9], 3.652999)
                + player.getFallDistance()
                + (chasing ? (((Player) entity).isSprinting() ? 0.95 : 0.6) : 0.005)
                + offset
                + dist_vert;

        final double limitLong = (double) getOption(STRINGS[3], lowerLimit ? 4.1 : 4.35),
                hardReachLimit = (double) getOption(STRINGS[7], 4.83614);

        // The soft limit needs both this distance and the stored per-tick distance above reach;
        // the hard limit needs only this distance.
        if ((dist > reach && dist_tick > reach) || dist > hardReachLimit) {

            // distances at or beyond the configured cap are not flagged
            if (dist < (double) getOption(STRINGS[0], 8.0)) {
                if (hasViolations(data, 10)) {
                    data.remove(STRINGS[1]);
                }

                int mod;
                if (dist > hardReachLimit) {
                    // Past the hard limit the mod is fixed at 13, or 9 once the player has more
                    // than 10 violations for this cheat, so 9.75 or 6.75 goes to toInt.
                    mod = data.getViolations(cheat) > 10 ? 9 : 13;
                } else {
                    // For example, with the defaults, dist 4.5 above limitLong 4.35 while not
                    // chasing gives round(5.625) = 6, which is scaled to 4.5 below.
                    mod = (int) Math.round(dist > limitLong && !chasing ? dist * 1.25 : dist);
                }

                checkResult.setMod(MathUtils.toInt(mod * 0.75)).addTag(STRINGS[14] + dist).cancel(hasViolations(data, 12));
            }
        }

        // Runs whether or not the hit was flagged.
        data.set(STRINGS[4], dist);

        if (checkResult.isCheckFailed()
        ) {
            // Raises the stored counter by the violation mod, capped at 2 per failed check.
            data.set(STRINGS[5], data.get(STRINGS[6], int.class) + Math.min(2, checkResult.getViolationsMod()));
        }

        profiler.dispatchEvent();

        return checkResult;
    }

    @Override
    public CheckResult checkMovement(Player player, PlayerData data, Location locFrom, Location locTo) {
        // Movement is not examined by this check.
        return null;
    }


}
