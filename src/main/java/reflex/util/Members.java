/*
 * Looks up, once when the class is initialised, the server's versioned internal classes, methods,
 * fields and six-double box constructor through which collision boxes are read. Each failed
 * method, field or constructor lookup throws IllegalStateException, which breaks the class's
 * initialisation, so the first use of Members fails.
 */
package reflex.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;

/**
 * The server internals that BoundingBox reads (1.8 names): an entity's and a block's collision box, and the boxes a
 * world holds around an entity. Resolved from the running server's packages; a server without them fails here.
 */
final class Members {
    /**
     * The text after the last dot of the server class's package name, put into both the internal
     * and craftbukkit package names; it must stay above the other fields, since static fields are
     * set in textual order.
     */
    private static final String VERSION = Bukkit.getServer().getClass().getPackage().getName()
            .substring(Bukkit.getServer().getClass().getPackage().getName().lastIndexOf('.') + 1);
    static final Class<?> entityClass = nms("Entity");
    static final Class<?> worldClass = nms("World");
    static final Class<?> boxClass = nms("AxisAlignedBB");
    static final Method entityGetHandle = method(craft("entity.CraftEntity"), "getHandle");
    static final Method entityGetBoundingBox = method(entityClass, "getBoundingBox");
    static final Method worldGetHandle = method(craft("CraftWorld"), "getHandle");
    static final Method worldGetCollisionBoxes = method(worldClass, "getCubes", entityClass, boxClass);
    static final Method blockGetNmsBlock = method(craft("block.CraftBlock"), "getNMSBlock");
    static final Constructor<?> boxConstructor = constructor(boxClass);
    /**
     * The names map a to f onto min x, y, z and then max x, y, z.
     */
    static final Field boxMinX = field(boxClass, "a"), boxMinY = field(boxClass, "b"), boxMinZ = field(boxClass, "c");
    static final Field boxMaxX = field(boxClass, "d"), boxMaxY = field(boxClass, "e"), boxMaxZ = field(boxClass, "f");
    /**
     * Declared above the block fields that need it; moving it below them would pass null to
     * field().
     */
    static final Class<?> blockClass = nms("Block");
    static final Field blockMinX = field(blockClass, "minX"), blockMinY = field(blockClass, "minY"), blockMinZ = field(blockClass, "minZ");
    static final Field blockMaxX = field(blockClass, "maxX"), blockMaxY = field(blockClass, "maxY"), blockMaxZ = field(blockClass, "maxZ");

    private Members() {
    }

    private static Class<?> nms(String name) {
        return ReflectionUtil.forName("net.minecraft.server." + VERSION + "." + name);
    }

    private static Class<?> craft(String name) {
        return ReflectionUtil.forName("org.bukkit.craftbukkit." + VERSION + "." + name);
    }

    /**
     * getDeclaredMethod finds only methods declared on type itself, so an inherited method is not
     * found and throws.
     */
    private static Method method(Class<?> type, String name, Class<?>... parameters) {
        try {
            return type.getDeclaredMethod(name, parameters);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) {
        try {
            return type.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Needs a public constructor taking exactly six doubles.
     */
    private static Constructor<?> constructor(Class<?> type) {
        try {
            return type.getConstructor(double.class, double.class, double.class, double.class, double.class, double.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }
}
