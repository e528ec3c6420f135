/*
 * Converts objects to and from byte arrays with Java serialization. serialize turns null into an
 * empty array, and deserialize turns null or empty input back into null. Any failure is rethrown
 * as a RuntimeException that keeps the cause, with its message built from the table s, which the
 * static initializer fills once when the class loads.
 */
package me.belrarix.easysockets;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Serializer {

    public static byte[] serialize(Object obj) {
        if (obj == null) return new byte[0];

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);

            oos.writeObject(obj);
            // Closing the object stream flushes its buffered data into bos, so toByteArray sees
            // the complete stream.
            oos.close();

            byte[] data = bos.toByteArray();

            bos.close();
            return data;
        } catch (Exception e) {
            throw new RuntimeException(s[0] + obj.getClass().getName(), e);
        }
    }

    public static Object deserialize(byte[] data) {
        if (data == null || data.length == 0) return null;

        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bis);

            // A ClassNotFoundException or a corrupt stream thrown here is wrapped by the catch
            // below, with the input length in its message.
            Object obj = ois.readObject();

            bis.close();
            ois.close();

            return obj;
        } catch (Exception e) {
            throw new RuntimeException(s[1] + data.length + s[2], e);
        }
    }

    /**
     * Message fragments used by the catch blocks: index 0 for serialize, indexes 1 and 2 for
     * deserialize.
     */
    private static final String[] s;

    static {
        // Decodes the message strings: each chunk is XOR-ed with a position-based key
        String[] decoded = new String[3];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            // The first chunk uses the preset length; after that, the character right after each
            // chunk gives the next chunk's length, and the pre-increment skips over it.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (4 ^ function(j)));
                j++;
            } while (j < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
            } else {
                break;
            }
        }
        s = decoded;
    }

    /**
     * The key depends only on position modulo 7, so it repeats every seven characters.
     */
    private static int function(int i) {
        switch (i % 7) {
            case 0: return 0x0b;
            case 1: return 0x24;
            case 2: return 0x17;
            case 3: return 0x34;
            case 4: return 0x2e;
            case 5: return 0x2b;
            default: return 0x73;
        }
    }

}
