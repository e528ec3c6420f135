/*
 * Counts a player's consecutive moves that end in the air without going down, stored per player
 * under fly.air-moves, and flags every move once that count passes a configured limit.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags a player who keeps rising or hovering with no block under the feet for more moves than a jump lasts. */
public class FlyCheck extends MovementCheck {

    private int maxAirMoves;

    public FlyCheck() {
        super("Fly", "Stays up in the air longer than a jump lasts", 0, Cheat.FlyCheck);
    }

    @Override
    public void loadSettings() {
        // The limit defaults to 6 when the option is not set.
        maxAirMoves = (int) getOption("max-air-moves", 6);
    }

    @Override
    public CheckResult performCheck(Player player, PlayerData data, Location from, Location to) {
        CheckResult result = new CheckResult();
        // A move counts as in the air only when both the destination block and the block below it
        // are not solid.
        boolean inAir = !BlockUtil.isSolid(to.getBlock()) && !BlockUtil.isSolid(to.getBlock().getRelative(BlockFace.DOWN));
        // Landing or any descent resets the count, so falling never flags.
        if (!inAir || to.getY() < from.getY()) {
            data.set("fly.air-moves", 0);
            return result;
        }
        int moves = data.add("fly.air-moves", 1);
        // With the default 6, the seventh rising or level air move in a row flags.
        if (moves > maxAirMoves) {
            result.setMod(2).addTag("air moves " + moves).cancel(shouldCancel());
        }
        return result;
    }
}
