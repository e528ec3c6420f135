/*
 * Base for movement checks. Subclasses judge each move between two locations in performCheck and
 * carry a fixed priority that callers can read to order checks.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public abstract class MovementCheck extends BaseCheck {

    public MovementCheck(String name, String description, int priority, Cheat cheat) {
        super(name, description, CheatCategory.MOVEMENT, cheat);
        // The buffer is read before the priority is stored, and a non-null buffer is replaced with
        // a fresh two-element array.
        int[] flags = Check.getBuffer();
        this.priority = priority;
        if (flags != null) {
            Check.setBuffer(new int[2]);
        }
    }

    public abstract CheckResult performCheck(Player player, PlayerData data, Location from, Location to);

    private final int priority;

    public int getPriority() {
        return this.priority;
    }
}
