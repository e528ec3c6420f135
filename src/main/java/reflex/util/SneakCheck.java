package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import rip.reflex.annotations.RuntimeHint;
import rip.reflex.annotations.RuntimeFlag;

import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class SneakCheck extends Check {

    private static final String[] strings;

    static {
        // Two blobs of length-prefixed strings, each decoded with its own key.
        String[] decoded = new String[8];
        int count = unpack("", '\u0005', 123, decoded, 0);
        unpack("", '\u0005', 20, decoded, count);
        strings = decoded;
    }

    public SneakCheck() {
        super(strings[6], strings[5], Cheat.valueOf(strings[0]));
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet, CheckContext context) {
        CheckResult result = new CheckResult();

        //Count sneak packets.
        if (PacketUtil.isSneaking(packet))
            data.set(strings[2], data.get(strings[4], int.class) + 1);
        else if (PacketUtil.isPlayerMove(packet)) {
            if (data.get(strings[3], boolean.class)) {
                int sneaks = data.get(strings[4], int.class);

                if (sneaks >= 40) {
                    if (!(boolean) getOption(strings[1], false)) {
                        data.cancel();
                    }
                    result.setMod(19);
                }

                result.addTag(strings[7] + data.get(strings[4], int.class));
                data.set(strings[4], 0);
            }
        }

        return result;
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet) {
        return null;
    }

    private static int unpack(String blob, int firstLength, int key, String[] target, int index) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            if (blob.isEmpty()) return index;
            target[index++] = decode(blob.substring(pos, pos + length), key);
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 94;
            case 1:
                return 33;
            case 2:
                return 85;
            case 3:
                return 67;
            case 4:
                return 66;
            case 5:
                return 20;
            default:
                return 93;
        }
    }
}
