// Stand-in for Bukkit's org.bukkit.inventory.InventoryView (host API): the pair of inventories a player looks at.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract InventoryType getType();

    /** The item in a raw (window) slot, or null. */
    public ItemStack getItem(int slot) {
        if (slot < 0) {
            return null;
        }
        Inventory inventory = slot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
        return inventory.getItem(convertSlot(slot));
    }

    /**
     * The slot index, in its own inventory, of a raw (window) slot. In the player's own crafting view raw slots 5-8
     * are the armour (helmet first), 9-35 the storage, 36-44 the hotbar and 45 the off hand; under any other window
     * the player's storage comes first, then the hotbar.
     */
    public int convertSlot(int rawSlot) {
        int topSize = getTopInventory().getSize();
        if (rawSlot < topSize) {
            return rawSlot;
        }
        int slot = rawSlot - topSize;
        if (getType() == InventoryType.CRAFTING) {
            if (rawSlot < 9) {
                return 39 - (rawSlot - 5);
            }
            if (rawSlot == 45) {
                return 40;
            }
            slot = rawSlot - 9;
        }
        return slot < 27 ? slot + 9 : slot - 27;
    }
}
