package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a player riding a vehicle who moves away from the seat farther than the vehicle can carry it in one move. */
public class VehicleExitCheck extends MovementCheck {

    private double maxDistance;

    public VehicleExitCheck() {
        super("VehicleExit", "Leaves a vehicle it is riding", 0, Cheat.VehicleExitCheck);
    }

    @Override
    public void loadSettings() {
        // Defaults to 2.0 blocks per move.
        maxDistance = (double) getOption("max-distance", 2.0);
    }

    @Override
    public CheckResult performCheck(Player player, PlayerData data, Location from, Location to) {
        CheckResult result = new CheckResult();
        // The same-world test guards distance(), which Bukkit rejects with
        // IllegalArgumentException across worlds. Only a player inside a vehicle at check time can
        // be flagged.
        if (player.isInsideVehicle() && from.getWorld().equals(to.getWorld()) && from.distance(to) > maxDistance) {
            result.setMod(2).addTag("left vehicle by " + MathUtils.format(from.distance(to))).cancel(shouldCancel());
        }
        return result;
    }
}
