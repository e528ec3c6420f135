package reflex.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A rough size in bytes of a value (DiagnosticReport): maps, collections and arrays with what they hold, strings by
 * their length, any other object by an object header and a reference (its fields are not followed).
 */
final class SizeEstimator {

    /**
     * Fixed sizes are used whatever the JVM: 16 bytes per object header and 8 per reference.
     */
    private static final int HEADER = 16;
    private static final int REFERENCE = 8;

    private SizeEstimator() {
    }

    static int estimate(Object value) {
        return estimate(value, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private static int estimate(Object value, Set<Object> seen) {
        // The identity set counts a shared value once and ends recursion on cycles. A repeat or a
        // null adds 0.
        if (value == null || !seen.add(value)) {
            return 0;
        }
        int size = HEADER;
        if (value instanceof String) {
            // Two bytes per char. For example, "abc" gives 16 + 6 = 22.
            size += ((String) value).length() * 2;
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Each entry costs a header, two references, its key and its value. For example,
                // {"a"="b"} gives 16 + (16 + 16 + 18 + 18) = 84.
                size += HEADER + 2 * REFERENCE + estimate(entry.getKey(), seen) + estimate(entry.getValue(), seen);
            }
        } else if (value instanceof Collection) {
            for (Object element : (Collection<?>) value) {
                size += REFERENCE + estimate(element, seen);
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                // Primitive elements count 8 each whatever their width. For example, an int[3]
                // gives 16 + 24 = 40.
                size += REFERENCE + (value.getClass().getComponentType().isPrimitive() ? 0 : estimate(Array.get(value, i), seen));
            }
        } else {
            size += REFERENCE;
        }
        return size;
    }
}
