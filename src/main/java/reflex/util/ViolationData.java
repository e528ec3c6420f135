/*
 * A custom check with no logic of its own. Its constructor passes a name, description and Cheat
 * constant from a three-entry string array that the static initializer fills at class load.
 */
package reflex.util;

import rip.reflex.api.Cheat;

public class ViolationData extends CustomCheck {
   private static final String[] strings;

   public ViolationData() {
      super(strings[2], strings[1], Cheat.valueOf(strings[0]));
   }

   static {
      // Reads a single packed string: the first segment is 10 chars long, and each later segment's
      // length is read from the char just after the previous one. Every char is XORed with key 46
      // combined with a salt chosen by index mod 7.
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int segmentLength = 10;
      int key = 46;
      int position = -1;

      // XOR-decodes the length-prefixed segments of the packed string
      while (true) {
         if (packed.isEmpty()) break;
         ++position;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int salt;
            switch (index % 7) {
            case 0:
               salt = 86;
               break;
            case 1:
               salt = 54;
               break;
            case 2:
               salt = 48;
               break;
            case 3:
               salt = 89;
               break;
            case 4:
               salt = 92;
               break;
            case 5:
               salt = 112;
               break;
            default:
               salt = 108;
               break;
            }

            // At index 0 the mask is 46 ^ 86 = 120.
            chars[index] = (char) (chars[index] ^ (key ^ salt));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         if (position < packedLength) {
            segmentLength = packed.charAt(position);
         } else {
            // Unlike the two-part decoders, decoding ends once this single packed string is used
            // up.
            break;
         }
      }

      strings = decoded;
   }
}
