package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

import rip.reflex.api.CheckResult;

class PacketCheckListener extends PacketAdapter
{
    private static final String[] strings;
    final VerticalVelocityCheck check;
    final VerticalVelocityCheck secondaryCheck;

    static {
        final String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '\u000f';
        int offset = -1;
        int seed = 83;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            ++offset;
            final char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // the first character is decoded before the length is checked
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 39;
                        break;
                    case 1:
                        key = 122;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 117;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // second block, decoded with another seed
            data = "";
            dataLength = "".length();
            segmentLength = '\u000f';
            offset = -1;
            seed = 38;
            lastBlock = true;
        }
        strings = decoded;
    }
    
    PacketCheckListener(final VerticalVelocityCheck check, final Plugin plugin, final PacketType[] types, final VerticalVelocityCheck secondaryCheck) {
        super(plugin, types);
        this.check = check;
        this.secondaryCheck = secondaryCheck;
    }
    
    public void onPacketSending(final PacketEvent packetEvent) {
        // a non-null guard skips most of the checks below
        final String[] guard = VerticalVelocityCheck.getDecodedStrings();
        boolean skip = this.check.isDisabled();
        if (guard == null) {
            if (skip) {
                return;
            }
            if (packetEvent.isCancelled()) {
                return;
            }
            skip = this.check.isPaused();
        }
        if (skip) {
            return;
        }
        final Profiler profiler = new Profiler(PacketCheckListener.strings[3]);
        final Player player = packetEvent.getPlayer();
        final PlayerData data = PlayerData.of(player);
        boolean active = this.secondaryCheck.isDisabledIn(player.getWorld());
        if (guard == null) {
            if (active) {
                return;
            }
            if (!data.shouldCheck(this.secondaryCheck)) {
                return;
            }
            if (player.getFireTicks() > 0) {
                return;
            }
            if (!data.get(PacketCheckListener.strings[2], Stopwatch.class).hasElapsedMillis(3000L)) {
                return;
            }
            active = data.get(PacketCheckListener.strings[1], Stopwatch.class).hasElapsedMillis(1750L);
        }
        if (active) {
            final PacketContainer packet = packetEvent.getPacket();
            if (PacketUtil.getInteger(packet, 0) != player.getEntityId()) {
                return;
            }
            if (guard == null) {
                if (data.get(PacketCheckListener.strings[4], BukkitRunnable.class) != null) {
                    data.get(PacketCheckListener.strings[4], BukkitRunnable.class).cancel();
                }
            }
            else {
                data.get(PacketCheckListener.strings[0], BukkitRunnable.class).cancel();
            }
            final int value = PacketUtil.getInteger(packet, 2);
            if (guard == null) {
                if (value < 500) {
                    return;
                }
                if (BlockUtil.isBlocked(player)) {
                    return;
                }
            }
            else if (value != 0) {
                return;
            }
            final Location location = player.getLocation().clone();
            final CheckResult checkResult = new CheckResult();
            data.get(PacketCheckListener.strings[5], Stopwatch.class).reset();
            profiler.dispatchEvent();
            final BukkitRunnable task = new HeightCheckTask(this, player, location, data, checkResult, packetEvent);
            task.runTaskTimer(this.check.plugin, 1L, 1L);
            data.set(PacketCheckListener.strings[4], task);
        }
    }
}
