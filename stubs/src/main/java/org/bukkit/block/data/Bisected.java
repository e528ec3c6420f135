// Stand-in for Bukkit's org.bukkit.block.data.Bisected (host API, 1.13+), only the members the plug-in calls.
package org.bukkit.block.data;

public interface Bisected extends BlockData {
    Half getHalf();

    enum Half {
        TOP, BOTTOM
    }
}
