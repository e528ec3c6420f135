// Stand-in for Bukkit's org.bukkit.event.inventory.ClickType (host API).
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, NUMBER_KEY, DROP,
    CONTROL_DROP;

    public boolean isKeyboardClick() {
        return this == NUMBER_KEY || this == DROP || this == CONTROL_DROP;
    }
}
