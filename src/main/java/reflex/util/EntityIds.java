/*
 * Hands out entity ids and sorts living entities into five numeric categories. When the setting
 * read through keys[1] is on (default true), nextEntityId spawns a bat at the origin of the first
 * loaded world, takes the id the server assigned, and may remove the bat; otherwise it draws a
 * number from the shared random generator. getEntityCategory turns the entity type's ordinal into
 * a code through a lookup table and groups codes into categories 0 to 3, with 4 for the rest. The
 * static initializer fills keys and seeds random from the clock.
 */
package reflex.util;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;

public class EntityIds {
  private static Random random;
  
  public static int nextEntityId() {
    if (((Boolean)Reflex.getInstance().getSetting(EntityIds.keys[1], true)).booleanValue()) {
      // Takes the first entry of the world list, so at least one world must be loaded.
      World world = Bukkit.getWorlds().get(0);
      Entity entity = world.spawnEntity(new Location(world, 0.0D, 0.0D, 0.0D), EntityType.BAT);
      int id = entity.getEntityId();
      // The id is read before removal, and the bat is removed only if it is still alive and the
      // keys[0] setting (default true) allows it.
      if (!entity.isDead() && ((Boolean)Reflex.getInstance().getSetting(EntityIds.keys[0], true)).booleanValue()) {
        entity.remove();
      }
      return id;
    } 
    try {
      // Range is 10000000 plus 0..9999999 plus 0..499999, so 10000000 to 20499998.
      return 10000000 + random.nextInt(10000000) + random.nextInt(500000);
    } catch (OutOfMemoryError e) {
      random = new Random(System.currentTimeMillis());
      return nextEntityId();
    } 
  }
  
  public static int getEntityCategory(LivingEntity entity) {
    // Codes come from a table indexed by the type's ordinal; for example, code 12 gives 1, and
    // code 0 or anything above 32 gives 4.
    switch (EntityTypeOrdinals.ordinalCodes[entity.getType().ordinal()]) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
        return 0;
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
        return 1;
      case 17:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
        return 2;
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
        return 3;
    } 
    return 4;
  }
  
  private static final String[] keys;
  
  static {
    // Decodes the key strings: chunks prefixed by their length, XOR-masked with a fixed seed
    String[] k = new String[2];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u0016';
    int index = -1;
    while (true) {
      if (source.isEmpty()) break;
      index++;
      char[] chars = source.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 11;
            break;
          case 1:
            mask = 6;
            break;
          case 2:
            mask = 35;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 87;
            break;
          case 5:
            mask = 88;
            break;
          default:
            mask = 93;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (36 ^ mask));
      } while (++pos < chars.length);
      k[count++] = new String(chars).intern();
      if ((index += chunkLength) < sourceLength) {
        chunkLength = source.charAt(index);
        continue;
      }
      break;
    }
    keys = k;
    EntityIds.random = new Random(System.currentTimeMillis());
  }
}
