/*
 * Holds a packet's slots in a growable array. The typed getters check each slot's class and throw
 * PacketFormatException on a mismatch.
 */
package me.belrarix.easysockets.protocol.packet;

import java.util.Arrays;

/**
 * The numbered slots of a packet.
 */
public class PacketData {

    private Object[] slots;

    public PacketData(Object[] slots) {
        this.slots = slots;
    }

    public Object[] toArray() {
        return slots;
    }

    public void set(int index, Object value) {
        if (index >= slots.length) {
            // Writing past the end grows the array to index+1 and fills the gap with null. For
            // example, set(4, x) on 2 slots leaves slots 2 and 3 null.
            slots = Arrays.copyOf(slots, index + 1);
        }
        slots[index] = value;
    }

    public int getInt(int index) {
        return get(index, Integer.class, false);
    }

    public long getLong(int index) {
        return get(index, Long.class, false);
    }

    public String getString(int index) {
        return get(index, String.class, true);
    }

    private <T> T get(int index, Class<T> type, boolean nullable) {
        Object value = index < slots.length ? slots[index] : null;
        // A missing slot reads as null, which only getString accepts. getInt and getLong need
        // exactly an Integer or a Long, so a Long in an int slot fails.
        if (value == null ? !nullable : !type.isInstance(value)) {
            throw new PacketFormatException("Slot " + index + " holds " + value + ", not a " + type.getSimpleName());
        }
        return type.cast(value);
    }

}
