/*
 * Holds an int amount and a label string as a named packet on top of AbstractPacket. A sender
 * builds it from values, and a receiver wraps an incoming generic packet, whose name is checked
 * before its data is copied and parsed. read and write map the two fields to data slots 0 and 1
 * and must keep that order. The setters change only the fields, so write is needed before the data
 * reflects them.
 */
package reflex.util;

import me.belrarix.easysockets.protocol.packet.PacketFormatException;
import me.belrarix.easysockets.protocol.packet.AbstractPacket;

public class AmountPacket extends AbstractPacket {

    /**
     * Filled once by the static block; index 1 is the name given to value-built packets and
     * required of wrapped ones, and index 0 prefixes the format error.
     */
    private static final String[] strings;

    static  {
        String[] s = new String[3];
        int count = 0;
        String e = "";
        char size = 30;
        int index = -1;

        // Decodes the string table; each chunk is preceded by its length.
        while (true) {
            if (e.isEmpty()) break;
            index++;
            char[] chunk = e.substring(index, index + size).toCharArray();

            for (int t = 0; t < chunk.length; t++)
                if (t % 7 == 0) chunk[t] = (char) (chunk[t] ^ (74 ^ 98));
                else if (t % 7 == 1) chunk[t] = (char) (chunk[t] ^ (74 ^ 55));
                else if (t % 7 == 2) chunk[t] = (char) (chunk[t] ^ (74 ^ 10));
                else if (t % 7 == 3) chunk[t] = (char) (chunk[t] ^ (74 ^ 89));
                else if (t % 7 == 4) chunk[t] = (char) (chunk[t] ^ (74 ^ 33));
                else if (t % 7 == 5) chunk[t] = (char) (chunk[t] ^ (74 ^ 5));
                else chunk[t] = (char) (chunk[t] ^ (74 ^ 76));

            s[count++] = new String(chunk).intern();

            if ((index += size) >= e.length()) break;

            size = e.charAt(index);
        }

        strings = s;

        // Packet structure: [<int> amount][<str> label].
    }

    public AmountPacket(int amount, String label) {
        super(strings[1]);
        this.amount = amount;
        this.label = label;
    }

    public AmountPacket(AbstractPacket packet) throws PacketFormatException {
        super(strings[2]);
        if (!packet.name().equals(strings[1])) {
            throw new PacketFormatException(strings[0] + packet.name());
        }

        // The data must be set before read, because read parses getData into the fields.
        setData(packet.getData());
        read();
    }

    @Override
    public AbstractPacket read() {
        amount = getData().getInt(0);
        label = getData().getString(1);
        return this;
    }

    @Override
    public AbstractPacket write() {
        getData().set(0, amount);
        getData().set(1, label);
        return this;
    }

    public int getAmount() { return amount; }

    public String getLabel() { return label; }

    public void setAmount(int amount) { this.amount = amount; }

    public void setLabel(String label) { this.label = label; }

    private int amount;
    private String label;

}
