// Stand-in for Bukkit's org.bukkit.entity.EntityType (host API): the constants the plug-in names.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, CAVE_SPIDER, ENDERMITE, SILVERFISH, BAT, RABBIT, SQUID, CHICKEN, WOLF,
    OCELOT, PIG, COW, HORSE, GUARDIAN, SHEEP, MUSHROOM_COW, VILLAGER, BLAZE, PIG_ZOMBIE, WITCH, SNOWMAN, WITHER,
    ENDERMAN, ENDER_DRAGON, IRON_GOLEM, GIANT, SLIME, MAGMA_CUBE
}
