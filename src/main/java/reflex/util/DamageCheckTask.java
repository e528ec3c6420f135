package reflex.util;

import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

import rip.reflex.api.CheckResult;

class DamageCheckTask extends Task
{
    final Player player;
    final BaseCheck check;
    final PlayerData data;
    final LivingEntity entity;
    final List failed;
    final EntityDamageByEntityEvent event;
    final HitListener listener;
    private static final String[] decodedStrings;
    
    DamageCheckTask(final HitListener listener, final String name, final BaseCheck check, final Player player, final PlayerData data, final LivingEntity entity, final List failed, final EntityDamageByEntityEvent event) {
        super(name);
        this.listener = listener;
        this.check = check;
        this.player = player;
        this.data = data;
        this.entity = entity;
        this.failed = failed;
        this.event = event;
    }
    
    @Override
    public void execute() {
        try {
            final int mode = SecurityFlags.getMode();
            final Profiler profiler = new Profiler(new StringBuilder().append(DamageCheckTask.decodedStrings[1]).append(this.check.getCategory()).append("").append(this.check.getName()).append(DamageCheckTask.decodedStrings[0]).toString());
            final CheckResult result = ((CombatCheck)this.check).checkEntity(this.player, this.data, this.entity);
            if (mode != 0) {
                return;
            }
            if (result != null) {
                if (result.isCheckFailed()) {
                    this.failed.add(this.check);
                }
                BaseCheck.recordResult(this.data, this.check.getCheat(), result);
                BaseCheck.handleResult(this.player, this.data, this.event, this.check, result);
            }
            profiler.dispatchEvent();
            profiler.onEnable();
        }
        catch (Exception ex) {
            throw sneakyThrow(ex);
        }
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    static {
        // Decodes the class's string table.
        final String[] strings = new String[2];
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        char partLength = '\u0007';
        int index = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            final char[] chars = encoded.substring(++index, index + partLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int salt;
                switch (pos % 7) {
                    case 0: {
                        salt = 120;
                        break;
                    }
                    case 1: {
                        salt = 101;
                        break;
                    }
                    case 2: {
                        salt = 67;
                        break;
                    }
                    case 3: {
                        salt = 79;
                        break;
                    }
                    case 4: {
                        salt = 82;
                        break;
                    }
                    case 5: {
                        salt = 51;
                        break;
                    }
                    default: {
                        salt = 110;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (118 ^ salt));
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = strings;
    }
}
