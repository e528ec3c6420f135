package reflex.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * A player who hits a living entity: runs the COMBAT checks on the hit, each in a DamageCheckTask, now if the check
 * runs on the main thread, else on the scheduler.
 */
public class HitListener extends AbstractListener {

    public HitListener(Reflex reflex) {
        super(reflex, "hit");
    }

    @Override
    public void onEvent(Event event) {
        // The cast assumes only damage-by-entity events reach this listener; any other event type
        // throws ClassCastException here.
        EntityDamageByEntityEvent hit = (EntityDamageByEntityEvent) event;
        if (!(hit.getDamager() instanceof Player) || !(hit.getEntity() instanceof LivingEntity)) {
            return;
        }
        Player player = (Player) hit.getDamager();
        PlayerData data = PlayerData.of(player);
        if (data.isExempt()) {
            return;
        }
        // Every task created for this hit gets this same list instance.
        List<BaseCheck> failed = new ArrayList<>();
        for (Object checked : CheatRegistry.listByCategory(CheatCategory.COMBAT)) {
            BaseCheck check = (BaseCheck) checked;
            if (check.isDisabledIn(player.getWorld()) || !data.shouldCheck(check)) {
                continue;
            }
            DamageCheckTask task = new DamageCheckTask(this, "hit " + check.getName(), check, player, data, (LivingEntity) hit.getEntity(), failed, hit);
            // Sync checks run inside this event call; the others are queued on the primary
            // scheduler instead of running here.
            if (check.runsSync()) {
                task.execute();
            } else {
                TaskScheduler.getPrimary().scheduleTask(task);
            }
        }
    }
}
