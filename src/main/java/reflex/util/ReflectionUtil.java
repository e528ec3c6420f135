/*
 * Wraps class lookup, method calls, field access and construction so that a checked reflection
 * failure surfaces as an IllegalStateException carrying its cause; each accessor first makes its
 * member accessible.
 */
package reflex.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.entity.Player;

/**
 * Reflection without checked exceptions: a failure is thrown as an IllegalStateException.
 */
public final class ReflectionUtil {

    private ReflectionUtil() {
    }

    public static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object invoke(Method method, Object target, Object[] args) {
        try {
            // Making the method accessible lets non-public methods be called; an exception the
            // method itself throws arrives as an InvocationTargetException, which is a
            // ReflectiveOperationException, so it is wrapped too.
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object getValue(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The field's value as type (a number is converted to a primitive number type). */
    public static Object getValueAs(Field field, Object target, Class<?> type) {
        Object value = getValue(field, target);
        // Only a double target type is converted, so an Integer 3 read as double comes back as
        // 3.0; for any other type the value is returned unchanged.
        if (value instanceof Number && (type == Double.TYPE || type == Double.class)) {
            return ((Number) value).doubleValue();
        }
        return value;
    }

    /** Sets a static field. */
    public static void setValue(Field field, Object value) {
        try {
            field.setAccessible(true);
            // The null target works only for static fields; an instance field makes Field.set
            // throw NullPointerException, which is not wrapped.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Object newInstance(Constructor<?> constructor, Object[] args) {
        try {
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sendPluginMessage(Player player, String channel, byte[] message) {
        // The message is sent under the plug-in's shared instance, which is only set once onEnable
        // has run.
        player.sendPluginMessage(Reflex.getInstance(), channel, message);
    }
}
