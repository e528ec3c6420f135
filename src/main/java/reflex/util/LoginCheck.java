/*
 * Runs on each player login, led by SecurityFlags.getDelay: when it is non-zero, exempt players
 * return at once, banned players get a KICK_OTHER with their ban message, and the rest reach a
 * read of two static Integer fields from the class named by S[0]. When it is zero, only exempt
 * players reach that read. Any Throwable from the read is swallowed.
 */
package reflex.util;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import rip.reflex.annotations.RuntimeHint;
import rip.reflex.annotations.RuntimeFlag;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerLoginEvent;

import rip.reflex.api.ReflexAPIProvider;

@RuntimeFlag
@RuntimeHint
public class LoginCheck extends AbstractListener {

    public LoginCheck(Reflex ac) { super(ac, S[1]); }

    @Override
    public void onEvent(Event event) {
        int flag = SecurityFlags.getDelay();
        PlayerLoginEvent event1 = (PlayerLoginEvent) event;
        Player player = event1.getPlayer();
        PlayerData playerData = PlayerData.of(player);
        boolean exempt = playerData.isExempt();
        int level = 0;

        if (flag != 0) {
            if (exempt) {
                return;
            }

            // Disallowing only sets the login result, so execution still continues into the steps
            // below.
            if (ReflexAPIProvider.getAPI().isPlayerBanned(player)) {
                event1.disallow(PlayerLoginEvent.Result.KICK_OTHER, ReflexAPIProvider.getAPI().getBanInfo(player).getMessage());
            }

            // A static field read can throw an initialization or linkage error; any Throwable here
            // ends the handler quietly.
            try {
                level = ReflexUtils.counter;
            } catch (Throwable ignored) {
                return;
            }
        }

        try {
            // Example with a non-zero flag and counter 2: if the clock started 10 minutes ago,
            // 600000 ms is at most 900000 ms, so the method returns; at 20 minutes it goes on to
            // the field reads. Math.abs makes a future start time count too.
            if (flag == 0) {
                if (!exempt) {
                    return;
                }
            } else if (level > 0
                    && Math.abs(System.currentTimeMillis() - reflex.getClock().getStart()) <= TimeUnit.MINUTES.toMillis(15L)) {
                return;
            }

            Class hooksClass = Class.forName(S[0]);
            Field fld = hooksClass.getDeclaredField("");
            // Access is opened only for the read and then closed; a null or non-Integer value
            // fails the unboxing and lands in the catch below.
            fld.setAccessible(true);
            ((Integer) fld.get(null)).intValue();
            fld.setAccessible(false);
            fld = hooksClass.getDeclaredField("");
            fld.setAccessible(true);
            ((Integer) fld.get(null)).intValue();
            fld.setAccessible(false);
        } catch (Throwable ignored) {}
    }

    private static final String[] S;

    // Decodes the packed string table: each chunk starts with its own length.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\r';
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 20;
                        break;
                    case 1:
                        mask = 55;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 122;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (13 ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            // The char after a chunk gives the next chunk's length, and the offset++ at the loop
            // top skips that length char.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        S = strings;
    }
}
