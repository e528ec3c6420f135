package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a player whose client says it stands on the ground while no block is under its feet. */
public class NoFallCheck extends MovementCheck {

    private double groundReach;

    public NoFallCheck() {
        super("NoFall", "Claims to stand on the ground in the air", 0, Cheat.NoFallCheck);
    }

    @Override
    public void loadSettings() {
        // How far below the feet to probe for ground, 0.5 blocks by default.
        groundReach = (double) getOption("ground-reach", 0.5);
    }

    @Override
    public CheckResult performCheck(Player player, PlayerData data, Location from, Location to) {
        CheckResult result = new CheckResult();
        // clone keeps subtract from moving the event's own target location. With ground-reach 0.5,
        // a move to y 64.0 probes y 63.5.
        if (player.isOnGround() && !BlockUtil.isNearSolid(to.clone().subtract(0, groundReach, 0))) {
            result.setMod(2).addTag("ground at y " + MathUtils.format(to.getY())).cancel(shouldCancel());
        }
        return result;
    }
}
