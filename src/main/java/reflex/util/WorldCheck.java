package reflex.util;

import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/**
 * Base for block checks; the category is always WORLD.
 */
public abstract class WorldCheck extends BaseCheck {

    /**
     * Initializes this check.
     *
     * @param name        The check's name
     * @param description The check's description
     * @param cheat       The check's cheat type
     */
    public WorldCheck(String name, String description, Cheat cheat) {
        super(name, description, CheatCategory.WORLD, cheat);
    }

    /**
     * Checks a block interaction at the given position.
     *
     * @return The nullable check result
     */
    public abstract CheckResult checkBlockPlace(Player player, PlayerData data, Location loc, BlockPosition pos, ItemStack inHand, Material material, int dx, int dy, SafeList blocks);

    public abstract CheckResult checkBlock(Player player, PlayerData data, Block block, Block against, ItemStack itemInHand);

}
