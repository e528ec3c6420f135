/*
 * Reacts to a player opening an inventory by marking that player's data and restarting a stopwatch
 * stored in it. onEvent casts the event and looks up the PlayerData for the player. In mode 0 it
 * skips exempt players, sets one boolean entry, then fetches the Stopwatch entry and resets it.
 * The entry keys and the name given to the base listener come from a private string table, decoded
 * once when the class loads.
 */
package reflex.util;

import logging.LogException;
import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryOpenEvent;

@RuntimeFlag
@RuntimeHint
public class InventoryOpenListener extends AbstractListener {
    @Override
    public void onEvent(Event event) {
        int flag = SecurityFlags.getMode();
        // Any other event type passed in throws ClassCastException at this cast.
        InventoryOpenEvent openEvent = (InventoryOpenEvent) event;
        PlayerData data = PlayerData.of((Player) openEvent.getPlayer());
        Object target = data;
        if (flag == 0) {
            // Exempt players return before any state changes, so their stopwatch keeps running
            // from its last reset.
            if (data.isExempt()) {
                return;
            }
            data.set(strings[2], true);
            target = data.get(strings[0], Stopwatch.class);
        }
        ((Stopwatch) target).reset();
    }

    public InventoryOpenListener(Reflex plugin) {
        // The second table entry is passed to the base class together with the plugin.
        super(plugin, strings[1]);
    }

    private static LogException unwrapException(LogException e) {
        return e;
    }

    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int offset = -1;

        outer:
        while (true) {
            // An empty table is assigned without decoding, which leaves all three entries null.
            if (packed.isEmpty()) { strings = decoded; break; }
            offset++;
            // Each chunk starts after the character that gave its length. Key 90 and the seven
            // constants below belong to this class only.
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int position = 0;
            int key = 90;
            boolean checkDone = charCount > 1;

            while (true) {
                if (!checkDone) {
                    int mix;
                    switch (position % 7) {
                        case 0:
                            mix = 15;
                            break;
                        case 1:
                            mix = 44;
                            break;
                        case 2:
                            mix = 73;
                            break;
                        case 3:
                            mix = 5;
                            break;
                        case 4:
                            mix = 9;
                            break;
                        case 5:
                            mix = 49;
                            break;
                        default:
                            mix = 119;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (key ^ mix));
                    position++;
                    checkDone = true;
                    continue;
                }

                if (charCount <= position) {
                    decoded[index++] = new String(chars).intern();
                    // Steps past the chunk. If more remains, the next character gives the
                    // following chunk's length, and the outer loop resumes just after it.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }

                    strings = decoded;
                    break outer;
                }

                checkDone = false;
            }
        }
    }
}
