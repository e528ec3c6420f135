/*
 * Builds byte payloads that each start with an int type tag (0, 1, 2, 3 or 6), so a reader can
 * pick how to decode the fields that follow. Fields are written in Guava's big-endian DataOutput
 * format and must be read back in the same order. Several methods read PacketWriterGuard first,
 * and its value changes what gets written.
 */
package reflex.util;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.util.List;
import java.util.Map;

public class PacketWriter {

    /**
     * Layout is tag 0 followed by one boolean, five bytes in total.
     */
    public static byte[] serializeFlag(boolean acceptPackets) {
        ByteArrayDataOutput data = ByteStreams.newDataOutput();
        data.writeInt(0);
        data.writeBoolean(acceptPackets);
        return data.toByteArray();
    }

    public static byte[] serializeSettings(boolean check,
                                           int mod,
                                           boolean shouldBanWave,
                                           boolean spigotEvents,
                                           boolean autoPayload,
                                           boolean log) {
        String[] guard = PacketWriterGuard.get();
        ByteArrayDataOutput data = ByteStreams.newDataOutput();
        data.writeInt(1);
        data.writeBoolean(check);
        data.writeInt(mod);

        // With no guard, each later flag is ANDed with check, and log is also ANDed with
        // autoPayload; for example, check=true, autoPayload=false and log=true writes log as
        // false.
        if (guard == null)
            shouldBanWave = shouldBanWave && check;
        data.writeBoolean(shouldBanWave);

        if (guard == null)
            spigotEvents = spigotEvents && check;
        data.writeBoolean(spigotEvents);

        if (guard == null)
            autoPayload = autoPayload && check;
        data.writeBoolean(autoPayload);

        if (guard == null)
            log = log && autoPayload && check;
        data.writeBoolean(log);

        byte[] bytes = data.toByteArray();
        // When a guard is present the flags are written as given, and Check's buffer is replaced
        // after the bytes are captured.
        if (guard != null)
            Check.setBuffer(new int[2]);
        return bytes;
    }

    public static byte[] serializeMap(Map<String, Integer> map) {
        ByteArrayDataOutput data = ByteStreams.newDataOutput();
        data.writeInt(2);

        String[] guard = PacketWriterGuard.get();

        // An empty map writes only a count of 0. Otherwise each entry is a UTF key followed by its
        // int value, but with a guard present the loop stops after the first key, so only that key
        // follows the count.
        data.writeInt(map.size());
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            data.writeUTF(entry.getKey());

            if (guard != null)
                break;
            data.writeInt(entry.getValue());
        }

        return data.toByteArray();
    }

    public static byte[] serializeString(String send) {
        ByteArrayDataOutput data = ByteStreams.newDataOutput();
        // Layout is tag 3, a constant true, then the string in modified UTF-8, which writeUTF
        // limits to 65535 encoded bytes.
        data.writeInt(3);
        data.writeBoolean(true);
        data.writeUTF(send);
        return data.toByteArray();
    }

    public static byte[] serializeStringList(String string, List<String> list) {
        String[] guard = PacketWriterGuard.get();
        ByteArrayDataOutput data = ByteStreams.newDataOutput();
        data.writeInt(6);
        data.writeUTF(string);

        // The list size is always written; with a guard present no strings follow it.
        data.writeInt(list.size());
        for (String s : list) {
            if (guard != null)
                break;
            data.writeUTF(s);
        }

        byte[] bytes = data.toByteArray();
        // When Check's buffer is null, a five-element array is installed as the guard, which
        // changes what later calls in this class write.
        if (Check.getBuffer() == null)
            PacketWriterGuard.set(new String[5]);
        return bytes;
    }
}
