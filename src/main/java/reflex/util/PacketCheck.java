/*
 * Checks attack and movement packets from players on 1.8 clients. The time between a move packet
 * and the next attack feeds an average, and quick attacks on a distant target raise a per-player
 * counter that tags the result past a threshold. An attack whose previous packet was not an arm
 * animation adds another tag. Per-player state lives in PlayerData under keys taken from a string
 * table that the static initializer builds once.
 */
package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag @RuntimeHint
public class PacketCheck extends Check {
    private static final String[] strings;

    static {
        // Unpacks the string table: every entry is XOR-masked and followed by the length of the next one
        String[] decoded = new String[19];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Entries start at offset 0 with a fixed first length, and the offset begins at -1 because
        // each pass increments it first to step past the length character.
        char partLength = '\r';
        int offset = -1;
        int key = 93;
        boolean secondBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks,
                // chosen by the character's position modulo 7.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moving past the entry lands on the next length character, which sets the size of the
            // following entry.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // When the first block runs out, the same walk restarts once over a second block with
            // its own key, and the flag stops it after that.
            packed = "";
            packedLength = packed.length();
            partLength = '\r';
            offset = -1;
            key = 81;
            secondBlock = true;
        }
        strings = decoded;
    }

    public PacketCheck() {
        // Enum valueOf throws IllegalArgumentException if the table entry names no Cheat constant.
        super(strings[14], strings[ 11 ], Cheat.valueOf(strings[16]));
    }

    protected PacketCheck(String name, String description, Cheat cheat) {
        super(name, description, cheat);
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet, CheckContext context) {
        if (isDisabled()) return null;

        Profiler profiler = new Profiler(strings[10]);
        CheckResult result = new CheckResult();

        // Only 1.8 clients with a lag level below VIVID_LAG are checked, and the rest get null, as
        // a disabled check does.
        if (
          !ServerVersionDetector.getPlayerVersion(player).equals(MinecraftVersion.V1_8_X) ||
          data.getLagLevel().ordinal() >= LagLevel.VIVID_LAG.ordinal()
        ) return null;

        if (PacketUtil.isAttack(packet)) {
            if (data.get(strings[5], Accumulator.class) == null) {
                data.set(strings[6], new Accumulator(6));
            }

            // Each attack records the milliseconds on a stopwatch that move packets reset, so the
            // average tracks how soon attacks follow movement.
            data.get(strings[6], Accumulator.class).add(data.get(strings[12], Stopwatch.class).elapsedMillis());

            // An average of 8 ms or less with a target farther than 2.25 adds two to the counter;
            // otherwise the counter drops by one but never below zero.
            if (
                    data.get(strings[6], Accumulator.class).getAverage() <= 8L
                      &&
                    data.get(strings[0], LivingEntity.class) != null
                      &&
                    MathUtils.distance(player, data.get(strings[18], LivingEntity.class)) > 2.25D
            ) {
                data.set(strings[1], data.get(strings[7], int.class) + 2);
                if (data.get(strings[7], int.class) > 18) {
                    result.addTag(strings[3]).setMod(100);
                }
            } else if (data.get(strings[7], int.class) > 0) {
                data.set(strings[7], data.get(strings[7], int.class) - 1);
            }

            if (
              data.get(strings[ 15 ], PacketType.class) != null &&
              !data.get(strings[ 17 ], PacketType.class).equals(PacketUtil.clientArmAnimation)
            ) result.addTag(strings[ 9 ]).setMod(9);
        } else if (PacketUtil.isPlayerMove(packet)) {
            data.get(strings[13], Stopwatch.class).reset();
        }

        // Storing this packet's type lets the next attack see which packet came before it.
        data.set(strings[17], packet.getType());

        if ((boolean) getOption(strings[2], false)) {
            result.cancel(shouldCancel(data));
        }

        // A failed result adds its violation modifier to a running total.
        if (result.isCheckFailed()) {
            data.set(strings[ 4 ], data.get(strings[ 8 ], int.class) + result.getViolationsMod());
        }

        profiler.dispatchEvent();
        return result;
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet) {
        // The overload without a context never checks anything.
        return null;
    }
}
