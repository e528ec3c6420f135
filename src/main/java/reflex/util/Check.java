/*
 * Declares the abstract base for packet checks: subclasses implement two check overloads, one
 * taking an extra CheckContext, which turn a player, their PlayerData and a ProtocolLib
 * PacketContainer into a CheckResult. A static int array buffer is shared by every subclass
 * through setBuffer and getBuffer.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public abstract class Check extends BaseCheck {
   private static int[] buffer;
   public static boolean verified;

   /**
    * The public constructor fixes the category to CheatCategory.PACKET, while the protected one
    * lets a subclass pass its own category.
    */
   public Check(String name, String description, Cheat cheat) {
      super(name, description, CheatCategory.PACKET, cheat);
   }

   protected Check(String name, String description, CheatCategory category, Cheat cheat) {
      super(name, description, category, cheat);
   }

   public abstract CheckResult check(Player player, PlayerData data, PacketContainer packet, CheckContext context);

   public abstract CheckResult check(Player player, PlayerData data, PacketContainer packet);

   public static void setBuffer(int[] array) {
      buffer = array;
   }

   public static int[] getBuffer() {
      return buffer;
   }

   static {
      // Runs once at class initialization and creates a one-element buffer only when getBuffer
      // already returns non-null.
      if (getBuffer() != null) {
         setBuffer(new int[1]);
      }

   }
}
