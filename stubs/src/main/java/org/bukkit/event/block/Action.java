// Stand-in for Bukkit's org.bukkit.event.block.Action (host API).
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK, RIGHT_CLICK_AIR
}
