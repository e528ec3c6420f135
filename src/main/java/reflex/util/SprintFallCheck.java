package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag @RuntimeHint
public class SprintFallCheck extends CombatCheck {
    private static int state;
    private static final String[] strings;

    static {
        setState(0);
        final String[] decoded = new String[9];
        final int count = decodeStrings("", '\b', 34, decoded, 0);
        decodeStrings("", '\u000b', 24, decoded, count);
        strings = decoded;
    }

    public SprintFallCheck() {
        super(
                strings[5],
                strings[0],
                false, Cheat.valueOf(strings[2])
        );

        if (BaseCheck.getMarker() == null) {
            SprintFallCheck.setState(SprintFallCheck.getState() + 1);
        }
    }

    @Override
    public CheckResult checkEntity(final Player player, final PlayerData data, final LivingEntity entity) {
        final int checkCode = SprintFallCheck.getCheckCode();
        final Profiler profiler = new Profiler(strings[7]);
        final CheckResult result = new CheckResult();
        final boolean elapsed = data.get(strings[4], Stopwatch.class).hasElapsedMillis(500L);
        if (checkCode == 0) {
            // Non-zero state: no movement checks, no profiler dispatch and no violation bookkeeping
            result.setMod(4)
                    .cancel(shouldCancel(data));
            BaseCheck.setMarker(new int[2]);
            result.setMod(-1);
            result.addTag(strings[1] + MathUtils.format(player.getFallDistance()));
            return result;
        }
        if (!elapsed || player.isSprinting() || MathUtils.isJumping(player)) {
            return null;
        }
        if (!BlockUtil.isInWater(player) && !BlockUtil.isOnLadder(player) && !player.isSprinting()
                && !BlockUtil.isInLiquid(player) && player.getFallDistance() >= 0.0625f) {
            result.setMod(4)
                    .cancel(shouldCancel(data));
        } else {
            result.setMod(-1);
        }
        result.addTag(strings[1] + MathUtils.format(player.getFallDistance()));
        if (result.isCheckFailed()) {
            if (!this.isEnabled()) {
                data.mark(strings[8]);
            }
            data.set(strings[3], data.get(strings[6], Integer.TYPE) + result.getViolationsMod());
        }
        profiler.dispatchEvent();
        return result;
    }

    @Override
    public CheckResult checkMovement(final Player player, final PlayerData data, final Location from, final Location to) {
        return null;
    }

    public static void setState(int state) {
        SprintFallCheck.state = state;
    }

    public static int getState() {
        return SprintFallCheck.state;
    }

    public static int getCheckCode() {
        return (SprintFallCheck.getState() == 0) ? '\u0048' : '\0';
    }

    // Decodes a block of length-prefixed, XOR-masked strings into out, starting at count; returns the new count
    private static int decodeStrings(final String block, final char firstLength, final int key, final String[] out, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            if (block.isEmpty()) return count;
            final char[] chars = block.substring(index, index + length).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 110;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= block.length()) {
                return count;
            }
            length = block.charAt(index);
            index++;
        }
    }
}
