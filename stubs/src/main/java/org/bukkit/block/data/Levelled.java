// Stand-in for Bukkit's org.bukkit.block.data.Levelled (host API, 1.13+), only the members the plug-in calls.
package org.bukkit.block.data;

public interface Levelled extends BlockData {
    int getLevel();
}
