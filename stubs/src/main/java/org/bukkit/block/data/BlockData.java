// Stand-in for Bukkit's org.bukkit.block.data.BlockData (host API, 1.13+), only the members the plug-in calls.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
