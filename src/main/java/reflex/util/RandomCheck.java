/*
 * Custom check whose name, description and cheat type come from a string table that the static
 * initializer builds once with decode. The constructor also passes 5 to Broadcasts.scheduleEach
 * and gives it a callback that runs a PlayerCheckTask for the bad-packet check for each data
 * object's player.
 */
package reflex.util;

import java.util.Random;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.api.Cheat;

@RuntimeFlag
@RuntimeHint
public class RandomCheck extends CustomCheck {

    private final Random random;
    private static final String[] STRINGS;

    // Decodes the class's string table from two runs of length-prefixed chunks.
    static {
        // Holds up to four strings, and the constructor reads indexes 0, 2 and 3.
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // This is the first chunk's length, and after each chunk the next char in data gives the
        // following length.
        int chunkLength = '\n';
        int pos = -1;
        int key = 38;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            // This steps past the length char, or from -1 to 0 on the first pass.
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The loop switches to the second run with its own key and starting length, and
            // lastBlock stops it when that run ends.
            data = "";
            dataLength = data.length();
            chunkLength = '\n';
            pos = -1;
            key = 55;
            lastBlock = true;
        }
        STRINGS = decoded;
    }

    public RandomCheck() {
        super(STRINGS[0], STRINGS[3], Cheat.valueOf(STRINGS[2]));
        boolean active = RuntimeState.isActive();
        this.random = new Random();
        Broadcasts.scheduleEach(d -> new PlayerCheckTask(CheckRegistry.getBadPacketCheck(), d.getPlayer(), d).runTask(plugin), 5);
        if (BaseCheck.getMarker() != null) {
            return;
        }
        RuntimeState.setActive(!active);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        // Because the body runs before the test, an empty chunk throws at chars[0].
        do {
            int mask;
            // The mask cycles every seven chars, so index 8 uses mask 96, and XOR with key ^ mask
            // undoes itself under the same key.
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        // Interning lets equal strings share one instance.
        return new String(chars).intern();
    }
}
