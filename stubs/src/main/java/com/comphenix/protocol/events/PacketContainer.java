// Stand-in for ProtocolLib's com.comphenix.protocol.events.PacketContainer (host API): a packet's fields, kept per field type by index.
package com.comphenix.protocol.events;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;

public class PacketContainer {
    private final PacketType type;
    private final Map<String, StructureModifier<?>> modifiers = Collections.synchronizedMap(new LinkedHashMap<>());

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    private <T> StructureModifier<T> modifier(String fieldType, T defaultValue) {
        // A field type starts with no fields here, so reading an index before it is written
        // throws, whereas a ProtocolLib container exposes every field of the packet from
        // construction.
        return (StructureModifier<T>) modifiers.computeIfAbsent(fieldType, k -> new StructureModifier<>(defaultValue));
    }

    public StructureModifier<Integer> getIntegers() {
        return modifier("int", 0);
    }

    public StructureModifier<Short> getShorts() {
        return modifier("short", (short) 0);
    }

    public StructureModifier<Long> getLongs() {
        return modifier("long", 0L);
    }

    public StructureModifier<Float> getFloat() {
        return modifier("float", 0F);
    }

    public StructureModifier<Double> getDoubles() {
        return modifier("double", 0D);
    }

    public StructureModifier<Boolean> getBooleans() {
        return modifier("boolean", false);
    }

    public StructureModifier<Byte> getBytes() {
        return modifier("byte", (byte) 0);
    }

    public StructureModifier<String> getStrings() {
        return modifier("String", null);
    }

    public StructureModifier<EnumWrappers.PlayerAction> getPlayerActions() {
        return modifier("PlayerAction", null);
    }

    public StructureModifier<EnumWrappers.EntityUseAction> getEntityUseActions() {
        return modifier("EntityUseAction", null);
    }

    public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
        return modifier("List<WrappedWatchableObject>", null);
    }

    @Override
    public String toString() {
        return "PacketContainer[type=" + type + ", fields=" + modifiers + "]";
    }
}
