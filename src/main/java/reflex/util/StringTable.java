/*
 * Decodes one packed string into the interned constant decoded when the class loads. Each
 * character is xored with a fixed key and a mask chosen by its position. It also keeps a shared
 * static string array that callers set and read through a setter and a getter.
 */
package reflex.util;

public class StringTable {

   private static String[] cache = null;
   public static final String decoded;
   
   public StringTable() {
   }
   
   static {
      // Field initializers run in textual order, so cache is null when this check runs during
      // class initialization.
      if (getCache() != null) {
         setCache(new String[3]);
      }
      int currentKey = 113;
      String encoded = "";
      char[] payload = encoded.toCharArray();
      int index = 0;
      // each character is xored with the key and a mask that repeats every 7 characters
      do {
         // Exits before indexing when there is nothing to decode, since the do-while would
         // otherwise read index 0 of an empty array.
         if (encoded.isEmpty()) break;
         char encodedChar = payload[index];
         char decodedChar;
         switch(index % 7) {
            case 0:
               decodedChar = 94;
               break;
            case 1:
               decodedChar = 72;
               break;
            case 2:
               decodedChar = 64;
               break;
            case 3:
               decodedChar = 86;
               break;
            case 4:
               decodedChar = 9;
               break;
            case 5:
               decodedChar = 117;
               break;
            default:
               decodedChar = 76;
         }
         // At index 8, 8 % 7 = 1 selects 72, so that character is xored with 113 ^ 72 = 57.
         payload[index] = (char) (encodedChar ^ (currentKey ^ decodedChar));
         index++;
      } while (index < payload.length);
      decoded = new String(payload).intern();
   }
   
   public static void setCache(String[] encodedStrings) {
      // Stores the reference as given, so every holder of the array sees later changes to it.
      cache = encodedStrings;
   }

   public static String[] getCache() {
      return cache;
   }
}
