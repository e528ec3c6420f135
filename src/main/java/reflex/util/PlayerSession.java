package reflex.util;

import org.bukkit.entity.Player;

/**
 * A remote check waiting for its reply: the player, the level and sample copy handed back with the result, and its age.
 */
public class PlayerSession {

    private final Player player;
    private final int level;
    private final Sample sample;
    /**
     * Starts when the session is made, so its age counts from the request.
     */
    private final Stopwatch timer = new Stopwatch();

    /**
     * The sample is kept as passed in.
     */
    public PlayerSession(Player player, int level, Sample sample) {
        this.player = player;
        this.level = level;
        this.sample = sample;
    }

    public Player getPlayer() {
        return player;
    }

    /** The level. */
    public int getLevel() {
        return level;
    }

    /** The sample copy. */
    public Sample getSample() {
        return sample;
    }

    public Stopwatch getTimer() {
        return timer;
    }
}
