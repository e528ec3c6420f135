// Stand-in for Bukkit's org.bukkit.inventory.Inventory (host API, getTitle as up to 1.13), only the members the plug-in and the stand-in server call.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.List;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    String getTitle();

    InventoryType getType();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    List<HumanEntity> getViewers();
}
