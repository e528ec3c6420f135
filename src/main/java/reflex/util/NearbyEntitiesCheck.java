/*
 * A combat check that is run for each attacked LivingEntity and is switched on at construction;
 * its name, description and Cheat constant come from a string array filled at class load.
 * checkEntity either returns null to skip, or builds a CheckResult whose violation mod is added
 * into a PlayerData counter when the result has failed. checkMovement never reports anything. A
 * Profiler is created on each call and dispatched before a result is returned.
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
public class NearbyEntitiesCheck extends CombatCheck {
   private static final String[] strings7;

   public NearbyEntitiesCheck() {
      super(strings7[8], strings7[6], false, Cheat.valueOf(strings7[4]));
      // The check starts enabled, so it runs without outside configuration.
      this.setEnabled(true);
   }

   @Override
   public CheckResult checkEntity(Player player, PlayerData data, LivingEntity entity) {
      String[] table = ReflexUtils.getTable();
      Profiler profiler = new Profiler(strings7[2]);
      CheckResult result = new CheckResult();
      boolean failed;
      if (table == null) {
         // without the string table only the server version decides
         failed = ServerVersionDetector.isModernServer();
      } else {
         // On a modern server, more than one entity within 5 blocks on each axis around the player
         // ends the call with null, before the profiler is dispatched.
         if (ServerVersionDetector.isModernServer() && player.getNearbyEntities(5.0D, 5.0D, 5.0D).size() > 1) {
            return null;
         }

         // A stored integer below 2 also skips the check, so nothing is scored until it reaches 2.
         if (data.get(strings7[7], Integer.TYPE) < 2) {
            return null;
         }

         // The result is marked only while the stored stopwatch has not yet reached 50 ms; once 50
         // ms have passed, the result stays unmodified and counts as not failed.
         if (!data.get(strings7[3], Stopwatch.class).hasElapsedMillis(50L)) {
            // When hasViolations reports for threshold 10, one entry is removed from the player's
            // data before the result is built.
            if (this.hasViolations(data, 10)) {
               data.remove(strings7[5]);
            }

            // Sets a violation mod of 4 and cancels only when hasViolations holds for threshold 9.
            // The tag joins a fixed prefix with another stopwatch's elapsed milliseconds.
            result.setMod(4).cancel(this.hasViolations(data, 9)).addTag((new StringBuilder()).append(strings7[0]).append(data.get(strings7[1], Stopwatch.class).elapsedMillis()).toString());
         }

         failed = result.isCheckFailed();
      }

      if (failed) {
         // Writes a stored integer plus the result's violation mod; for example, a stored 3 with
         // mod 4 writes 7.
         data.set(strings7[9], data.get(strings7[10], Integer.TYPE) + result.getViolationsMod());
      }

      profiler.dispatchEvent();
      return result;
   }

   @Override
   public CheckResult checkMovement(Player player, PlayerData data, Location from, Location to) {
      // Movement is never scored by this check.
      return null;
   }

   static {
      // Fills 11 slots. Each segment is XORed char by char with key ^ salt, the salt cycling
      // through seven values by index mod 7. The char after each segment gives the next segment's
      // length. When the first packed string is used up, a second one is read with length 14 and
      // key 67.
      String[] decoded = new String[11];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int segmentLength = 11;
      int key = 36;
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
               salt = 54;
               break;
            case 1:
               salt = 35;
               break;
            case 2:
               salt = 56;
               break;
            case 3:
               salt = 20;
               break;
            case 4:
               salt = 60;
               break;
            case 5:
               salt = 24;
               break;
            default:
               salt = 47;
               break;
            }

            // At index 0 the mask is 36 ^ 54 = 18, so that char is XORed with 18.
            chars[index] = (char) (chars[index] ^ (key ^ salt));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         // position now sits on the length char that prefixes the next segment.
         if (position < packedLength) {
            segmentLength = packed.charAt(position);
         } else if (!secondPart) {
            secondPart = true;
            packed = "";
            packedLength = "".length();
            segmentLength = 14;
            key = 67;
            position = -1;
         } else {
            break;
         }
      }

      strings7 = decoded;
   }
}
