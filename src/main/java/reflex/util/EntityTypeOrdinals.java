/*
 * Builds a lookup table from each Bukkit EntityType ordinal to a fixed small code from 1 to 32.
 * Each constant sits in its own try block, so a server whose EntityType enum lacks a constant
 * raises NoSuchFieldError only for that entry. That slot stays at 0 while the rest of the table
 * still fills. Every entity type not listed here, and every listed type the running server lacks,
 * reads as 0.
 */
package reflex.util;

class EntityTypeOrdinals
{
  /**
   * Indexed by EntityType.ordinal(). A value of 0 means no code was assigned to that type.
   */
  static final int[] ordinalCodes;
  
  static
  {
    // Sized from the running server's enum rather than a fixed count, so every ordinal of that
    // version indexes within bounds. Codes are written at run time rather than tied to ordinals
    // known in advance.
    ordinalCodes = new int[org.bukkit.entity.EntityType.values().length];
    // Each lookup of a named constant can fail alone. Catching the error per entry keeps one
    // absent constant from aborting the whole table.
    try
    {
      // For example, if ENDERMITE's ordinal on this server is n, then ordinalCodes[n] becomes 1.
      ordinalCodes[org.bukkit.entity.EntityType.ENDERMITE.ordinal()] = 1;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.SPIDER.ordinal()] = 2;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.CAVE_SPIDER.ordinal()] = 3;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.BAT.ordinal()] = 4;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.RABBIT.ordinal()] = 5;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.SILVERFISH.ordinal()] = 6;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.SQUID.ordinal()] = 7;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.CHICKEN.ordinal()] = 8;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.WOLF.ordinal()] = 9;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.OCELOT.ordinal()] = 10;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.PIG.ordinal()] = 11;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.COW.ordinal()] = 12;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.HORSE.ordinal()] = 13;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.GUARDIAN.ordinal()] = 14;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.SHEEP.ordinal()] = 15;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.MUSHROOM_COW.ordinal()] = 16;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.VILLAGER.ordinal()] = 17;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      // PLAYER gets code 18 like any other type. Players are not kept apart from mobs here.
      ordinalCodes[org.bukkit.entity.EntityType.PLAYER.ordinal()] = 18;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.BLAZE.ordinal()] = 19;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.ZOMBIE.ordinal()] = 20;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.SKELETON.ordinal()] = 21;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.PIG_ZOMBIE.ordinal()] = 22;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.CREEPER.ordinal()] = 23;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.WITCH.ordinal()] = 24;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.SNOWMAN.ordinal()] = 25;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.WITHER.ordinal()] = 26;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.ENDERMAN.ordinal()] = 27;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.ENDER_DRAGON.ordinal()] = 28;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.IRON_GOLEM.ordinal()] = 29;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.GIANT.ordinal()] = 30;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      ordinalCodes[org.bukkit.entity.EntityType.SLIME.ordinal()] = 31;
    }
    catch (NoSuchFieldError e) {}
    try
    {
      // This is the highest code. A new entry needs its own try block and a code not already in
      // use, because codes are unique, one per constant, from 1 up.
      ordinalCodes[org.bukkit.entity.EntityType.MAGMA_CUBE.ordinal()] = 32;
    }
    catch (NoSuchFieldError e) {}
  }
}
