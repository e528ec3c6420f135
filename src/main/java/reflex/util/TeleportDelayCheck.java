package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import lombok.Getter;
import lombok.Setter;
import lombok.val;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

@RuntimeFlag
@RuntimeHint
public class TeleportDelayCheck extends Check {

    public TeleportDelayCheck() {
        super(strings[4],
                strings[6],
                Cheat.valueOf(strings[2]));
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packetContainer, CheckContext ctx) {
        int guard = TeleportDelayCheck.guardValue();

        if (!PacketUtil.isPlayerMove(packetContainer)) {
            return null;
        }

        val result = new CheckResult();
        Stopwatch stopwatch = data.get(strings[8], Stopwatch.class);

        if (guard == 0) {
            if (stopwatch.hasElapsedMillis(3000L))
            {
                data.set(strings[0], data.get(strings[0], int.class) + 1);

                stopwatch = data.get(strings[3], Stopwatch.class);
            } else {
                resetPlayer(data);
                return null;
            }
        }

        val ticks = stopwatch.elapsedMillis() / 50L;

        result.addTag(strings[5] + ticks);
        CheckResult tagged = result.addTag(strings[1] + data.get(strings[0], int.class));

        if (guard != 0) {
            return tagged;
        }

        if (ticks < data.get(strings[0], int.class)) {
            result.setMod(10);
            result.cancel(true);

            data.cancel();
            resetPlayer(data);
        }

        return result;
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packetContainer) {
        return null;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onTeleport(PlayerTeleportEvent event) {
        int guard = TeleportDelayCheck.guardValue();

        val data = PlayerData.of(event.getPlayer());

        int k = event.isCancelled() ? 1 : 0;

        if (guard == 0) {
            if (k != 0)
            {
                return;
            }

            k = data.get(strings[9], int.class);
        }

        if (k > 0) {
            data.set(strings[0], data.get(strings[0], int.class) - 1);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {

        Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, () -> {
            val data = PlayerData.of(event.getPlayer());
            resetPlayer(data);
        }, 5L);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onWorldChange(PlayerChangedWorldEvent event) {
        val data = PlayerData.of(event.getPlayer());
        resetPlayer(data);
    }

    private void resetPlayer(PlayerData data) {
        val stopwatch = data.get(strings[7], Stopwatch.class);

        stopwatch.setStart(System.currentTimeMillis() - 128L);
        data.set(strings[0], 0);
    }

    // 37 while the ticks value is unset, otherwise 0
    public static int guardValue() {
        return getTicks() == 0 ? 37 : 0;
    }

    private static final String[] strings;

    @Getter @Setter private static int ticks;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setTicks(46);
        char chunkLength = '\r';
        int lastIndex = -1;
        int key = 120;
        boolean secondPart = false;

        while (true) {
            if (encoded.isEmpty()) break;
            lastIndex++;
            char[] enc = encoded.substring(lastIndex, lastIndex + chunkLength).toCharArray();

            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 111;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                enc[i] = (char) (enc[i] ^ (key ^ mask));
                i++;
            } while (i < enc.length);

            decoded[count++] = new String(enc).intern();

            if ((lastIndex += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(lastIndex);
                continue;
            }

            if (secondPart) {
                break;
            }

            // switch over to the second encoded block
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000b';
            lastIndex = -1;
            key = 104;
        }

        strings = decoded;
    }
}
