// Stand-in for Bukkit's org.bukkit.inventory.EntityEquipment (host API), only the members the plug-in calls.
package org.bukkit.inventory;

public interface EntityEquipment {
    ItemStack getHelmet();

    ItemStack getChestplate();

    ItemStack getLeggings();

    ItemStack getBoots();
}
