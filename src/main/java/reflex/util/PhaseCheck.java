package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a move from a free place into a solid block (through a wall or a floor). */
public class PhaseCheck extends MovementCheck {

    private int violations;

    public PhaseCheck() {
        super("Phase", "Moves into solid blocks", 0, Cheat.MovementCheck3);
    }

    @Override
    public void loadSettings() {
        // The violation level added per flagged move; 3 when the option is unset.
        violations = (int) getOption("violations", 3);
    }

    @Override
    public CheckResult performCheck(Player player, PlayerData data, Location from, Location to) {
        CheckResult result = new CheckResult();
        // Only a move from a non-solid block into a solid one flags; a move that starts inside a
        // solid block does not.
        if (BlockUtil.isSolid(to.getBlock()) && !BlockUtil.isSolid(from.getBlock())) {
            result.setMod(violations).addTag("into " + to.getBlock().getType()).cancel(shouldCancel());
        }
        return result;
    }
}
