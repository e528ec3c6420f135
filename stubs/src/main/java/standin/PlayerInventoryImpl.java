// Stand-in for the Minecraft server's player inventory (implements Bukkit's PlayerInventory and EntityEquipment): slots 0-8 hotbar, 9-35 storage, 36-39 armour, 40 off hand.
package standin;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * The held slot is fixed at 0 in this stub, unlike Bukkit, where it follows the hotbar slot the
 * player has selected, so the main hand is always hotbar slot 0.
 */
final class PlayerInventoryImpl extends InventoryImpl implements PlayerInventory, EntityEquipment {
    private final int heldSlot = 0;

    PlayerInventoryImpl() {
        super(InventoryType.PLAYER, 41, "Player");
    }

    @Override
    int storageSize() {
        return 36;
    }

    private ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    @Override
    public ItemStack getHelmet() {
        return getItem(39);
    }

    @Override
    public ItemStack getChestplate() {
        return getItem(38);
    }

    @Override
    public void setChestplate(ItemStack chestplate) {
        setItem(38, chestplate);
    }

    @Override
    public ItemStack getLeggings() {
        return getItem(37);
    }

    @Override
    public ItemStack getBoots() {
        return getItem(36);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return orAir(getItem(heldSlot));
    }

    @Override
    public ItemStack getItemInOffHand() {
        return orAir(getItem(40));
    }

    @Override
    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    @Override
    public int getHeldItemSlot() {
        return heldSlot;
    }
}
