/*
 * Holds static networking limits: a port, an attempt limit, buffer, queue and history sizes, and a
 * timeout. It also holds two zero-length byte arrays and a module name string that the static
 * block assigns when the class loads.
 */
package reflex.util;

public class NetworkConstants {
   public static final String moduleName;
   public static final int defaultPort = 8109;
   public static final int maxAttempts = 5;
   /**
    * The value equals 32 × 1024 × 1024 bytes.
    */
   public static final int maxBufferBytes = 33554432;
   public static final int maxQueueSize = 100;
   public static final int maxHistorySize = 100;
   /**
    * Sixty seconds; ReconnectTask writes the same value as the literal 60000L rather than reading
    * this constant.
    */
   public static final int timeoutMillis = 60000;
   /**
    * Both arrays have no elements, so one instance of each can be shared by all readers.
    */
   public static final byte[] emptyPayload;
   public static final byte[] emptyHeader;

   // Decodes the obfuscated module name
   static {
      char[] chars = "".toCharArray();
      int index = 0;

      do {
         if ("".isEmpty()) break;
         int mask;
         switch (index % 7) {
            case 0:
               mask = 70;
               break;
            case 1:
               mask = 57;
               break;
            case 2:
               mask = 2;
               break;
            case 3:
               mask = 24;
               break;
            case 4:
               mask = 79;
               break;
            case 5:
               mask = 70;
               break;
            default:
               mask = 21;
               break;
         }

         // Each char is XORed with 24 ^ mask, and the mask repeats every seven positions by index
         // % 7.
         chars[index] = (char)(chars[index] ^ (24 ^ mask));
         index++;
      } while (index < chars.length);

      moduleName = new String(chars).intern();
      emptyPayload = new byte[0];
      emptyHeader = new byte[0];
   }
}
