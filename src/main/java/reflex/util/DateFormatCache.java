package reflex.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public class DateFormatCache {
   private static final ConcurrentHashMap<String, SimpleDateFormat> FORMATS;
   private static boolean loggingEnabled;
   private static final String[] STRINGS;

   // decodes the string table used by this class
   static {
      String[] strings = new String[5];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();

      setLoggingEnabled(true);
      char pieceLength = '\u0002';
      int position = -1;
      int key = 60;
      boolean secondPart = false;
      while (true) {
         if (encoded.isEmpty()) break;
         position++;
         String piece = encoded.substring(position, position + pieceLength);
         char[] chars = piece.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 59;
                  break;
               case 1:
                  mask = 84;
                  break;
               case 2:
                  mask = 62;
                  break;
               case 3:
                  mask = 81;
                  break;
               case 4:
                  mask = 1;
                  break;
               case 5:
                  mask = 89;
                  break;
               default:
                  mask = 110;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();
         position += pieceLength;
         if (position < encodedLength) {
            pieceLength = encoded.charAt(position);
         } else if (!secondPart) {
            encoded = "";
            encodedLength = encoded.length();
            pieceLength = '\u0013';
            position = -1;
            key = 7;
            secondPart = true;
         } else {
            break;
         }
      }

      STRINGS = strings;
      FORMATS = new ConcurrentHashMap<>();
      FORMATS.put(STRINGS[3], new SimpleDateFormat(STRINGS[3]));
   }

   public static String formatWith(String pattern, Date date) {
      SimpleDateFormat format = formatterFor(pattern);
      synchronized (format) {
         return format.format(date);
      }
   }

   public static String formatDefault(Date date) {
      SimpleDateFormat format = formatterFor(STRINGS[3]);
      synchronized (format) {
         return format.format(date);
      }
   }

   // returns the cached formatter for the pattern, creating it on first use
   public static SimpleDateFormat formatterFor(String pattern) {
      boolean enabled = isLoggingEnabled();
      SimpleDateFormat format;

      try {
         if (!enabled) {
            format = FORMATS.get(pattern);
         } else if (FORMATS.containsKey(pattern)) {
            format = FORMATS.get(pattern);
         } else {
            format = new SimpleDateFormat(pattern);
            FORMATS.put(pattern, format);
         }
      } catch (logging.LogException logException) {
         throw passThrough(logException);
      }

      try {
         if (StateHolder.getState() != null) {
            return format;
         }
      } catch (logging.LogException logException) {
         throw passThrough(logException);
      }

      setLoggingEnabled(!enabled);
      return format;
   }

   public static String formatLogMessage(Level level, String message, Object[] args) {
      boolean disabled = isLoggingDisabled();

      try {
         String line = STRINGS[4]
            + Reflex.getInstance().getDescription().getVersion()
            + ""
            + Reflex.getInstance().getBuild()
            + STRINGS[0]
            + formatWith(STRINGS[2], new Date(System.currentTimeMillis()))
            + ' '
            + level.getName()
            + STRINGS[1]
            + String.format(message, args);
         if (disabled) {
            StateHolder.setState(new int[5]);
         }

         return line;
      } catch (logging.LogException logException) {
         throw passThrough(logException);
      }
   }

   public static void setLoggingEnabled(boolean enabled) {
      loggingEnabled = enabled;
   }

   public static boolean isLoggingEnabled() {
      return loggingEnabled;
   }

   public static boolean isLoggingDisabled() {
      boolean enabled = isLoggingEnabled();

      try {
         return !enabled;
      } catch (logging.LogException logException) {
         throw passThrough(logException);
      }
   }

   private static logging.LogException passThrough(logging.LogException exception) {
      return exception;
   }
}
