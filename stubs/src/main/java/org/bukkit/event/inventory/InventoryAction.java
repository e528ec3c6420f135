// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryAction (host API).
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL
}
