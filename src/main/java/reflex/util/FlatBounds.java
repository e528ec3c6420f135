package reflex.util;

/**
 * A flat (x/z) area between two corners, with its signed width and depth.
 */
public class FlatBounds {

    /**
     * Corners are stored as given; width and depth are kept separately and are signed, so they
     * need not equal max minus min.
     */
    private final double minX;
    private final double minZ;
    private final double maxX;
    private final double maxZ;
    private final double width;
    private final double depth;

    public FlatBounds(double minX, double minZ, double maxX, double maxZ, double width, double depth) {
        this.minX = minX;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxZ = maxZ;
        this.width = width;
        this.depth = depth;
    }

    public double getWidth() {
        return width;
    }

    public double getDepth() {
        return depth;
    }

    /** The angle in radians between the width/depth directions of the two areas. */
    public double angleToArea(FlatBounds other) {
        // This is zero when either area has no width and no depth, and the early return then
        // avoids dividing by zero.
        double lengths = Math.hypot(width, depth) * Math.hypot(other.width, other.depth);
        if (lengths == 0.0) {
            return 0.0;
        }
        double cos = (width * other.width + depth * other.depth) / lengths;
        // Clamping keeps rounding from pushing cos just past ±1, where acos would return NaN.
        // Parallel directions give 0 and opposite ones give π.
        return Math.acos(Math.max(-1.0, Math.min(1.0, cos)));
    }

    public String describeSize() {
        return MathUtils.format(width) + "x" + MathUtils.format(depth) + " (" + MathUtils.format(minX) + ","
                + MathUtils.format(minZ) + " to " + MathUtils.format(maxX) + "," + MathUtils.format(maxZ) + ")";
    }
}
