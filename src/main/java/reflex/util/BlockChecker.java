package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

/**
 * Reads a block's state and the player's hands the way one server version allows (BlockUtil keeps one per
 * version: BlockHelper, ShulkerBoxBlockHelper, BlockStateReader). What a version cannot read throws.
 */
public interface BlockChecker {

    int getBlockData(Block block);

    boolean hasDataFlag(Block block);

    boolean isPassable(Block block);

    BlockFace getFacing(Block block);

    int getLevel(Block block);

    int getPower(Block block);

    boolean isHolding(Player player, Material material);

    boolean isHoldingBlock(Player player);

    boolean isPacketType(PacketContainer packet);

    /**
     * unsupported always throws; the return after it is never reached and exists only so the
     * method compiles.
     */
    default int getSlabType(Block block) {
        unsupported("slab type");
        return -1;
    }

    default int getHalf(Block block) {
        unsupported("half");
        return -1;
    }

    default void checkBlock(Block block) {
        if (block == null) {
            throw new IllegalArgumentException("No block");
        }
    }

    default void unsupported(String what) {
        throw new UnsupportedOperationException(what + " is not readable on this server version");
    }

    /** exact: the block's type name must equal the name; otherwise it must contain it. */
    default void requireType(Block block, String name, boolean exact) {
        checkBlock(block);
        String type = block.getType().name();
        // Example: name "SLAB" with exact false accepts STONE_SLAB; with exact true only a type
        // named SLAB passes.
        if (exact ? !type.equals(name) : !type.contains(name)) {
            throw new IllegalArgumentException("Block " + type + " is not " + name);
        }
    }
}
