package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public abstract class MovementCheck extends BaseCheck {

    public MovementCheck(String name, String permission, int checkTypeInt, Cheat cheat) {
        super(name, permission, CheatCategory.MOVEMENT, cheat);
        int[] flags = Check.getBuffer();
        this.priority = checkTypeInt;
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
