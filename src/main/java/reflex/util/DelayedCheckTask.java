/*
 * A named Task that, when run, hands its stored packet for its player to PacketUtil.sendAsync and
 * then resets the Stopwatch that the player's PlayerData holds under serviceKey. The constructor
 * only captures the check, player, packet and data. Nothing happens until execute is called, and
 * the key is built once when the class loads.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

class DelayedCheckTask extends Task {
   final Player player;
   final PacketContainer packet;
   final PlayerData data;
   final TransactionCheck check;
   /**
    * Lookup key for the Stopwatch in PlayerData, assigned in the static block below and interned.
    */
   private static final String serviceKey;

   // Decodes the obfuscated service key
   static {
      char[] chars = "".toCharArray();
      int index = 0;

      do {
         if ("".isEmpty()) break;
         int mask;
         switch (index % 7) {
            case 0:
               mask = 65;
               break;
            case 1:
               mask = 14;
               break;
            case 2:
               mask = 15;
               break;
            case 3:
               mask = 56;
               break;
            case 4:
               mask = 97;
               break;
            case 5:
               mask = 55;
               break;
            default:
               mask = 106;
               break;
         }

         // Each char is XORed with 97 ^ mask, and the mask repeats every seven positions according
         // to index % 7.
         chars[index] = (char)(chars[index] ^ (97 ^ mask));
         index++;
      } while (index < chars.length);

      serviceKey = new String(chars).intern();
   }

   DelayedCheckTask(TransactionCheck check, String name, Player player, PacketContainer packet, PlayerData data) {
      super(name);
      this.player = player;
      this.packet = packet;
      this.data = data;
      this.check = check;
   }

   @Override
   public void execute() {
      PacketUtil.sendAsync(this.player, this.packet);
      // If PlayerData has no Stopwatch under this key and get returns null, reset throws
      // NullPointerException after the packet has already been handed off.
      this.data.get(serviceKey, Stopwatch.class).reset();
   }
}
