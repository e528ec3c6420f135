/*
 * A combat check that only scores movement: checkEntity always returns null, while checkMovement
 * tracks yaw changes in PlayerData integers. A whole-number yaw change writes the counter plus 3,
 * other changes lower the counter by one while it is above 1. Past 18 a tagged result with
 * violation mod 1000 is produced and the counter is reset. Profiling and scoring happen only when
 * the shared string table exists.
 */
package reflex.util;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class YawCheck extends CombatCheck {
   private static final String[] strings8;

   public YawCheck() {
      super(strings8[1], strings8[2], true, Cheat.valueOf(strings8[5]));
   }

   @Override
   public CheckResult checkEntity(Player player, PlayerData data, LivingEntity entity) {
      return null;
   }

   @Override
   public CheckResult checkMovement(Player player, PlayerData data, Location from, Location to) {
      Profiler profiler = new Profiler(strings8[3]);
      CheckResult result = new CheckResult();
      String[] table = ReflexUtils.getTable();
      // The yaw difference is not wrapped: from 90.0 to 45.0 gives 45.0, but 350.0 to 10.0 gives
      // 340.0.
      double movement = Math.abs(from.getYaw() - to.getYaw());
      if (table != null) {
         // Only whole-number deltas pass the modulo test; for example 45.0 passes and 45.5 goes to
         // the else branch.
         if (movement % 1.0D == 0.0D && MathUtils.isBetween(movement, 0, 360)) {
            data.set(strings8[0], data.get(strings8[6], Integer.TYPE) + 3);
         } else if (data.get(strings8[6], Integer.TYPE) > 1) {
            data.set(strings8[6], data.get(strings8[6], Integer.TYPE) - 1);
         }

         // For example, a counter of 19 adds the tag, sets mod 1000 and resets the counter to 0;
         // 18 does nothing.
         if (data.get(strings8[6], Integer.TYPE) > 18) {
            result.addTag(strings8[8]).setMod(1000);
            data.set(strings8[6], 0);
         }

         if (result.isCheckFailed()) {
            // The 1000 mod from a failure is added to another stored integer.
            data.set(strings8[4], data.get(strings8[7], Integer.TYPE) + result.getViolationsMod());
         }

         // The profiler is dispatched only on the branch where the table exists.
         profiler.dispatchEvent();
      }

      // Whether or not a table exists, a null marker makes the code install a new five-slot table.
      if (BaseCheck.getMarker() == null) {
         ReflexUtils.setTable(new String[5]);
      }

      return result;
   }

   static {
      // Nine slots are filled from two packed strings. The first uses segment length 18 and key
      // 97, the second length 14 and key 77, and later lengths are read from the char after each
      // segment.
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int segmentLength = 18;
      int key = 97;
      boolean secondPart = false;
      int position = -1;

      // XOR-decodes the length-prefixed segments of the packed strings
      while (true) {
         if (packed.isEmpty()) break;
         ++position;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int salt;
            switch (index % 7) {
            case 0:
               salt = 92;
               break;
            case 1:
               salt = 3;
               break;
            case 2:
               salt = 121;
               break;
            case 3:
               salt = 124;
               break;
            case 4:
               salt = 92;
               break;
            case 5:
               salt = 101;
               break;
            default:
               salt = 58;
               break;
            }

            // At index 0 the mask is 97 ^ 92 = 61.
            chars[index] = (char) (chars[index] ^ (key ^ salt));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         if (position < packedLength) {
            segmentLength = packed.charAt(position);
         } else if (!secondPart) {
            secondPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = 14;
            key = 77;
            position = -1;
         } else {
            break;
         }
      }

      // Published only after every segment has been decoded.
      strings8 = decoded;
   }
}
