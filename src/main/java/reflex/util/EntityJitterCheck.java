package reflex.util;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/** Flags more hits on entities within one second than a player can click. */
public class EntityJitterCheck extends CombatCheck {

    private int maxHits;

    public EntityJitterCheck() {
        super("EntityJitter", "Hits entities faster than a player clicks", true, Cheat.EntityJitterCheck);
    }

    @Override
    public void loadSettings() {
        // Default 15; read in loadSettings, so a changed value applies when settings are loaded
        // again.
        maxHits = (int) getOption("max-hits-per-second", 15);
    }

    @Override
    public CheckResult checkEntity(Player player, PlayerData data, LivingEntity entity) {
        CheckResult result = new CheckResult();
        int hits = data.count("entity-jitter.hits", 1000L);
        // The modifier is the excess over the limit: with the default 15, a count of 20 gives 5.
        if (hits > maxHits) {
            result.setMod(hits - maxHits).addTag("hits/s " + hits).cancel(shouldCancel());
        }
        return result;
    }

    @Override
    public CheckResult checkMovement(Player player, PlayerData data, Location from, Location to) {
        return null;
    }
}
