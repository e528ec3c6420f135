package reflex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

public class BoundingBox
{
    private double minX;
    private double minY;
    private double minZ;
    private double maxX;
    private double maxY;
    private double maxZ;
    private static final String[] strings;

    public BoundingBox(final double x1, final double y1, final double z1, final double x2, final double y2, final double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public BoundingBox(final Vector min, final Vector max) {
        this(min.getX(), min.getY(), min.getZ(), max.getX(), max.getY(), max.getZ());
    }

    public static BoundingBox ofEntity(final Entity entity) {
        final Profiler profiler = new Profiler(BoundingBox.strings[6]);
        Objects.requireNonNull(entity, BoundingBox.strings[4]);
        final Object aabb = ReflectionUtil.invoke(Members.entityGetBoundingBox, ReflectionUtil.invoke(Members.entityGetHandle, entity, new Object[0]), new Object[0]);
        final BoundingBox boundingBox = new BoundingBox((double)ReflectionUtil.getValue(Members.boxMinX, aabb), (double)ReflectionUtil.getValue(Members.boxMinY, aabb), (double)ReflectionUtil.getValue(Members.boxMinZ, aabb), (double)ReflectionUtil.getValue(Members.boxMaxX, aabb), (double)ReflectionUtil.getValue(Members.boxMaxY, aabb), (double)ReflectionUtil.getValue(Members.boxMaxZ, aabb));
        profiler.dispatchEvent();
        return boundingBox;
    }

    public static BoundingBox ofBlock(final Block block) {
        final Object box = ReflectionUtil.invoke(Members.blockGetNmsBlock, block, new Object[0]);
        return new BoundingBox(block.getX() + (double)ReflectionUtil.getValueAs(Members.blockMinX, box, Double.TYPE), block.getY() + (double)ReflectionUtil.getValueAs(Members.blockMinY, box, Double.TYPE), block.getZ() + (double)ReflectionUtil.getValueAs(Members.blockMinZ, box, Double.TYPE), block.getX() + (double)ReflectionUtil.getValueAs(Members.blockMaxX, box, Double.TYPE), block.getY() + (double)ReflectionUtil.getValueAs(Members.blockMaxY, box, Double.TYPE), block.getZ() + (double)ReflectionUtil.getValueAs(Members.blockMaxZ, box, Double.TYPE));
    }

    public static BoundingBox ofObject(final Object aabb) {
        return new BoundingBox((double)ReflectionUtil.getValueAs(Members.boxMinX, aabb, Double.TYPE), (double)ReflectionUtil.getValueAs(Members.boxMinY, aabb, Double.TYPE), (double)ReflectionUtil.getValueAs(Members.boxMinZ, aabb, Double.TYPE), (double)ReflectionUtil.getValueAs(Members.boxMaxX, aabb, Double.TYPE), (double)ReflectionUtil.getValueAs(Members.boxMaxY, aabb, Double.TYPE), (double)ReflectionUtil.getValueAs(Members.boxMaxZ, aabb, Double.TYPE));
    }

    public static List getNearbyBoxes(final BoundingBox box, final Entity entity) {
        final Object world = ReflectionUtil.invoke(Members.worldGetHandle, entity.getWorld(), new Object[0]);
        // The query box is the given box
        final Object aabb = ReflectionUtil.newInstance(Members.boxConstructor, new Object[] { box.getMinX(), box.getMinY(), box.getMinZ(), box.getMaxX(), box.getMaxY(), box.getMaxZ() });
        final List<Object> list = (List<Object>)ReflectionUtil.invoke(Members.worldGetCollisionBoxes, Members.worldClass.cast(world), new Object[] { Members.entityClass.cast(ReflectionUtil.invoke(Members.entityGetHandle, entity, new Object[0])), Members.boxClass.cast(aabb) });
        final List<BoundingBox> aabbList = new ArrayList<BoundingBox>();
        list.forEach(object -> aabbList.add(ofObject(object)));
        return aabbList;
    }

    public Location getMinLocation(final World world) {
        return new Location(world, this.minX, this.minY, this.minZ).clone();
    }

    public Location getCenterLocation(final World world) {
        final double[] center = this.getCenter().clone();
        return new Location(world, center[0], center[1], center[2]).clone();
    }

    public Location getMaxLocation(final World world) {
        return new Location(world, this.maxX, this.maxY, this.maxZ).clone();
    }

    public BoundingBox expand(final double amount) {
        this.minX -= amount;
        this.maxX += amount;
        this.minY -= amount;
        this.maxY += amount;
        this.minZ -= amount;
        this.maxZ += amount;
        return this;
    }

    public BoundingBox expand(final double x, final double y, final double z) {
        this.minX -= x;
        this.maxX += x;
        this.minY -= y;
        this.maxY += y;
        this.minZ -= z;
        this.maxZ += z;
        return this;
    }

    public BoundingBox stretchMaxY(final double maxY) {
        this.maxY += maxY;
        return this;
    }

    public BoundingBox stretchMinY(final double minY) {
        this.minY -= minY;
        return this;
    }

    public boolean containsBlock(final int x, final int y, final int z) {
        return x >= this.minX && x <= this.maxX && y >= this.minY && y <= this.maxY && z >= this.minZ && z <= this.maxZ;
    }

    public boolean containsPoint(final double x, final double y, final double z) {
        return x >= this.minX && x <= this.maxX && y >= this.minY && y <= this.maxY && z >= this.minZ && z <= this.maxZ;
    }

    public boolean containsLocation(final Location location, final double expandHitbox) {
        return this.intersectsCircle(location.getX(), location.getZ(), expandHitbox);
    }

    public boolean intersectsCircle(final double x, final double z, final double radius) {
        final double dx = Math.max(0.0, Math.max(this.minX - x, x - this.maxX));
        final double dz = Math.max(0.0, Math.max(this.minZ - z, z - this.maxZ));
        return dx * dx + dz * dz <= radius * radius;
    }

    public double distanceTo(final Location location) {
        final double[] center = this.getCenter();
        return location.distance(new Location(location.getWorld(), center[0], center[1], center[2]));
    }

    public boolean containsVector(final Vector vector3D) {
        return this.containsPoint(vector3D.getX(), vector3D.getY(), vector3D.getZ());
    }

    public boolean containsLocation(final Location location) {
        return this.containsPoint(location.getX(), location.getY(), location.getZ());
    }

    public Block getBlock(final World world) {
        final double[] center = this.getCenter();
        return world.getBlockAt(MathUtils.floor(center[0]), MathUtils.floor(center[1]), MathUtils.floor(center[2]));
    }

    public double calculateOffset(final BoundingBox collidingBox, final double desiredOffset) {
        if (collidingBox.maxX <= this.minX || collidingBox.minX >= this.maxX) {
            return desiredOffset;
        }
        if (collidingBox.minZ >= this.maxZ || collidingBox.maxZ <= this.minZ) {
            return desiredOffset;
        }
        if (desiredOffset > 0.0 && collidingBox.maxY <= this.minY && this.minY - collidingBox.maxY < desiredOffset) {
            return this.minY - collidingBox.maxY;
        }
        if (desiredOffset < 0.0 && collidingBox.minY >= this.maxY && this.maxY - collidingBox.minY > desiredOffset) {
            return this.maxY - collidingBox.minY;
        }
        return desiredOffset;
    }

    public BoundingBox stretch(final double x, final double y, final double z) {
        return new BoundingBox(this.minX + ((x < 0.0) ? x : 0.0), this.minY + ((y < 0.0) ? y : 0.0), this.minZ + ((z < 0.0) ? z : 0.0), this.maxX + ((x > 0.0) ? x : 0.0), this.maxY + ((y > 0.0) ? y : 0.0), this.maxZ + ((z > 0.0) ? z : 0.0));
    }

    public double[] getCenter() {
        return new double[] { (this.minX + this.maxX) / 2.0, (this.minY + this.maxY) / 2.0, (this.minZ + this.maxZ) / 2.0 };
    }

    public double getMinX() {
        return this.minX;
    }

    public double getMinY() {
        return this.minY;
    }

    public double getMinZ() {
        return this.minZ;
    }

    public double getMaxX() {
        return this.maxX;
    }

    public double getMaxY() {
        return this.maxY;
    }

    public double getMaxZ() {
        return this.maxZ;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(BoundingBox.strings[0]).append(this.getMinX()).append(BoundingBox.strings[7]).append(this.getMinY()).append(BoundingBox.strings[2]).append(this.getMinZ()).append(BoundingBox.strings[5]).append(this.getMaxX()).append(BoundingBox.strings[3]).append(this.getMaxY()).append(BoundingBox.strings[1]).append(this.getMaxZ()).append("").toString();
    }

    // Decodes the string table: two blocks of length-prefixed chunks, each XORed with its own key
    static {
        final String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        int key = 8;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            if (data.isEmpty()) break;
            ++position;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 97;
                        break;
                    }
                    case 1: {
                        mask = 68;
                        break;
                    }
                    case 2: {
                        mask = 18;
                        break;
                    }
                    case 3: {
                        mask = 111;
                        break;
                    }
                    case 4: {
                        mask = 37;
                        break;
                    }
                    case 5: {
                        mask = 105;
                        break;
                    }
                    default: {
                        mask = 23;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000e';
            key = 72;
            position = -1;
            lastBlock = true;
        }
        strings = decoded;
    }
}
