/*
 * A HashMap from UUID to TimedToken tied to a LazyMap owner. Entries go in through put, which
 * casts both arguments, so a key or value of another type throws ClassCastException before
 * anything is stored.
 */
package reflex.util;

import java.util.HashMap;
import java.util.UUID;

class UuidSessionMap extends HashMap {
   final LazyMap owner;

   UuidSessionMap(LazyMap owner) {
      this.owner = owner;
   }

   public TimedToken putSession(UUID uuid, TimedToken token) {
      // Calls super.put directly so that insertion does not loop back through the put override
      // below.
      return (TimedToken)super.put(uuid, token);
   }

   @Override
   public Object put(Object key, Object value) {
      return this.putSession((UUID)key, (TimedToken)value);
   }
}
