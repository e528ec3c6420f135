// Stand-in for Bukkit's org.bukkit.block.BlockState (host API), only the members the plug-in calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {
    Material getType();
}
