package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class RotationStatisticsCheck extends CombatCheck {
    private static final String[] strings;

    // decodes the string table used by this check
    static {
        final String[] decoded = new String[13];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        int key = 113;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            final char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 115;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            } while (++i < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (!lastPart) {
                data = "";
                dataLength = "".length();
                chunkLength = '\u0004';
                position = -1;
                key = 86;
                lastPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public RotationStatisticsCheck() {
        super(strings[4], strings[7], true, Cheat.valueOf(strings[8]));
    }

    @Override
    public CheckResult checkMovement(final Player player, final PlayerData data, final Location from, final Location to) {
        // selects which evaluation path below is taken
        final String[] flowState = RuntimeState.current();
        final Profiler profiler = new Profiler(strings[2]);
        final CheckResult result = new CheckResult();
        final double deltaYaw = MathUtils.angleDifference(from.getYaw(), to.getYaw());
        final double deltaPitch = MathUtils.angleDifference(from.getPitch(), to.getPitch());
        final Accumulator yawAccumulator = data.addSample(strings[12], 80, deltaYaw);
        analysis: {
            Accumulator pitchAccumulator = yawAccumulator;
            final boolean skip;
            if (flowState != null) {
                if (!yawAccumulator.isFull()) {
                    break analysis;
                }
                pitchAccumulator = data.addSample(strings[1], 80, deltaPitch);
                if (!pitchAccumulator.isFull()) {
                    break analysis;
                }
                skip = isPaused();
            } else {
                // without flow state both accumulators are the same one
                skip = yawAccumulator.isFull();
            }
            if (!skip) {
                final Summary yaw = MathUtils.summarize(yawAccumulator);
                final Summary pitch = MathUtils.summarize(pitchAccumulator);
                final double yawCV = yaw.getCoefficientOfVariation();
                final double pitchCV = pitch.getCoefficientOfVariation();
                final double yawMin = yaw.getMin();
                final double pitchMin = pitch.getMin();
                final double yawKurtDiff = Math.abs(yaw.getSum() - yaw.getKurtosis());
                final double pitchKurtDiff = Math.abs(pitch.getSum() - pitch.getKurtosis());
                final double yawCVRatio = yaw.getCoefficientOfVariation() / yaw.getMax();
                final double pitchCVRatio = pitch.getCoefficientOfVariation() / pitch.getMax();
                if (flowState != null) {
                    if (yawCV > 1.2 && pitchCV > 1.2 && yawMin > 1.25 && pitchMin > 1.25
                            && !MathUtils.isBetween(yawKurtDiff, 7.5, 15.0)
                            && !MathUtils.isBetween(pitchKurtDiff, 7.5, 15.0)
                            && Math.abs(yawKurtDiff - pitchKurtDiff) > 0.98
                            && !MathUtils.isLowVariance(yawCVRatio)
                            && !MathUtils.isLowVariance(pitchCVRatio)) {
                        result.setMod(100).addTag(strings[9]).addTag(strings[6] + yawCV).addTag(strings[10] + pitchCV)
                                .addTag(strings[11] + yawMin).addTag(strings[5] + pitchMin)
                                .addTag(strings[0] + yawKurtDiff).addTag(strings[3] + pitchKurtDiff);
                    }
                    yawAccumulator.reset();
                }
                pitchAccumulator.reset();
            }
        }
        profiler.dispatchEvent();
        return result;
    }

    @Override
    public CheckResult checkEntity(final Player player, final PlayerData data, final LivingEntity entity) {
        return null;
    }
}
