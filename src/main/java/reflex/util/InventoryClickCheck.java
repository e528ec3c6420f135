package reflex.util;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.entity.Player;
import org.bukkit.event.Event.Result;
import org.bukkit.event.EventHandler;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class InventoryClickCheck
        extends CustomCheck
{
    private static final String[] s;

    static
    {
        // decodes the string table: each part is XOR-masked with a key and a 7-step cycle
        String[] table = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0003';
        int key = 82;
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
                        mask = 25;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 57;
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
            partLength = '\n';
            pos = -1;
            key = 99;
            lastBlock = true;
        }
        s = table;
    }

    public InventoryClickCheck()
    {
        super(s[2], s[3], Cheat.valueOf(s[1]));
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event)
    {
        Profiler profiler = new Profiler(s[4]);

        Player player = (Player) event.getWhoClicked();
        PlayerData data = PlayerData.of(player);

        if (!data.shouldCheck(this)) return;

        if (!data.isExempt() && event.getInventory().getType() != InventoryType.CHEST
                && event.getSlotType() != SlotType.QUICKBAR && ServerVersionDetector.getPlayerVersion(player).protocol <
                MinecraftVersion.V1_12_X.protocol) {
            CheckResult result = new CheckResult()
                    .setMod(2)
                    .cancel(shouldCancel())
                    .addTag(s[0] + event.getRawSlot());

            recordResult(data, getCheat(), result);
            if (shouldCancel()) event.setResult(Result.DENY);

            BaseCheck.handleResult(player, data, event, this, result);
        }

        profiler.dispatchEvent();
    }
}
