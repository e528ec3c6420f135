package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

/**
 * A packet whose int fields are read and written by index (EntityFinder: the entity id in field 0).
 */
public class PacketWrapper {

    // Obfuscator guards: strict and not lenient is the path on which EntityFinder matches entities by their id.
    private static boolean strict = true;
    private static boolean lenient;

    protected final PacketContainer container;

    public PacketWrapper(PacketContainer container) {
        this.container = container;
    }

    /**
     * Reads the int field at index; the index counts only the packet's int fields, not all of its
     * fields.
     */
    public int getValue(int index) {
        return container.getIntegers().read(index);
    }

    /**
     * Writes into the packet itself, so the change shows in every holder of the same container.
     */
    public void setValue(int index, int value) {
        container.getIntegers().write(index, value);
    }

    public static boolean isStrict() {
        return strict;
    }

    public static boolean isLenient() {
        return lenient;
    }
}
