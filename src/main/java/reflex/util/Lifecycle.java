/*
 * Task contract: execute is required, while the start, stop and tick hooks default to doing
 * nothing.
 */
package reflex.util;

public interface Lifecycle {
   void execute();
   
   default void onStart() {
   }
   
   default void onStop() {
   }
   
   default void onTick() {
   }
}
