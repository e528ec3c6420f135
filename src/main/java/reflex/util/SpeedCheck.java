/*
 * Measures each move's horizontal distance and compares it with "max-speed" (default 0.75), which
 * is loaded by loadSettings.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a move that covers more ground horizontally than a player can in one move. */
public class SpeedCheck extends MovementCheck {

    private double maxSpeed;

    public SpeedCheck() {
        super("Speed", "Moves faster than a player can", 0, Cheat.SpeedCheck);
    }

    @Override
    public void loadSettings() {
        maxSpeed = (double) getOption("max-speed", 0.75);
    }

    @Override
    public CheckResult performCheck(Player player, PlayerData data, Location from, Location to) {
        CheckResult result = new CheckResult();
        // Only x and z count, so jumps and falls never add to it; for example dx 0.6 and dz 0.8
        // give 1.0.
        double speed = Math.hypot(to.getX() - from.getX(), to.getZ() - from.getZ());
        // Moves between worlds are skipped because their coordinates can't be compared.
        if (speed > maxSpeed && from.getWorld().equals(to.getWorld())) {
            // The excess is scaled by ten and rounded up: speed 1.0 against 0.75 gives ceil(2.5) =
            // 3.
            result.setMod(MathUtils.toInt(Math.ceil((speed - maxSpeed) * 10))).addTag("speed " + MathUtils.format(speed)).cancel(shouldCancel());
        }
        return result;
    }
}
