/*
 * Base for combat checks: it registers each check under the COMBAT category, keeps an enabled flag
 * fixed at construction, and leaves subclasses to judge a player's hit on a living entity and a
 * move between two locations, each returning a CheckResult. A static string array is shared by all
 * subclasses through its getter and setter.
 */
package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

public abstract class CombatCheck extends BaseCheck {
    private final boolean enabled;
    private static String[] markers;

    static {
        if (getMarkers() != null) {
            setMarkers(new String[5]);
        }
    }

    public CombatCheck(String name, String description, boolean enabled, Cheat cheat) {
        super(name, description, CheatCategory.COMBAT, cheat);
        this.enabled = enabled;
        if (BaseCheck.getMarker() == null) {
            Check.setBuffer(new int[5]);
        }
    }

    /**
     * Subclasses judge an attack on the given entity, using playerData for the player's tracked
     * state.
     */
    public abstract CheckResult checkEntity(Player player, PlayerData playerData, LivingEntity entity);

    public abstract CheckResult checkMovement(Player player, PlayerData playerData, Location from, Location to);

    public boolean isEnabled() {
        return enabled;
    }

    public static void setMarkers(String[] markers) {
        CombatCheck.markers = markers;
    }

    public static String[] getMarkers() {
        return markers;
    }
}
