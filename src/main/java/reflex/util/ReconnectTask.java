/*
 * A Task that calls Session.reconnect with a fixed reason string when its Session needs
 * reconnecting, deciding through static Session helpers. With Session.isInitialized() false, it
 * reconnects only when the session is neither open nor stale and its timer shows at least 60
 * seconds elapsed.
 */
package reflex.util;

class ReconnectTask extends Task {
   final Session manager;
   private static final String key;

   // Decodes the obfuscated reconnect reason
   static {
      char[] chars = "".toCharArray();
      int index = 0;

      do {
         if ("".isEmpty()) break;
         int mask;
         switch (index % 7) {
            case 0:
               mask = 124;
               break;
            case 1:
               mask = 110;
               break;
            case 2:
               mask = 106;
               break;
            case 3:
               mask = 124;
               break;
            case 4:
               mask = 112;
               break;
            case 5:
               mask = 69;
               break;
            default:
               mask = 63;
               break;
         }

         chars[index] = (char)(chars[index] ^ (40 ^ mask));
         index++;
      } while (index < chars.length);

      key = new String(chars).intern();
   }

   ReconnectTask(Session manager, String name) {
      super(name);
      this.manager = manager;
   }

   @Override
   public void execute() {
      // With the flag set, only isOpen is consulted, and reconnect happens when it returns true.
      boolean initialized = Session.isInitialized();
      boolean state = Session.isOpen(this.manager);
      if (!initialized) {
         if (state) {
            return;
         }

         // The checks run in order and stop at the first one that rules out reconnecting, so
         // hasElapsedMillis is reached only for a session that is closed and not stale.
         state = Session.isStale(this.manager);
         if (state) {
            return;
         }

         state = Session.getSession(this.manager).hasElapsedMillis(60000L);
      }

      if (!state) {
         return;
      }

      Session.reconnect(this.manager, key);
   }
}
