/*
 * Flags a hit on an entity beyond the configured reach, and cancels it if the check is set to,
 * scoring the hit by how far past the limit it was.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a hit on an entity farther away than a player's arm reaches. */
public class ReachCheck extends CombatCheck {

    private double maxReach;

    public ReachCheck() {
        super("Reach", "Hits from farther away than a player reaches", true, Cheat.ReachCheck);
    }

    @Override
    public void loadSettings() {
        // The limit is read from the check's settings, with 4.0 blocks when the option is unset.
        maxReach = (double) getOption("max-reach", 4.0);
    }

    @Override
    public CheckResult checkEntity(Player player, PlayerData data, LivingEntity entity) {
        CheckResult result = new CheckResult();
        double distance = MathUtils.distance(player, entity);
        if (distance > maxReach) {
            // Each started quarter block past the limit adds one to the mod: with a 4.0 limit, a
            // distance of 4.3 gives ceil(0.3 * 4) = ceil(1.2) = 2.
            result.setMod(MathUtils.toInt(Math.ceil((distance - maxReach) * 4))).addTag("reach " + MathUtils.format(distance)).cancel(shouldCancel());
        }
        return result;
    }

    @Override
    public CheckResult checkMovement(Player player, PlayerData data, Location from, Location to) {
        // This check has no movement test, so it gives no result here.
        return null;
    }
}
