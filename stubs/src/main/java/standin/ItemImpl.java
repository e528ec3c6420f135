// Stand-in for the Minecraft server's dropped items (implements Bukkit's Item): the stack, where it was dropped.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

final class ItemImpl extends EntityImpl implements Item {
    final ItemStack stack;

    ItemImpl(Server server, Location location, ItemStack stack) {
        super(server, EntityType.DROPPED_ITEM, "item", location);
        this.stack = stack;
    }
}
