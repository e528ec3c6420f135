package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class LookPacketCheck
        extends Check
{
    private static final String[] s;

    static
    {
        // decodes the string table: each part is XOR-masked with a key and a 7-step cycle
        String[] table = new String[16];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0006';
        int key = 6;
        boolean lastBlock = false;
        int pos = -1;

        while (true) {
            if (encoded.isEmpty()) break;
            char[] chars = encoded.substring(++pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 33;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            table[count++] = new String(chars).intern();

            if ((pos += partLength) < length) {
                partLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) break;

            encoded = "";
            length = encoded.length();
            partLength = '\u0011';
            pos = -1;
            key = 37;
            lastBlock = true;
        }
        s = table;
    }

    public LookPacketCheck()
    {
        super(s[2], s[15], Cheat.valueOf(s[8]));
        setEnabled(false);
        Broadcasts.scheduleEach(data -> data.set(s[13], 0), 200);
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet, CheckContext context)
    {
        if (isDisabled()) return null;

        Profiler profiler = new Profiler(s[6]);

        if (packet.getType().equals(PacketUtil.serverAbilities) || packet.getType().equals(PacketUtil.clientLook)) {
            if (player.isInsideVehicle()) return null;
            CheckResult result = new CheckResult();

            if (!data.hasElapsed(s[1], 20) || !data.hasElapsed(s[14], 20) ||
                    !data.hasElapsed(s[11], 5000)
            ) return null;

            if (data.getLagLevel() == LagLevel.EXTREME_LAG) return null;

            float yaw = context.getYaw();
            float pitch = context.getPitch();

            float lastYaw = data.get(s[12], float.class);
            float lastPitch = data.get(s[4], float.class);

            if (yaw == lastYaw && pitch == lastPitch) {
                Stopwatch stopwatch = data.get(s[7], Stopwatch.class);
                boolean dispatch = stopwatch.hasElapsedMillis(1000L);

                if (dispatch) {
                    data.set(s[13], data.get(s[13], Integer.TYPE) + 1);

                    if (data.get(s[13], Integer.TYPE) > ((Integer) getOption(s[3], 10)).intValue()) {
                        result
                                .setMod(5)
                                .addTag(s[0]);

                        data.set(s[13], 0);
                    }
                }
            }

            data.set(s[12], yaw);
            data.set(s[4], pitch);

            profiler.dispatchEvent();

            return result;
        }

        return null;
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet)
    {
        return null;
    }
}
