package reflex.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rip.reflex.annotations.RuntimeHint;
import rip.reflex.annotations.RuntimeFlag;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;
import rip.reflex.annotations.RuntimeTag;

@RuntimeFlag
@RuntimeHint
public class BlockPlaceCheck extends AbstractListener {

    public BlockPlaceCheck(Reflex reflex) { super(reflex, S[1]); }

    public BlockPlaceCheck() { this(Reflex.getInstance()); }

    @Override
    public void onEvent(Event event) {
        int flag = SecurityFlags.getMode();
        BlockPlaceEvent placeEvent = (BlockPlaceEvent) event;
        Player player = placeEvent.getPlayer();
        PlayerData playerData = PlayerData.of(player);
        boolean allowed = playerData.isExempt();

        if (flag == 0) {
            if (allowed) {
                return;
            }

            allowed = !playerData.has(S[2]) || playerData.hasElapsed(S[2], ((Integer) reflex.getSetting(S[5], 3000)).intValue());
        }

        if (!allowed) {
            placeEvent.setCancelled(true);
            return;
        }

        Block block = placeEvent.getBlockPlaced();
        Block against = placeEvent.getBlockAgainst();
        ItemStack stack = placeEvent.getItemInHand();
        List checks = CheatRegistry.listByCategory(CheatCategory.WORLD);
        List<BaseCheck> failed = new ArrayList<>();
        World world = player.getWorld();
        Iterator iterator = checks.iterator();
        boolean state;

        while (true) {
            if (!iterator.hasNext()) {
                state = failed.isEmpty();
                break;
            }

            BaseCheck check = (BaseCheck) iterator.next();
            state = check.isDisabledIn(world);

            // with the flag set only the first check's world state is used
            if (flag != 0) {
                break;
            }

            if (state || !playerData.shouldCheck(check)) {
                continue;
            }

            StringBuilder builder = new StringBuilder();
            Profiler profiler = new Profiler(builder.append(S[4])
                    .append(check.getGroupName()).append("").append(check.getName())
                    .append(S[9]).toString());
            CheckResult result = ((WorldCheck) check).checkBlock(player, playerData, block, against, stack);

            if (result != null) {
                if (result.isCheckFailed()) {
                    failed.add(check);
                }

                BaseCheck.recordResult(playerData, check.getCheat(), result);
                BaseCheck.handleResult(player, playerData, placeEvent, check, result);
            }

            profiler.dispatchEvent();
            profiler.onEnable();
        }

        if (flag == 0) {
            if (state) {
                playerData.adjustViolations(Cheat.valueOf(S[6]), -1);
            }

            state = playerData.has(S[3]);
        }

        if (!state) {
            playerData.set(S[0], new SafeList(5));
        }

        playerData.get(S[0], SafeList.class).add(block);
        playerData.set(S[7], block);
        playerData.get(S[8], Stopwatch.class).reset();
    }

    public static String getPrimaryKey() {
        return primaryKey;
    }

    public static String getSecondaryKey() {
        return secondaryKey;
    }

    public static String getTertiaryKey() {
        return tertiaryKey;
    }

    @RuntimeTag
    private static String primaryKey;
    @RuntimeTag
    private static String secondaryKey;
    @RuntimeTag
    private static String tertiaryKey;
    private static final String[] S;

    // Decodes the packed string table in two parts: each chunk starts with its own length.
    static {
        String[] strings = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000e';
        int offset = -1;
        int key = 30;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 16;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!secondPart) {
                packed = "";
                packedLength = packed.length();
                chunkLength = '\u0011';
                offset = -1;
                key = 77;
                secondPart = true;
            } else {
                break;
            }
        }
        S = strings;
        primaryKey = "";
        secondaryKey = "";
        tertiaryKey = "";
    }
}
