package reflex.util;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.util.Iterator;
import java.util.List;

import org.bukkit.entity.Player;

import rip.reflex.api.CheckResult;

class ReceiveTask extends Task {
    final Player player;
    final PlayerData data;
    final CheckContext context;

    ReceiveTask(ReflexPacketListener owner, String name, List checks, Player player, PlayerData data, PacketContainer packet, CheckContext context, PacketEvent event) {
        super(name);

        this.owner = owner;
        this.checks = checks;
        this.player = player;
        this.data = data;
        this.packet = packet;
        this.context = context;
        this.event = event;
    }

    final List checks;
    final PacketContainer packet;
    final PacketEvent event;
    final ReflexPacketListener owner;


    @Override
    public void execute() {
        int state = SecurityFlags.getDelay();
        Iterator iterator = this.checks.iterator();

        while (iterator.hasNext()) {
            BaseCheck check = (BaseCheck) iterator.next();
            StringBuilder builder = new StringBuilder();
            Profiler profiler = new Profiler(builder.append(strings[0]).append(check.getName()).append("").append(check.getCategory()).append(strings[1]).toString());
            CheckResult result = ((Check) check).check(this.player, this.data, this.packet, this.context);
            if (state != 0) {
                if (result != null) {
                    BaseCheck.recordResult(this.data, check.getCheat(), result);
                    BaseCheck.handleResult(this.player, this.data, this.event, check, result);
                }

                profiler.onEnable();
                profiler.dispatchEvent();
            }

            if (state == 0) {
                break;
            }
        }

    }

    private static final String[] strings;

    // decodes the string table used by this class
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 116;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 13;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (76 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
