// Stand-in for Bukkit's org.bukkit.block.data.type.Slab (host API, 1.13+), only the members the plug-in calls.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Slab extends BlockData {
    Type getType();

    enum Type {
        TOP, BOTTOM, DOUBLE
    }
}
