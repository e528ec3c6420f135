/*
 * Abstract base with update and learn left to subclasses, plus one static initialized flag shared
 * by every subclass and read by FrequencyMap to choose between its branches. The flag starts
 * false, and the static block sets it true only when it already reads true, so after class loading
 * it is still false.
 */
package reflex.util;

import java.util.ArrayList;

import logging.LogException;

public abstract class CheckedBase<T extends ArrayList> {
   private static boolean initialized;

   static {
      if (!isUninitialized()) {
         setInitialized(true);
      }
   }

   public abstract void update();

   public abstract void learn(T samples);

   public static void setInitialized(boolean value) {
      initialized = value;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   /**
    * Returns the negation of the shared flag; any LogException caught here is rethrown unchanged
    * through unwrap.
    */
   public static boolean isUninitialized() {
      boolean current = isInitialized();

      try {
         return !current;
      } catch (LogException exception) {
         throw unwrap(exception);
      }
   }

   private static LogException unwrap(LogException exception) {
      return exception;
   }
}
