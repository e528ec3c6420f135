/*
 * Obtains the sun.misc.Unsafe instance reflectively inside a privileged action. It also takes the
 * offset of a field on AccessibleObject, named from the string table. makeAccessible writes true
 * at that offset straight into any reflective object. The other static methods share an int state
 * and a boolean flag, which class initialisation sets to 587089213 and true. computeIndex can flip
 * the flag and so change how isAboveJava8 and mixByte behave afterwards.
 */
package reflex.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public class UnsafeAccess
{
  private static int state;
  private static final Unsafe unsafe;
  private static final long overrideOffset;
  private static final double javaVersion;
  private static boolean flag;
  private static final String[] strings;
  
  /**
   * With the flag clear this returns value % 2. With the flag set, an odd value throws, and an
   * even value yields state - value + 6; for example state 587089213 and value 4 give 587089215.
   * Afterwards the flag flips unless FlowState.current() is non-null.
   */
  public static int computeIndex(int value)
  {
    boolean flagged = getFlag();
    int result = value % 2;
    if (flagged)
    {
      if (result != 0) {
        throw new IllegalArgumentException();
      }
      result = state - value + 6;
    }
    if (FlowState.current() != null) {
      return result;
    }
    setFlag(!flagged);
    return result;
  }
  
  public static void makeAccessible(AccessibleObject object)
  {
    // This bypasses setAccessible and relies on the offset found during class initialisation.
    unsafe.putBoolean(object, overrideOffset, true);
  }
  
  public static boolean isAboveJava8()
  {
    boolean flagged = getFlag();
    // This encodes the version against 8.0 as 1 for above, 0 for equal and -1 for below.
    int comparison = javaVersion > 8.0D ? 1 : javaVersion == 8.0D ? 0 : -1;
    // With the flag set (its initial value), only a version above 8.0 yields true.
    if (flagged) {
      comparison = comparison > 0 ? 1 : 0;
    }
    return (comparison & 1) != 0;
  }
  
  public static byte mixByte(byte value)
  {
    boolean clear = isFlagClear();
    // While the flag is set, the value 42 is rejected with NullPointerException.
    if ((!clear) && (value == 42)) {
      throw new NullPointerException();
    }
    int mixed = value;
    if (!clear)
    {
      if (value >= 0)
      {
        // While the flag is set, a non-negative value maps to (value - 2) * 3; for example, 4
        // becomes 6.
        mixed = (mixed - 2) * 3;
      }
      else
      {
        mixed *= 3;
        if (clear)
        {
          FlowState.update(new int[2]);
          mixed = (mixed - 2) * 3;
        }
      }
    }
    // The mixed value overwrites the shared state that computeIndex later reads.
    state = mixed;
    int result = mixed % 2;
    if (!clear)
    {
      if (result == 0) {
        // Even results halve state and return it, so input 4 gives state 3 and returns 3. For odd
        // results, input 5 mixes to 9 and returns 9 - 3 = 6.
        return (byte)(state /= 2);
      }
      result = mixed - 3;
    }
    return (byte)result;
  }
  
  public static boolean isFlagClear()
  {
    boolean flagged = getFlag();
    return !flagged;
  }
  
  public static void setFlag(boolean value)
  {
    flag = value;
  }
  
  public static boolean getFlag()
  {
    return flag;
  }
  
  static
  {
    String[] decoded = new String[3];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    // The flag is set during class initialisation, before any other method of the class can run.
    setFlag(true);
    // Decodes the obfuscated string table
    int chunkLength = 8;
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
          mask = 122;
          break;
        case 1:
          mask = 113;
          break;
        case 2:
          mask = 95;
          break;
        case 3:
          mask = 90;
          break;
        case 4:
          mask = 18;
          break;
        case 5:
          mask = 10;
          break;
        default:
          mask = 94;
          break;
        }
        chars[j] = (char)(chars[j] ^ (88 ^ mask));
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
    state = 587089213;
    try
    {
      // A missing property yields the "" default. Any text that is not a plain number throws
      // NumberFormatException, which the catch below does not cover, so class initialisation
      // fails.
      javaVersion = Double.parseDouble(System.getProperty(strings[1], ""));
      // Runs the reflective lookup with this class's own permissions when a security manager is
      // active.
      unsafe = (Unsafe)AccessController.doPrivileged((PrivilegedExceptionAction)() -> {
        Field field = Unsafe.class.getDeclaredField(strings[2]);
        
        field.setAccessible(true);
        return (Unsafe)field.get(null);
      });
      // The offset is computed once, so it is fixed for the life of the class.
      overrideOffset = unsafe.objectFieldOffset(AccessibleObject.class.getDeclaredField(strings[0]));
    }
    catch (PrivilegedActionException|NoSuchFieldException e)
    {
      // Wrapping the exception makes class initialisation fail with ExceptionInInitializerError.
      // Later uses of the class then get NoClassDefFoundError.
      throw new RuntimeException(e);
    }
  }
}
