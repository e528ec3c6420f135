package reflex.util;

import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import rip.reflex.api.CheckResult;

class HeightCheckTask extends BukkitRunnable {
  final PacketCheckListener check;
  final Player player;
  final Location location;
  final PlayerData data;
  final CheckResult result;
  final PacketEvent packetEvent;
  double lastY = 0.0;
  int ticks = 0;
  
  HeightCheckTask(final PacketCheckListener check, final Player player, final Location location, final PlayerData data, final CheckResult result, final PacketEvent packetEvent) {
    this.check = check;
    this.player = player;
    this.location = location;
    this.data = data;
    this.result = result;
    this.packetEvent = packetEvent;
  }
  
  public void run() {
    final Profiler profiler = new Profiler(HeightCheckTask.keys[1]);
    if (this.ticks < 9) {
      ++this.ticks;
      this.lastY = ((this.player.getLocation().getY() > this.lastY) ? this.player.getLocation().getY() : this.lastY);
    } else {
      final double diff = this.lastY - this.location.getY();
      final double expected = this.data.get(HeightCheckTask.keys[2], double.class);
      final double limit = (Double) this.check.check.getOption(HeightCheckTask.keys[4], 0.9);
      boolean approxLimit = true;
      if (MathUtils.isBetween(diff, 0.0, limit)) {
        approxLimit = !(Math.abs(diff - expected) < 0.85 || diff == 0.0) || VerticalVelocityCheck.isNearTargetOf(this.check.check, diff);
      }
      if (approxLimit || this.player.isSprinting() || this.player.isSneaking()) {
        this.data.adjustViolations(this.check.check.getCheat(), -1);
      } else {
        this.result.addTag(String.valueOf(HeightCheckTask.keys[3]) + diff).setMod(2);
        BaseCheck.recordResult(this.data, this.check.check.getCheat(), this.result);
        this.data.mark(HeightCheckTask.keys[5]);
      }
      BaseCheck.handleResult(this.player, this.data, this.packetEvent, this.check.secondaryCheck, this.result);
      this.cancel();
      this.data.set(HeightCheckTask.keys[0], null);
      this.data.set(HeightCheckTask.keys[6], diff);
    }
    profiler.dispatchEvent();
  }

  private static final String[] keys;
  
  static {
    // Decodes the key strings: chunks of two sources, each prefixed by its length, XOR-masked with a per-source seed
    String[] k = new String[7];
    int count = 0;
    String source = "";
    int sourceLength = "".length();
    char chunkLength = '\u000f';
    int index = -1;
    int seed = 114;
    boolean secondSource = false;
    while (true) {
      if (source.isEmpty()) break;
      index++;
      char[] chars = source.substring(index, index + chunkLength).toCharArray();
      int pos = 0;
      do {
        int mask;
        switch (pos % 7) {
          case 0:
            mask = 111;
            break;
          case 1:
            mask = 84;
            break;
          case 2:
            mask = 90;
            break;
          case 3:
            mask = 2;
            break;
          case 4:
            mask = 77;
            break;
          case 5:
            mask = 22;
            break;
          default:
            mask = 81;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
      } while (++pos < chars.length);
      k[count++] = new String(chars).intern();
      if ((index += chunkLength) < sourceLength) {
        chunkLength = source.charAt(index);
        continue;
      }
      if (secondSource) {
        break;
      }
      source = "";
      sourceLength = "".length();
      chunkLength = '\f';
      index = -1;
      seed = 124;
      secondSource = true;
    }
    keys = k;
  }
}
