// Stand-in for Bukkit's org.bukkit.entity.Item (host API): an item stack lying in the world.
package org.bukkit.entity;

public interface Item extends Entity {
}
