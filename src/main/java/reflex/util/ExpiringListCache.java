/*
 * Holds a list fetched from the user profile service and expires it after three hours through
 * ExpiringValue. doRefresh sends a request, parses the JSON reply into an ArrayList and stores it
 * in cachedValue. get and getCachedList take the same path: with UserProfile.isEnabled() false,
 * they return the shared empty list when there is no profile or it is inactive, and otherwise the
 * value from ExpiringValue.get.
 */
package reflex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.belrarix.ExpiringValue;
import me.belrarix.JsonMapper;

public class ExpiringListCache extends ExpiringValue {
   /**
    * Returned whenever no usable profile exists; the same ArrayList instance is given to every
    * such caller.
    */
   private static final List emptyList;
   private static final String[] strings;

   // Decodes the obfuscated string table
   static {
      // Two entries are unpacked from one packed string. Each chunk's length is stored as a char
      // just before it, except the first, whose length is chunkLength's initial value.
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '$';
      // Starting at -1 lets the pre-increment below put the first chunk at 0; later increments
      // step past each stored length char.
      int offset = -1;

      while (true) {
         if (packed.isEmpty()) break;
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 80;
                  break;
               case 1:
                  mask = 91;
                  break;
               case 2:
                  mask = 82;
                  break;
               case 3:
                  mask = 32;
                  break;
               case 4:
                  mask = 1;
                  break;
               case 5:
                  mask = 23;
                  break;
               default:
                  mask = 33;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (30 ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         // After a chunk, offset points at the next length char, which is read and then skipped by
         // the next offset++; the loop ends when offset reaches packedLength.
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         break;
      }

      strings = decoded;
      emptyList = new ArrayList();
   }

   ExpiringListCache() {
      // The three-hour lifetime is passed to ExpiringValue, which decides when doRefresh runs.
      super(3L, TimeUnit.HOURS);
   }

   @Override
   protected void doRefresh() {
      // A failure inside sendRequest is outside the try below and propagates unchanged.
      String response = Reflex.getInstance().getUserProfile().sendRequest(strings[1]);

      try {
         this.cachedValue = JsonMapper.fromJson(response, ArrayList.class);
      } catch (Exception exception) {
         // JSON parse failures surface as an unchecked RuntimeException with strings[0] as its
         // message and the parse error as its cause.
         throw new RuntimeException(strings[0], exception);
      }
   }

   public List getCachedList() {
      boolean enabled = UserProfile.isEnabled();
      Object value = Reflex.getInstance().getUserProfile();
      if (!enabled) {
         if (value == null) {
            return emptyList;
         }

         value = Reflex.getInstance().getUserProfile();
         if (!((UserProfile)value).isActive()) {
            return emptyList;
         }

         // Only in this branch is the cached list consulted, after both profile checks have
         // passed.
         value = super.get();
      }

      return (List)value;
   }

   @Override
   public Object get() {
      // Routing get through getCachedList means every caller of get goes through the profile
      // checks.
      return this.getCachedList();
   }
}
