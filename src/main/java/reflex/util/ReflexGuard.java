/*
 * Checks whether two classes, whose names come from the strings array, can be loaded, and holds
 * one shared ReflexHandler, which init creates only when they can. On its first use, isAvailable
 * tries both classes with Class.forName, logs the outcome through the Reflex instance and caches
 * it in the available field, and later calls return the cached value. The check runs only while
 * getInts returns null; otherwise isAvailable returns what is already cached. All state is static
 * and shared by every caller.
 */
package reflex.util;

import logging.LogException;

public class ReflexGuard {
    /**
     * Null until init finds the classes or setHandler supplies one.
     */
    private static ReflexHandler handler;
    /**
     * Three states: null means not yet checked, and true or false is the cached result.
     */
    private static Boolean available;
    /**
     * The static initializer sets this to null; while it stays null, isAvailable may run the class
     * check.
     */
    private static int[] flags;
    private static final String[] strings;

    // Checks once whether the required classes are present and caches the result.
    public static boolean isAvailable() {
        try {
            final int[] currentFlags = getInts();
            Boolean result = ReflexGuard.available;
            if (currentFlags == null) {
                if (result != null) {
                    return ReflexGuard.available;
                }
                try {
                    // Both classes must load; if the first fails, the second is not tried, and
                    // only ClassNotFoundException is caught here.
                    Class.forName(strings[3]);
                    Class.forName(strings[1]);
                    Reflex.getInstance().log(strings[2]);
                    result = true;
                    ReflexGuard.available = result;
                }
                catch (ClassNotFoundException ex) {
                    Reflex.getInstance().log(strings[0]);
                    // Caching false stops later calls from retrying the lookup or logging again.
                    return ReflexGuard.available = false;
                }
            }
            return result;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public static boolean hasHandler() {
        try {
            try {
                // True once init or setHandler has stored a non-null handler.
                return ReflexGuard.handler != null;
            }
            catch (LogException ex) {
                throw asException(ex);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public static void init() {
        try {
            try {
                if (isAvailable()) {
                    // Calling init again replaces the handler with a new instance.
                    setHandler(new ReflexHandler());
                }
            }
            catch (LogException ex) {
                throw asException(ex);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    public static ReflexHandler getHandler() {
        return ReflexGuard.handler;
    }
    
    /**
     * Accepts null, which makes hasHandler return false.
     */
    public static void setHandler(final ReflexHandler handler) {
        ReflexGuard.handler = handler;
    }
    
    public static void setInts(final int[] flags) {
        ReflexGuard.flags = flags;
    }
    
    public static int[] getInts() {
        return ReflexGuard.flags;
    }
    
    private static Exception asException(final Exception ex) {
        return ex;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decodes the XOR-obfuscated string table.
    static {
        // Builds the four-entry string table the same way as FileUtil but with its own keys,
        // clears flags before the build and resets available after it, so the first isAvailable
        // call performs the check.
        final String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setInts(null);
        char chunkLength = '\u0019';
        int position = -1;
        int key = 45;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0015';
            position = -1;
            key = 2;
            lastPart = true;
        }
        strings = decoded;
        ReflexGuard.available = null;
    }

}
