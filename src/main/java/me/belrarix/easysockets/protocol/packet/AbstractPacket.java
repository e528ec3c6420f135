package me.belrarix.easysockets.protocol.packet;

/**
 * A named packet; its fields travel in the numbered slots of {@link #getData()}. A packet with fields writes them to the
 * slots in {@link #write()} (before it is sent) and reads them back in {@link #read()}.
 */
public abstract class AbstractPacket {

    private final String name;
    /**
     * Starts with no slots; PacketData.set grows them as fields are written.
     */
    private PacketData data = new PacketData(new Object[0]);

    public AbstractPacket(String name) {
        this.name = name;
    }

    /** The packet's name. */
    public String name() {
        return name;
    }

    /** The packet's slots. */
    public PacketData getData() {
        return data;
    }

    /** Takes over the slots of another (received) packet. */
    public void setData(PacketData data) {
        // Shares the given PacketData rather than copying it.
        this.data = data;
    }

    /** Reads the fields from the slots. */
    public AbstractPacket read() {
        // The default has no fields to read and returns this for chaining.
        return this;
    }

    /** Writes the fields to the slots. */
    public AbstractPacket write() {
        // The default has no fields to write and returns this for chaining.
        return this;
    }

}
