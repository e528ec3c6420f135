package reflex.util;

/**
 * The Minecraft versions the plugin tells apart, oldest first, with the lowest protocol
 * number of each; WTF is a server version it does not know.
 */
public enum MinecraftVersion {
    /**
     * The declaration order is the ordering used by isAtLeast. WTF is last, so it is at least any
     * version.
     */
    V1_7_X(4), V1_8_X(47), V1_9_X(107), V1_10_X(210), V1_11_X(315), V1_12_X(335), V1_13_X(393), WTF(-1);

    public final int protocol;

    MinecraftVersion(int protocol) {
        this.protocol = protocol;
    }

    public int getOrder() {
        return ordinal();
    }

    public boolean isAtLeast(MinecraftVersion version) {
        return getOrder() >= version.getOrder();
    }

    /** "1.9.x" for V1_9_X. */
    public String getName() {
        // Example: V1_9_X gives "1_9_X", then "1.9.X", then "1.9.x".
        return this == WTF ? name() : name().substring(1).replace('_', '.').toLowerCase();
    }
}
