/*
 * Works in two steps. checkEntity stores where the hit player stood in that player's own
 * PlayerData. The hit player's next checkMovement removes the stored spot and measures how far the
 * player has moved from it.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a player who, hit by another, does not move away by knockback on its next move. */
public class VelocityCheck extends CombatCheck {

    private double minKnockback;

    public VelocityCheck() {
        super("Velocity", "Takes no knockback", true, Cheat.VelocityCheck);
    }

    @Override
    public void loadSettings() {
        minKnockback = (double) getOption("min-knockback", 0.1);
    }

    /** Keeps where the hit player stood. */
    @Override
    public CheckResult checkEntity(Player player, PlayerData data, LivingEntity entity) {
        if (entity instanceof Player) {
            // Stored on the hit entity's data, not on the attacker's; a second hit before the
            // player moves overwrites the spot.
            PlayerData.of((Player) entity).set("velocity.hit-at", entity.getLocation().clone());
        }
        return null;
    }

    @Override
    public CheckResult checkMovement(Player player, PlayerData data, Location from, Location to) {
        // Removed so that each hit is judged once, by the first move after it.
        Location hitAt = (Location) data.remove("velocity.hit-at");
        if (hitAt == null || !hitAt.getWorld().equals(to.getWorld())) {
            return null;
        }
        CheckResult result = new CheckResult();
        // Horizontal distance from the hit spot to the move's end: 0.05 against the default 0.1
        // flags with mod 2.
        double moved = Math.hypot(to.getX() - hitAt.getX(), to.getZ() - hitAt.getZ());
        if (moved < minKnockback) {
            result.setMod(2).addTag("knockback " + MathUtils.format(moved)).cancel(shouldCancel());
        }
        return result;
    }
}
