// Stand-in for Bukkit's org.bukkit.entity.HumanEntity (host API), only the members the plug-in calls.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();

    InventoryView getOpenInventory();

    GameMode getGameMode();

    boolean isBlocking();

    boolean isSleeping();

    int getSleepTicks();
}
