// Stand-in for Bukkit's org.bukkit.block.ShulkerBox (host API), only the members the plug-in calls.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface ShulkerBox extends BlockState {
    Inventory getInventory();
}
