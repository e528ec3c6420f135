// Stand-in for Bukkit's org.bukkit.inventory.PlayerInventory (host API), only the members the plug-in calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack getHelmet();

    ItemStack getChestplate();

    void setChestplate(ItemStack chestplate);

    ItemStack getLeggings();

    ItemStack getBoots();

    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();

    /** Legacy (pre-1.9) name of getItemInMainHand. */
    @Deprecated
    ItemStack getItemInHand();

    int getHeldItemSlot();
}
