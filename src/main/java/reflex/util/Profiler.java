/*
 * Reports how long a named section ran. dispatchEvent takes the elapsed milliseconds from the
 * Stopwatch created with this Profiler and adds a ProfilerTiming carrying the name to
 * ProfilerTimings. The class also keeps its own static initialized flag, separate from the one in
 * CheckedBase, with the same three accessors.
 */
package reflex.util;

import logging.LogException;

public class Profiler {
   private final String name;
   private Boolean enabled;
   private final Stopwatch stopwatch;
   private static boolean initialized;

   public Profiler(String name) {
      this.name = name;
      this.stopwatch = new Stopwatch();
   }

   public void onEnable() {
   }

   public void dispatchEvent() {
      // The Stopwatch is created in the constructor and not reset here.
      ProfilerTimings.addEntry(new ProfilerTiming(this.name, this.stopwatch.elapsedMillis()));
   }

   public static void setInitialized(boolean value) {
      initialized = value;
   }

   public static boolean isInitialized() {
      return initialized;
   }

   public static boolean isUninitialized() {
      boolean current = isInitialized();

      // Negates the flag; a caught LogException is rethrown unchanged through unwrap.
      try {
         return !current;
      } catch (LogException exception) {
         throw unwrap(exception);
      }
   }

   private static LogException unwrap(LogException exception) {
      return exception;
   }

   static {
      // The flag is set true only when it already reads true, so it stays false after loading.
      if (!isUninitialized()) {
         setInitialized(true);
      }
   }
}
