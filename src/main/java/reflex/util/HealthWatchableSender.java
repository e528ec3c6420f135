/*
 * Builds an entity metadata packet for the living entity stored in a player's data and sends it to
 * that player when the task executes. The static initializer fills a two-entry key table when the
 * class loads. keys[0] names the Profiler and keys[1] is the lookup key for the target. Whether
 * the metadata list gets an entry, and whether a missing or low-health target stops the send,
 * depends on PacketUtil.getStates() returning non-null. A send failure is printed and the profiler
 * still runs; any other throwable leaves execute unchanged.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

final class HealthWatchableSender extends Task {
   /**
    * The player that receives the packet; the task name is passed on to Task.
    */
   final Player player;
   /**
    * Filled once by the static block and read by index in execute.
    */
   private static final String[] keys;

   static {
      String[] decodedKeys = new String[2];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      // Only the first part has a fixed length; later lengths are read from the text itself.
      int partLength = 11;
      int offset = -1;
      // the encoded text holds length-prefixed parts, each xored with the key and a mask repeating every 7 characters
      while (true) {
         // Stops before substring when there is nothing to read, since substring(0, 11) on shorter
         // text throws.
         if (encoded.isEmpty()) break;
         // offset starts at -1, so the first part begins at 0; on later passes this step skips the
         // length character.
         offset++;
         char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
         int pos = 0;
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 42;
                  break;
               case 1:
                  mask = 19;
                  break;
               case 2:
                  mask = 94;
                  break;
               case 3:
                  mask = 21;
                  break;
               case 4:
                  mask = 93;
                  break;
               case 5:
                  mask = 73;
                  break;
               default:
                  mask = 1;
            }
            // The mask is chosen by position within the part; at pos 3 the mask is 21, so the
            // character is xored with 103 ^ 21 = 114.
            chars[pos] = (char) (chars[pos] ^ (103 ^ mask));
            pos++;
         } while (pos < chars.length);
         // Parts are stored in the order they appear, so the first becomes keys[0].
         decodedKeys[count++] = new String(chars).intern();
         offset += partLength;
         if (offset >= encodedLength) {
            break;
         }
         // The character just after a part gives the next part's length.
         partLength = encoded.charAt(offset);
      }
      keys = decodedKeys;
   }
   
   HealthWatchableSender(String name, Player player) {
      super(name);
      this.player = player;
   }
   
   @Override
   public void execute() {
      // Fetched outside the try; its nullness picks which branch runs below.
      BaseCheck[] checks = PacketUtil.getStates();
      try {
         Profiler profiler = new Profiler(keys[0]);
         PlayerData data = PlayerData.of(this.player);
         PacketContainer packet = new PacketContainer(PacketUtil.serverEntityMetadata);
         List<WrappedWatchableObject> watchableObjects = new ArrayList<>();
         LivingEntity target = data.get(keys[1], LivingEntity.class);
         if (checks != null && target == null) {
            return;
         }
         double health = target.getHealth();
         if (checks != null) {
            // A target with health below 1.0 gets no packet at all.
            if (health < 1.0) {
               return;
            }
            // Without checks, the list stays empty and an empty metadata update is sent.
            watchableObjects.add(new WrappedWatchableObject(6, Float.NaN));
         }
         
         // The entity id tells the receiving client which entity the metadata applies to.
         packet.getIntegers().write(0, target.getEntityId());
         packet.getWatchableCollectionModifier().write(0, watchableObjects);
         
         try {
            // A send failure is printed and not rethrown, so the profiler calls below still run.
            PacketUtil.sendOnMainThread(this.player, packet);
         } catch (Exception e) {
            e.printStackTrace();
         }
         
         profiler.dispatchEvent();
         profiler.onEnable();
      } catch (Throwable thrown) {
         // rethrow never returns; the throw keyword only tells the compiler that the method ends
         // here.
         throw rethrow(thrown);
      }
   }

   // rethrows any throwable without wrapping it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so no ClassCastException occurs and the original throwable
      // propagates unchanged.
      throw (T) thrown;
   }
}
