package reflex.util;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Maths helpers of the checks and statistics: angles, distances, ranges, rounding
 * and the sample statistics of a double[].
 */
public final class MathUtils {

    private static final MathUtils instance = new MathUtils();

    // Obfuscator guard: non-null is the path on which the callers do their work.
    private static int[] guards = new int[0];

    public static Object[] cache = new Object[0];
    public static Object[] values = new Object[0];

    private MathUtils() {
    }

    public static MathUtils getInstance() {
        return instance;
    }

    public static int[] getGuards() {
        return guards;
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static int checksum(Object[] objects) {
        // This is a deep hash, so nested arrays count by their content. Equal content always gives
        // an equal result.
        return Arrays.deepHashCode(objects);
    }

    public double toDouble() {
        return checksum(cache);
    }

    /** The way from one location to the other. */
    public static Vector createMovement(Location from, Location to) {
        return to.toVector().subtract(from.toVector());
    }

    /** The difference of two angles in degrees, from 0 to 180. */
    public static double angleDifference(double a, double b) {
        // Example: a=350, b=10 gives 340, and then 360-340 = 20.
        double difference = Math.abs(a - b) % 360.0;
        return difference > 180.0 ? 360.0 - difference : difference;
    }

    /** The angle in degrees between where the player looks and where the entity is. */
    public static double angleTo(Player player, LivingEntity entity) {
        Vector look = player.getEyeLocation().getDirection();
        Vector toEntity = entity.getLocation().toVector().subtract(player.getEyeLocation().toVector());
        double lengths = look.length() * toEntity.length();
        // A zero-length vector has no angle. It gives 0 here rather than NaN.
        if (lengths == 0.0) {
            return 0.0;
        }
        double cos = (look.getX() * toEntity.getX() + look.getY() * toEntity.getY() + look.getZ() * toEntity.getZ()) / lengths;
        // Rounding can push cos slightly past ±1, where acos returns NaN. The clamp keeps it in
        // range.
        return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
    }

    public static boolean isOppositeDirection(Vector a, Vector b) {
        // Perpendicular vectors, where the dot product is 0, count as neither opposite nor
        // matching.
        return dot(a, b) < 0.0;
    }

    public static boolean matchesDirection(Vector a, Vector b) {
        return dot(a, b) > 0.0;
    }

    private static double dot(Vector a, Vector b) {
        return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
    }

    public static double distance(Location a, Location b) {
        return a.distance(b);
    }

    public static double distance(Player player, LivingEntity entity) {
        return player.getLocation().distance(entity.getLocation());
    }

    /** True when value is from min to max, both included. */
    public static boolean isBetween(double value, double min, double max) {
        return value >= min && value <= max;
    }

    /** value, or def when value is not a finite number. */
    public static double clamp(double value, double def) {
        return Double.isFinite(value) ? value : def;
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static long combine(long value, long divisor) {
        // This is a plain remainder. A divisor of 0 throws ArithmeticException.
        return value % divisor;
    }

    public static int floor(double value) {
        // This rounds toward negative infinity, so -0.5 gives -1 where a cast would give 0.
        return (int) Math.floor(value);
    }

    public static int toInt(double value) {
        // Halves round up: 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(value);
    }

    public static double round(double value, int places) {
        double scale = Math.pow(10, places);
        // Example: round(1.236, 2) gives 123.6, which rounds to 124, which gives 1.24.
        return Math.round(value * scale) / scale;
    }

    public static String format(double value) {
        // The default locale is used, so the decimal separator can be a comma.
        return String.format("%.2f", value);
    }

    public static double square(double value) {
        return value * value;
    }

    public static int percentage(int part, int total) {
        // Integer division truncates: 1 of 3 gives 33. part * 100 overflows once part exceeds
        // about 21 million.
        return total == 0 ? 0 : part * 100 / total;
    }

    public static boolean isJumping(Player player) {
        return !player.isOnGround() && player.getVelocity().getY() > 0.0;
    }

    public static Summary summarize(Accumulator accumulator) {
        return new Summary(accumulator.toArray());
    }

    public static double min(double[] values) {
        // An empty array gives NaN, and so does max. range then gives NaN too.
        return Arrays.stream(values).min().orElse(Double.NaN);
    }

    public static double max(double[] values) {
        return Arrays.stream(values).max().orElse(Double.NaN);
    }

    public static double sum(double[] values) {
        return Arrays.stream(values).sum();
    }

    public static double range(double[] values) {
        return max(values) - min(values);
    }

    public static double median(double[] values) {
        // Sorting a clone leaves the caller's array in its order. An empty array throws, because
        // it reads index -1.
        double[] sorted = values.clone();
        Arrays.sort(sorted);
        int middle = sorted.length / 2;
        return sorted.length % 2 == 1 ? sorted[middle] : (sorted[middle - 1] + sorted[middle]) / 2.0;
    }

    public static double mean(double[] values) {
        // An empty array gives 0/0, which is NaN.
        return sum(values) / values.length;
    }

    /** The sample variance (n - 1). */
    public static double variance(double[] values) {
        double mean = mean(values);
        // A single value divides by zero and gives NaN.
        return Arrays.stream(values).map(v -> square(v - mean)).sum() / (values.length - 1);
    }

    public static double standardDeviation(double[] values) {
        return Math.sqrt(variance(values));
    }

    /** The sample skewness; NaN with fewer than three values. */
    public static double skewness(double[] values) {
        int n = values.length;
        if (n < 3) {
            return Double.NaN;
        }
        double mean = mean(values);
        double sd = standardDeviation(values);
        // When all values are equal, sd is 0, and both skewness and kurtosis become NaN.
        double cubes = Arrays.stream(values).map(v -> Math.pow((v - mean) / sd, 3)).sum();
        return n / ((n - 1.0) * (n - 2.0)) * cubes;
    }

    /** The sample excess kurtosis; NaN with fewer than four values. */
    public static double kurtosis(double[] values) {
        int n = values.length;
        if (n < 4) {
            return Double.NaN;
        }
        double mean = mean(values);
        double sd = standardDeviation(values);
        double fourths = Arrays.stream(values).map(v -> Math.pow((v - mean) / sd, 4)).sum();
        return n * (n + 1.0) / ((n - 1.0) * (n - 2.0) * (n - 3.0)) * fourths
                - 3.0 * square(n - 1.0) / ((n - 2.0) * (n - 3.0));
    }

    /** The angle in degrees, from -180 (excluded) to 180. */
    public static double normalize(double angle) {
        double wrapped = angle % 360.0;
        // Examples: 190 gives -170, -180 gives 180, and 540 gives 180.
        return wrapped > 180.0 ? wrapped - 360.0 : wrapped <= -180.0 ? wrapped + 360.0 : wrapped;
    }

    /** Whether a ratio of spread to size is so small that the values hardly vary. */
    public static boolean isLowVariance(double ratio) {
        return Math.abs(ratio) < 0.05;
    }

    /** The reach that the player's latency adds: 0.1 block for each tick (50 ms) of ping. */
    public static double distanceOffset(Player player, PlayerData data) {
        // Example: 150 ms ping is 3 ticks, which adds 0.3 blocks.
        return data.getPing() / 50.0 * 0.1;
    }

    /** The result of the static MathUtils method of that name on the two numbers, or null if there is none. */
    public static Object lookup(String name, Integer a, Integer b) {
        // The first static method matching the name and the count of two parameters is invoked.
        // Parameter types are not compared, and getDeclaredMethods has no fixed order.
        for (java.lang.reflect.Method method : MathUtils.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 2
                    && java.lang.reflect.Modifier.isStatic(method.getModifiers())) {
                return ReflectionUtil.invoke(method, null, new Object[] {a, b});
            }
        }
        return null;
    }
}
