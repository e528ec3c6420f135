/*
 * Holds process-wide static counters of alerts and violations, plus two switches, enabled and
 * flagged. register hands two providers, named from the string table, to a Reflex.StatsReporter.
 * Package-private getters and setters let the counters be read and overwritten. Class
 * initialisation sets flagged to true, zeroes both counters and sets enabled to false.
 */
package reflex.util;

public class Reporter
{
  private static int alertCount;
  private static int violationCount;
  private static boolean enabled;
  private static boolean flagged;
  private static final String[] strings;
  
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    int chunkLength = 20;
    // Setting flagged during class initialisation makes isNotFlagged false until setFlagged(false)
    // is called.
    setFlagged(true);
    // Decodes the obfuscated string table
    int pos = -1;
    while (true)
    {
      if (blob.isEmpty()) break;
      pos++;
      char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do
      {
        int mask;
        switch (j % 7)
        {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 95;
          break;
        case 2:
          mask = 81;
          break;
        case 3:
          mask = 122;
          break;
        case 4:
          mask = 40;
          break;
        case 5:
          mask = 28;
          break;
        default:
          mask = 119;
          break;
        }
        chars[j] = (char)(chars[j] ^ (73 ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos >= blobLength) {
        break;
      }
      chunkLength = blob.charAt(pos);
    }
    strings = decoded;
    alertCount = 0;
    violationCount = 0;
    enabled = false;
  }
  
  public static void incrementAlertCount()
  {
    alertCount += 1;
  }
  
  public static void incrementViolationCount()
  {
    violationCount += 1;
  }
  
  public static void register()
  {
    boolean notFlagged = isNotFlagged();
    boolean available = Casts.asBoolean(ReaderOwner.getCachedValue());
    // Registration stops only when flagged is set and the cached value is false. For example, the
    // initial flagged=true with available=false returns here. Clearing the flag lets registration
    // go ahead even when the value is unavailable.
    if ((!notFlagged) && (!available)) {
      return;
    }
    // enabled mirrors the cached value even when registration goes ahead because the flag is
    // clear. Providers can therefore be added while enabled is false.
    enabled = available;
    Reflex.StatsReporter reporter = new Reflex.StatsReporter(Reflex.getInstance());
    
    reporter.addProvider(new AlertCounterReset(strings[0]));
    reporter.addProvider(new CounterReset(strings[1]));
  }
  
  public static boolean isEnabled()
  {
    return enabled;
  }
  
  static int getAlertCount()
  {
    return alertCount;
  }
  
  /**
   * Returns the assigned value so the call can be used inside an expression.
   */
  static int setAlertCount(int value)
  {
    alertCount = value;
    return value;
  }
  
  static int getViolationCount()
  {
    return violationCount;
  }
  
  static int setViolationCount(int value)
  {
    violationCount = value;
    return value;
  }
  
  public static void setFlagged(boolean value)
  {
    flagged = value;
  }
  
  public static boolean isFlagged()
  {
    return flagged;
  }
  
  public static boolean isNotFlagged()
  {
    return !isFlagged();
  }
}
