/*
 * Extends ProtocolLib's WrappedDataWatcher with bulk setters that all funnel into set. setAll
 * turns an array into an Integer-to-Object map through TypedMapBuilder and hands it to putAll.
 * setEach uses each array position as the index, and putAll feeds every map entry to set. set
 * never throws: any exception is printed together with the index, the value and the value's simple
 * class name, and the watcher is returned for chaining.
 */
package reflex.util;

import com.comphenix.protocol.wrappers.WrappedDataWatcher;

import java.util.Map;
import java.util.function.BiConsumer;

public class SafeDataWatcher extends WrappedDataWatcher {

    private final TypedMapBuilder mapBuilder
            = new TypedMapBuilder(Integer.class, Object.class);

    private static final String[] messages;

    public void setAll(Object[] defaultArray) {
        putAll(mapBuilder.toMap(defaultArray));
    }

    public SafeDataWatcher setEach(Object[] objects) {
        // When this flag is set, only index 0 is written and its result returned; an empty array
        // writes nothing and returns this.
        boolean stopAfterFirst = FlowFlags.stopAfterFirst();
        for (int i = 0; i < objects.length; i++) {
            SafeDataWatcher result = set(i, objects[i]);
            if (stopAfterFirst) return result;
        }
        return this;
    }

    public void putAll(Map objectMap) {
        objectMap.forEach((BiConsumer<Integer, Object>) this::set);
    }

    public SafeDataWatcher set(Integer index, Object value) {
        boolean preferWatchable = FlowFlags.preferWatchable();
        try {
            // Holds 1 or 0 for whether the index already exists; in the watchable branch it is
            // then reused for the server version order compared against 1.9.
            int indexOrVersion = hasIndex(index) ? 1 : 0;
            if (preferWatchable) {
                // An existing entry is updated in place.
                if (indexOrVersion != 0) {
                    getWatchableObject(index).setValue(value);
                    return this;
                }
                // A new index on 1.9 or later is written with the serializer Registry returns for
                // the value's class; a null value throws at getClass and lands in the catch.
                indexOrVersion = ServerVersionDetector.detectVersion().getOrder();
            }
            if (indexOrVersion >= MinecraftVersion.V1_9_X.getOrder()) {
                setObject(index, Registry.get(value.getClass()), value);
                if (preferWatchable) return this;
            }
            setObject(index, value);
        } catch (Exception e) {
            e.printStackTrace();
            // A null value prints null in place of the class name, so the message itself cannot
            // throw.
            System.out.println(messages[1] + index + messages[2] + value + messages[0] + (value == null ? null : value.getClass().getSimpleName()));
        }
        return this;
    }

    // Decodes the message table used by this class.
    static {
        // Decodes length-prefixed parts of the source, XORing each char with 23 ^ key, where key
        // cycles through seven values, so position 0 uses 23 ^ 15 = 24; three parts fill the
        // table.
        String[] decoded = new String[3];
        int count = 0;
        String allString = "";
        int lastIndex = "".length();
        char partLength = '\b';
        int offset = -1;
        while (true) {
            if (allString.isEmpty()) break;
            offset++;
            char[] chars = allString.substring(offset, offset + partLength).toCharArray();
            int stepIndex = 0;
            do {
                int key;
                switch (stepIndex % 7) {
                    case 0:
                        key = 15;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 20;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 66;
                        break;
                    default:
                        key = 66;
                        break;
                }
                chars[stepIndex] = (char) (chars[stepIndex] ^ (23 ^ key));
                stepIndex++;
            } while (stepIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < lastIndex) {
                partLength = allString.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

}
