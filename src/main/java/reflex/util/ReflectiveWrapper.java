/*
 * Pairs a Bukkit object with the internal object reached from it by reflection, recording a class
 * that defaults to the internal object's runtime class. Each factory looks up a method by a name
 * from the string table, invokes it and wraps the result with the Bukkit object as handle; if
 * lookup or invocation fails it prints a message and stack trace to standard error and returns
 * null, so callers must check for null.
 */
package reflex.util;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ReflectiveWrapper {
    private final Object handle;
    private final Object original;
    private final Class type;
    private static final String[] strings;

    public ReflectiveWrapper(final Object handle, final Object original, final Class type) {
        this.handle = handle;
        this.original = original;
        this.type = type;
    }

    /**
     * Throws NullPointerException if original is null, since its class is read before delegating.
     */
    public ReflectiveWrapper(final Object handle, final Object original) {
        this(handle, original, original.getClass());
    }

    public static ReflectiveWrapper fromItemStack(final ItemStack itemStack) {
        try {
            // Invokes a static method (null receiver) on a class found by name, passing the Bukkit
            // ItemStack as its one argument.
            final Object nms = ReflectionUtil.forName(ReflectiveWrapper.strings[4]).getDeclaredMethod(ReflectiveWrapper.strings[0], ItemStack.class).invoke(null, itemStack);
            return new ReflectiveWrapper(itemStack, nms);
        }
        catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            return (ReflectiveWrapper)logError(ex);
        }
    }

    public static ReflectiveWrapper fromEntity(final Entity entity) {
        try {
            // getDeclaredMethod searches only the entity's own runtime class, not its
            // superclasses, and the method must take no arguments.
            final Object nms = entity.getClass().getDeclaredMethod(ReflectiveWrapper.strings[3]).invoke(entity);
            return new ReflectiveWrapper(entity, nms);
        }
        catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            return (ReflectiveWrapper)logError(ex);
        }
    }

    public static ReflectiveWrapper fromPlayer(final Player player) {
        try {
            final Object nms = player.getClass().getDeclaredMethod(ReflectiveWrapper.strings[1]).invoke(player);
            return new ReflectiveWrapper(player, nms);
        }
        catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            return (ReflectiveWrapper)logError(ex);
        }
    }

    /**
     * Returns Object so each factory can cast the null result to its own return type in one
     * expression.
     */
    private static Object logError(final Exception ex) {
        System.err.println(ReflectiveWrapper.strings[2]);
        ex.printStackTrace();
        return null;
    }

    public Object getHandle() {
        return this.handle;
    }

    public Object getOriginal() {
        return this.original;
    }

    public Class getType() {
        return this.type;
    }
    
    // Decodes the XOR-encoded string table, stored in two parts with different keys.
    static {
        final String[] array = new String[5];
        int n = 0;
        String s = "";
        int length = "".length();
        char c = '\t';
        int index = -1;
        int key = 85;
        boolean secondPart = false;
        while (true) {
            if (s.isEmpty()) break;
            index++;
            final char[] charArray = s.substring(index, index + c).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0: {
                        mask = 19;
                        break;
                    }
                    case 1: {
                        mask = 63;
                        break;
                    }
                    case 2: {
                        mask = 86;
                        break;
                    }
                    case 3: {
                        mask = 31;
                        break;
                    }
                    case 4: {
                        mask = 108;
                        break;
                    }
                    case 5: {
                        mask = 22;
                        break;
                    }
                    default: {
                        mask = 40;
                        break;
                    }
                }
                // The per-position mask is combined with the current part's key, 85 for the first
                // part and 104 for the second.
                charArray[pos] = (char) (charArray[pos] ^ (key ^ mask));
                pos++;
            } while (pos < charArray.length);
            // n keeps counting across both parts, so the second part's entries follow the first's
            // in the five-slot table.
            array[n++] = new String(charArray).intern();
            if ((index += c) < length) {
                c = s.charAt(index);
                continue;
            }
            // Once the first source is exhausted, the loop reloads its state for the second source
            // with key 104 and runs again; the flag stops it after that second pass.
            if (secondPart) {
                break;
            }
            s = "";
            length = "".length();
            c = '\t';
            index = -1;
            key = 104;
            secondPart = true;
        }
        strings = array;
    }
}
