// Stand-in for the Minecraft server's blocks (implements Bukkit's Block, with its BlockState and BlockData): a position in a WorldImpl.
package standin;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.type.Slab;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

final class BlockImpl implements Block {
    private final WorldImpl world;
    private final int x;
    private final int y;
    private final int z;

    BlockImpl(WorldImpl world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Blocks placed by the stand-in server carry their default state: data value 0. */
    @Override
    public byte getData() {
        return 0;
    }

    /** The default state of the block's material, with the 1.13 interfaces its kind has. */
    @Override
    public BlockData getBlockData() {
        Material type = getType();
        String name = type.name();
        if (name.endsWith("_SLAB")) {
            return (SlabData) () -> type;
        } else if (name.endsWith("_STAIRS") || name.endsWith("_TRAPDOOR")) {
            return (StairsData) () -> type;
        } else if (type == Material.WATER || type == Material.LAVA || type == Material.CAULDRON) {
            return (LevelledData) () -> type;
        } else if (name.endsWith("_BED") || name.endsWith("_WALL_HEAD") || name.endsWith("CHEST") || type == Material.HOPPER
                || type == Material.ANVIL || type == Material.END_ROD || type == Material.REPEATER || type == Material.COMPARATOR) {
            return (DirectionalData) () -> type;
        }
        return (BlockData) () -> type;
    }

    /** The state interfaces with the values a freshly placed block has. */
    interface SlabData extends Slab {
        default Slab.Type getType() {
            return Slab.Type.BOTTOM;
        }
    }

    interface LevelledData extends Levelled {
        default int getLevel() {
            return 0;
        }
    }

    interface DirectionalData extends Directional {
        default BlockFace getFacing() {
            return BlockFace.NORTH;
        }
    }

    interface StairsData extends DirectionalData, Bisected {
        default Bisected.Half getHalf() {
            return Bisected.Half.BOTTOM;
        }
    }

    @Override
    public Block getRelative(BlockFace face) {
        return new BlockImpl(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    @Override
    public Material getType() {
        return world.getType(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** A snapshot of the block's type, taken now; a shulker box's state holds its (empty) inventory. */
    @Override
    public BlockState getState() {
        Material type = getType();
        if (type.name().endsWith("SHULKER_BOX")) {
            InventoryImpl inventory = new InventoryImpl(InventoryType.SHULKER_BOX, 27, "Shulker Box");
            return new ShulkerBox() {
                @Override
                public Inventory getInventory() {
                    return inventory;
                }

                @Override
                public Material getType() {
                    return type;
                }
            };
        }
        return new BlockState() {
            @Override
            public Material getType() {
                return type;
            }
        };
    }

    @Override
    public boolean isLiquid() {
        Material type = getType();
        return type == Material.WATER || type == Material.LAVA;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BlockImpl && ((BlockImpl) obj).world == world && ((BlockImpl) obj).x == x && ((BlockImpl) obj).y == y
                && ((BlockImpl) obj).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "Block{" + getType() + " at " + x + "," + y + "," + z + "}";
    }
}
