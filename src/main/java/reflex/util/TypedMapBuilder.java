package reflex.util;

import java.util.LinkedHashMap;
import java.util.Map;

// builds a map from an array of alternating keys and values of the given types
public class TypedMapBuilder {

    private final Class keyType;
    private final Class valueType;

    public TypedMapBuilder(Class keyType, Class valueType) {
        this.keyType = keyType;
        this.valueType = valueType;
    }

    /**
     * An odd-length array is rejected. A key or value of the wrong type makes cast throw
     * ClassCastException, while null passes.
     */
    public Map toMap(Object[] keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("odd number of keys and values: " + keysAndValues.length);
        }
        // With a LinkedHashMap, a repeated key replaces the earlier value but keeps its first
        // position.
        Map map = new LinkedHashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keyType.cast(keysAndValues[i]), valueType.cast(keysAndValues[i + 1]));
        }
        return map;
    }
}
