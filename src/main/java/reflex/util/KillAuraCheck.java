package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a hit on an entity that is not in front of the player (outside the field of view). */
public class KillAuraCheck extends CombatCheck {

    private double maxAngle;

    public KillAuraCheck() {
        super("KillAura", "Hits entities it does not face", true, Cheat.KillAuraCheck);
    }

    @Override
    public void loadSettings() {
        // The default of 75 degrees is the widest allowed gap between the player's yaw and the
        // direction to the target.
        maxAngle = (double) getOption("max-angle", 75.0);
    }

    @Override
    public CheckResult checkEntity(Player player, PlayerData data, LivingEntity entity) {
        CheckResult result = new CheckResult();
        Location at = player.getLocation();
        double dx = entity.getLocation().getX() - at.getX();
        double dz = entity.getLocation().getZ() - at.getZ();
        // the yaw that faces the entity: Minecraft looks along (-sin yaw, cos yaw)
        double angle = MathUtils.angleDifference(at.getYaw(), Math.toDegrees(Math.atan2(-dx, dz)));
        // With dx and dz both 0 the direction is undefined, so a target in the same column is
        // never flagged.
        if (angle > maxAngle && (dx != 0.0 || dz != 0.0)) {
            result.setMod(2).addTag("angle " + MathUtils.format(angle)).cancel(shouldCancel());
        }
        return result;
    }

    @Override
    public CheckResult checkMovement(Player player, PlayerData data, Location from, Location to) {
        return null;
    }
}
