/*
 * Pairs a Bukkit Block with a BlockValues that the constructor builds from it once, so both are
 * read back without being rebuilt.
 */
package reflex.util;

import org.bukkit.block.Block;

public class BlockHolder {

    private final Block block;
    private final BlockValues context;

    public BlockHolder(Block block) {
        this.block = block;
        this.context = new BlockValues(block);
    }

    public Block getBlock() {
        return block;
    }

    public BlockValues getContext() {
        return context;
    }

}
