/*
 * Carries an int count and a long timestamp inside a named easysockets packet. The first
 * constructor builds the packet from values to send. The second takes a received packet, checks
 * its name, adopts its data and fills the fields through read(). write() and read() use the same
 * two data slots, so their order must match.
 */
package reflex.util;

import me.belrarix.easysockets.protocol.packet.PacketFormatException;
import me.belrarix.easysockets.protocol.packet.AbstractPacket;

public class TimedCounterPacket extends AbstractPacket {
    private int count;
    private long timestamp;
    /**
     * Three entries filled by the static block: index 0 starts the format error text, and indices
     * 1 and 2 are the names given to the two constructors.
     */
    private static final String[] strings;

    static {
        final String[] decoded = new String[3];
        int count = 0;
        final String data = "";
        final int dataLength = "".length();
        // The first segment takes its length from this char, and each later segment takes its
        // length from the char right after the segment just decoded.
        char segmentLength = '\u001e';
        int offset = -1;
        while (true) {
            if (data.isEmpty()) break;
            ++offset;
            final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // the first character is decoded before the length is checked
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 64;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 27;
                        break;
                    default:
                        key = 16;
                        break;
                }
                // Each char is XORed with 101 combined with a key that repeats every seven
                // positions, so the same input always gives the same output.
                chars[index] = (char) (chars[index] ^ (101 ^ key));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    
    /**
     * Only the fields are set here; the data slots hold these values once write() is called.
     */
    public TimedCounterPacket(final int count, final long timestamp) {
        super(TimedCounterPacket.strings[1]);
        this.count = count;
        this.timestamp = timestamp;
    }
    
    public TimedCounterPacket(final AbstractPacket packet) throws PacketFormatException {
        super(TimedCounterPacket.strings[2]);
        final Object[] tokens = FlowGuard.getTokens();
        try {
            // a non-null guard leaves the packet unread
            if (tokens != null) {
                return;
            }
            // A packet with any other name is rejected, and its name is appended to the error
            // text.
            if (!packet.name().equals(TimedCounterPacket.strings[2])) {
                throw new PacketFormatException(TimedCounterPacket.strings[0] + packet.name());
            }
        }
        catch (PacketFormatException ex) {
            // passThrough returns its argument, so both catches rethrow the original exception
            // unchanged.
            try {
                throw passThrough(ex);
            }
            catch (PacketFormatException ex2) {
                throw passThrough(ex2);
            }
        }
        this.setData(packet.getData());
        this.read();
    }
    
    @Override
    public AbstractPacket read() {
        // Slot 0 holds the int and slot 1 holds the long, the same layout that write() produces.
        this.count = this.getData().getInt(0);
        this.timestamp = this.getData().getLong(1);
        return this;
    }
    
    @Override
    public AbstractPacket write() {
        this.getData().set(0, Integer.valueOf(this.count));
        this.getData().set(1, Long.valueOf(this.timestamp));
        return this;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public long getTimestamp() {
        return this.timestamp;
    }
    
    public void setCount(final int count) {
        this.count = count;
    }
    
    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }
    
    private static PacketFormatException passThrough(final PacketFormatException ex) {
        return ex;
    }
}
