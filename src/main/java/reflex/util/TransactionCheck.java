/*
 * Checks packets for each player against a counter and flags kept in PlayerData, under keys taken
 * from a static string table. One check overload handles server position and velocity packets and
 * builds a counter that flags once it passes a configurable limit. The other sends server
 * transactions with a random action number through the primary TaskScheduler and records the
 * client's reply value and time. Both overloads zero a player's state until a per-player stopwatch
 * reports 20 seconds.
 */
package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import java.util.SplittableRandom;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class TransactionCheck extends PacketCheck {

    /**
     * The static initializer runs before any constructor, so the table is already assigned here;
     * the check starts disabled with a limit of 45.
     */
    public TransactionCheck() {
        super(strings[0], strings[4], Cheat.valueOf(strings[3]));
        setEnabled(false);
        setLimit(45);
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet, CheckContext context) {
        boolean disabled = isDisabled();
        // A paused check returns null before touching any state, while a disabled one still
        // updates the counter below.
        if (isPaused()) {
            return null;
        }

        Profiler prof = new Profiler(strings[14]);
        CheckResult result = new CheckResult();

        boolean elapsed = data.get(strings[8], Stopwatch.class).hasElapsedMillis(20_000);

        // When disabled, the counter only decays by one per packet once 20 seconds have passed,
        // and an empty result is returned with no flag.
        if (disabled) {
            if (elapsed) {
                data.set(strings[7], data.get(strings[7], int.class) - 1);
            }
            prof.dispatchEvent();
            return result;
        }

        if (!elapsed) {
            data.set(strings[7], 0);
            data.setViolations(cheat, 0);
            return null;
        }

        boolean teleport = packet.getType().equals(PacketType.Play.Server.POSITION);
        // A server position packet stores -1 as a marker, and until that value is replaced,
        // velocity packets take the decay branch.
        if (teleport) {
            data.set(strings[15], new SafeLong(Long.valueOf(-1L)));
            return null;
        }
        boolean velocity = packet.getType().equals(PacketUtil.serverEntityVelocity);

        if (velocity) {
            SafeLong prev = data.get(strings[15], SafeLong.class);

            if (prev.getValue() != -1L) {

                // If the option resolves to 11, the counter goes 3, 6, 9, 12, so the fourth such
                // velocity packet exceeds it, resets the counter to 0 and yields a result with mod
                // 8 and a tag.
                data.set(strings[7], data.get(strings[7], int.class) + 3);

                if (data.get(strings[7], int.class) > ((Integer)
                        getOption(strings[13], 11))) {

                    data.set(strings[7], 0);

                    result.setMod(8).addTag(strings[5]);
                }
            } else {
                int vls = data.get(strings[7], int.class);
                // Decay stops at zero, so this branch never drives the counter negative.
                if (vls > 0) {
                    data.set(strings[7], data.get(strings[7], int.class) - 1);
                }
            }
        }

        prof.dispatchEvent();
        return result;
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet) {
        boolean disabled = isDisabled();

        Profiler prof = new Profiler(strings[6]);
        boolean elapsed = data.get(strings[2], Stopwatch.class).hasElapsedMillis(20_000);

        // An enabled check resets state during the first 20 seconds. A disabled one falls through
        // with received equal to elapsed, so after that any packet is recorded as a reply.
        if (!disabled && !elapsed) {

            data.set(strings[9], 0);
            data.setViolations(cheat, 0);
            return null;
        }

        boolean received = elapsed;
        if (!disabled) {
            if (data.get(strings[16], boolean.class)) {
                // This clears the reply flag that is set to true below when a reply arrives.
                data.set(strings[12], false);

                PacketContainer transactionPacket = new PacketContainer(PacketUtil.serverTransaction);

                // nextInt gives 0 to 32766, and the random sign widens this to -32766 through
                // 32766; for example, 1200 with sign -1 gives -1200.
                short number = (short) (this.random.nextInt(Short.MAX_VALUE));
                int sign = random.nextBoolean() ? 1 : -1;
                short actionNumber = (short) (number * sign);

                // writeSafely skips fields the packet type lacks, so each value lands only where
                // that field exists.
                transactionPacket.getBytes().writeSafely(0, (byte) 0);
                transactionPacket.getShorts().writeSafely(0, actionNumber);
                transactionPacket.getBooleans().writeSafely(0, false);

                TaskScheduler.getPrimary().scheduleTask(new DelayedCheckTask(this, strings[11], player, transactionPacket, data));
            }

            // For an enabled check, only client transaction packets count as replies.
            received = packet.getType().equals(PacketUtil.clientTransaction);
        }

        if (received) {

            data.set(strings[12], true);

            // The reply's value and a reset stopwatch record what was answered and when.
            data.set(strings[1], readPacketValue(packet));
            data.get(strings[10], Stopwatch.class).reset();

        }

        prof.dispatchEvent();
        if (disabled) {
            Check.setBuffer(new int[5]);
        }

        return null;
    }

    /**
     * A packet with no int fields is read as a long at index 0, otherwise as an int; both are
     * wrapped in SafeLong so callers handle one type.
     */
    private SafeLong readPacketValue(PacketContainer packetContainer) {
        if (packetContainer.getIntegers().size() == 0) {
            return new SafeLong(PacketUtil.getLong(packetContainer, 0));
        }
        return new SafeLong(PacketUtil.getInteger(packetContainer, 0));
    }

    /**
     * One generator per instance supplies the action numbers and their signs.
     */
    private final SplittableRandom random = new SplittableRandom();

    public static void setGuard(boolean enabled) {
        // This static flag is shared by every instance, and the static initializer sets it to
        // true.
        TransactionCheck.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    private static boolean enabled;

    private static final String[] strings;

    static {
        // The table holds 17 entries, which covers indexes 0 through 16 as used above.
        String[] table = new String[17];
        int index = 0;
        setGuard(true);
        String encoded = "";
        int length = "".length();
        char size = '\n';
        int offset = -1;
        int key = 2;
        boolean last = false;

        // decode the string table, one length-prefixed chunk at a time
        while (true) {
            if (encoded.isEmpty()) { strings = table; break; }
            offset++;
            // Each chunk is size chars starting after offset, and the char just past a chunk gives
            // the next chunk's length.
            char[] chars = encoded.substring(offset, offset + size).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                // Each char is XORed with the key combined with a mask that cycles every seven
                // positions.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);

            table[index++] = new String(chars).intern();
            if ((offset += size) < length) {
                size = encoded.charAt(offset);
                continue;
            }
            // A second pass runs once with its own key and first size, and last makes the loop end
            // after it.
            if (last) {
                strings = table;
                break;
            }
            encoded = "";
            length = "".length();
            size = '\t';
            offset = -1;
            key = 67;
            last = true;
        }
    }
}
