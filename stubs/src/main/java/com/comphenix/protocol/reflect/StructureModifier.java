// Stand-in for ProtocolLib's com.comphenix.protocol.reflect.StructureModifier (host API): the fields of one type in a packet, by index.
// A stand-in packet has the fields that were written to it: writing past the end adds fields (holding the type's default value).
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

public class StructureModifier<T> {
    private final T defaultValue;
    private final List<T> values = new ArrayList<>();

    public StructureModifier(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public synchronized T read(int fieldIndex) throws FieldAccessException {
        if (fieldIndex < 0 || fieldIndex >= values.size()) {
            throw new FieldAccessException("Field index out of bounds. (Index: " + fieldIndex + ", Size: " + values.size() + ")");
        }
        return values.get(fieldIndex);
    }

    public synchronized StructureModifier<T> write(int fieldIndex, T value) throws FieldAccessException {
        if (fieldIndex < 0) {
            throw new FieldAccessException("Field index out of bounds. (Index: " + fieldIndex + ", Size: " + values.size() + ")");
        }
        while (values.size() <= fieldIndex) {
            values.add(defaultValue);
        }
        values.set(fieldIndex, value);
        return this;
    }

    public StructureModifier<T> writeSafely(int fieldIndex, T value) {
        // This is the same as write. ProtocolLib's writeSafely skips a field that does not exist
        // instead of throwing.
        return write(fieldIndex, value);
    }

    public synchronized int size() {
        return values.size();
    }

    @Override
    public synchronized String toString() {
        return values.toString();
    }
}
