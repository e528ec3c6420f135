/*
 * Compares each move's rise in y with "max-rise" (default 0.6). Downward moves give a negative
 * rise and are never flagged.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a move that rises higher than a jump or a step can. */
public class VerticalSpeedCheck extends MovementCheck {

    private double maxRise;

    public VerticalSpeedCheck() {
        super("VerticalSpeed", "Rises faster than a jump or a step", 0, Cheat.MovementSpeedCheck2);
    }

    @Override
    public void loadSettings() {
        maxRise = (double) getOption("max-rise", 0.6);
    }

    @Override
    public CheckResult performCheck(Player player, PlayerData data, Location from, Location to) {
        CheckResult result = new CheckResult();
        double rise = to.getY() - from.getY();
        if (rise > maxRise) {
            // The excess is scaled by five and rounded up: a rise of 1.0 gives ceil(2.0) = 2, and
            // 0.61 gives ceil(0.05) = 1.
            result.setMod(MathUtils.toInt(Math.ceil((rise - maxRise) * 5))).addTag("rise " + MathUtils.format(rise)).cancel(shouldCancel());
        }
        return result;
    }
}
