// Stand-in for ProtocolLib's com.comphenix.protocol.wrappers.WrappedDataWatcher (host API): an entity's metadata entries by index.
package com.comphenix.protocol.wrappers;

import java.util.Map;
import java.util.TreeMap;

public class WrappedDataWatcher {
    private final Map<Integer, WrappedWatchableObject> objects = new TreeMap<>();

    public boolean hasIndex(int index) {
        return objects.containsKey(index);
    }

    public WrappedWatchableObject getWatchableObject(int index) {
        return objects.get(index);
    }

    public void setObject(int index, Serializer serializer, Object value) {
        if (!serializer.getType().isInstance(value)) {
            throw new IllegalArgumentException("Value " + value + " does not fit the serializer for " + serializer.getType());
        }
        setObject(index, value);
    }

    public void setObject(int index, Object value) {
        if (hasIndex(index)) {
            getWatchableObject(index).setValue(value);
        } else {
            objects.put(index, new WrappedWatchableObject(index, value));
        }
    }

    public static class Serializer {
        private final Class<?> type;

        Serializer(Class<?> type) {
            this.type = type;
        }

        public Class<?> getType() {
            return type;
        }
    }

    // The value types that entity metadata can carry as plain Java types.
    public static class Registry {
        /**
         * Only these five value types are registered here; ProtocolLib's registry also knows types
         * such as item stacks and chat components.
         */
        private static final Map<Class<?>, Serializer> serializers = Map.of(
                Byte.class, new Serializer(Byte.class), Integer.class, new Serializer(Integer.class),
                Float.class, new Serializer(Float.class), String.class, new Serializer(String.class),
                Boolean.class, new Serializer(Boolean.class));

        public static Serializer get(Class<?> clazz) {
            Serializer serializer = serializers.get(clazz);
            if (serializer == null) {
                throw new IllegalArgumentException("No serializer found for " + clazz);
            }
            return serializer;
        }
    }
}
