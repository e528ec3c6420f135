/*
 * Holds a world reference with x, y and z doubles as an immutable value; the label and key tags
 * are set only in the constructor, and empty() hands out one shared instance with a null world at
 * the origin.
 */
package reflex.util;

import org.bukkit.World;

import rip.reflex.annotations.RuntimeTag;

public class Coordinate {
    /**
     * Built once in the static block, so callers of empty() must cope with its null world.
     */
    private static final Coordinate EMPTY;
    private final World world;
    private final double x;
    private final double y;
    private final double z;
    @RuntimeTag
    private String label;
    @RuntimeTag
    private String key;

    public static Coordinate empty() {
        return Coordinate.EMPTY;
    }

    public World getWorld() {
        return this.world;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public String getLabel() {
        return this.label;
    }

    public String getKey() {
        return this.key;
    }

    public Coordinate(World world, double x, double y, double z) {
        this.label = "";
        this.key = "21122";
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    static {
        EMPTY = new Coordinate(null, 0.0, 0.0, 0.0);
    }
}
