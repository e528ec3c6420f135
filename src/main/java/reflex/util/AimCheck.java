/*
 * Counts how steadily a player's aim follows a living target during movement events and tags the
 * result when that rate crosses a grace limit. The constructor registers the check under names
 * from the decoded string table. loadSettings reads the sample threshold. checkMovement takes the
 * target and the previous angle from PlayerData, compares them with the current angle and keeps
 * per-player counters in PlayerData. Once the sample counter reaches the threshold, a percentage
 * of the two counters is checked against a grace option, and both counters are reset. Whether
 * ReflexUtils.getTable() returns null picks one of two variants of the target lookup and the
 * failure rule.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeHint
    @RuntimeFlag
    public class AimCheck extends CombatCheck {

        /**
         * Number of samples per evaluation window, set in loadSettings, so it stays 0 until that
         * runs.
         */
        private int threshold;
        /**
         * Filled once by the static initializer; every check name, option name and PlayerData key
         * below is an index into it.
         */
        private static final String[] strings;

        // Decodes the string table used by this check
        static {
            String[] decoded = new String[17];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 19;
            int index = -1;
            int key = 38;
            boolean lastPart = false;
            // Each pass handles one chunk: every char is XORed with key ^ mask, and mask cycles
            // through seven constants by position modulo 7.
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
                            mask = 119;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 103;
                            break;
                        case 3:
                            mask = 84;
                            break;
                        case 4:
                            mask = 8;
                            break;
                        case 5:
                            mask = 89;
                            break;
                        default:
                            mask = 125;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                decoded[count++] = new String(chars).intern();
                // The char right after a chunk gives the next chunk's length; the index++ at the
                // top of the loop steps past that char.
                if ((index += chunkLength) < dataLength) {
                    chunkLength = data.charAt(index);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                // When the first data string runs out, a second one is processed with its own
                // chunk length and key; lastPart makes the loop stop after that second pass.
                data = "";
                dataLength = data.length();
                chunkLength = 24;
                index = -1;
                key = 23;
                lastPart = true;
            }
            strings = decoded;
        }

        public AimCheck() {
            super(strings[13], strings[2], true, Cheat.valueOf(strings[10]));
        }

        @Override
        public void loadSettings() {
            // getOption's result is cast to int, and 70 is the default when the option is unset.
            threshold = (int) getOption(strings[9], 70);
        }

        @Override
        public CheckResult checkMovement(Player player,
                                         PlayerData pData, Location from, Location to) {
            String[] table = ReflexUtils.getTable();
            Profiler profiler = new Profiler(strings[14]);

            CheckResult result = new CheckResult();

            String targetKey;
            // With a table, the strings[3] entry must be present but the target is read from
            // strings[11]; without one, the target comes from strings[3] directly.
            if (table != null) {
                if (!pData.has(strings[3])) return null;
                targetKey = strings[11];
            } else {
                targetKey = strings[3];
            }

            LivingEntity target = pData.get(targetKey, LivingEntity.class);

            // Without a table the target only needs velocity; with one it must have no velocity
            // and also pass isValidTarget.
            boolean valid = BlockUtil.hasVelocity(target.getVelocity().clone());
            if (table != null) {
                valid = !valid && BlockUtil.isValidTarget(target);
            }
            if (!valid) {
                return null;
            }

            double angle = MathUtils.angleTo(player, target);
            double yawChange = MathUtils.angleDifference(from.getYaw(), to.getYaw());
            double lastAngle = pData.get(strings[4], double.class);

            // The sample is skipped unless the stored angle, and in table mode also the yaw change
            // from from to to, falls in the 0.85 to 360 range tested by isBetween.
            if (!MathUtils.isBetween(lastAngle, 0.85, 360.0)
                    || table != null && !MathUtils.isBetween(yawChange, 0.85, 360.0))
                return null;

            double otherAngle = MathUtils.angleDifference(angle, lastAngle);

            // Degrees to radians: a 2 degree difference gives 2 / 180 * π ≈ 0.035, which is below
            // 0.05 and so raises the strings[0] count.
            double otherRate = (otherAngle / 180.0) * Math.PI;

            boolean failed;
            if (table != null) {
                if (otherRate < 0.05) {
                    pData.set(strings[0],
                            pData.get(strings[8], int.class) + 1);
                }
                pData.set(strings[12],
                        pData.get(strings[16], int.class) + 1);

                // When the count reaches threshold, percentage() of the two counts is compared
                // with the grace option (default 80); at or above it the result gets two tags, the
                // second carrying the rate, and a modifier of 100.
                if (pData.get(strings[16], int.class) >= threshold) {
                    int graceRate = MathUtils.percentage(
                            pData.get(strings[16], int.class),
                            pData.get(strings[8], int.class)
                    );

                    int grace = (int) getOption(strings[1], 80);

                    if (graceRate >= grace) {
                        result.addTag(strings[15])
                                .addTag(strings[7] + graceRate + "")
                                .setMod(100);
                    }
                    // Both counts are cleared whether or not the result was tagged, so each window
                    // of threshold samples is judged on its own.
                    pData.set(strings[16], 0);

                    pData.set(strings[8], 0);
                }

                // In table mode, failure means exactly that tags were added above.
                failed = result.isCheckFailed();
            } else {
                failed = otherRate != 0.05;
            }

            if (failed) {
                // A failed sample adds the result's violation modifier to the value read from
                // strings[6] and stores the sum under strings[5].
                pData.set(strings[5], pData.get(strings[6], int.class) +
                        result.getViolationsMod());
            }

            profiler.dispatchEvent();
            return result;
        }

        /**
         * Entity events are not handled by this check; it always returns null.
         */
        @Override
        public CheckResult checkEntity(Player player,
                                       PlayerData pData, LivingEntity e) {
            return null;
        }
    }
