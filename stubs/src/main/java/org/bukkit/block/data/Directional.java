// Stand-in for Bukkit's org.bukkit.block.data.Directional (host API, 1.13+), only the members the plug-in calls.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional extends BlockData {
    BlockFace getFacing();
}
