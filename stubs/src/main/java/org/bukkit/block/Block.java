// Stand-in for Bukkit's org.bukkit.block.Block (host API), only the members the plug-in calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    /** Legacy (pre-1.13) data value. */
    @Deprecated
    byte getData();

    BlockData getBlockData();

    Block getRelative(BlockFace face);

    Material getType();

    void setType(Material type);

    int getX();

    int getY();

    int getZ();

    Location getLocation();

    BlockState getState();

    boolean isLiquid();
}
