package reflex.util;

import rip.reflex.api.Cheat;

/**
 * The rules for the verdicts of the remote sample analysis (CheckScheduler records a failed one on this check), and
 * the owner of the sweep (PlayerWorldCheckTask) that flags a player's counter once it reaches "threshold".
 */
public class CheckRules extends CustomCheck {

    private static final int SWEEP_TICKS = 100;

    public CheckRules() {
        super("CheckRules", "Verdicts of the sample analysis", Cheat.CheckRules);
        // The sweep is scheduled in the constructor, so each new CheckRules starts another task
        // repeating every 100 ticks.
        TaskScheduler.getPrimary().scheduleRepeating(new PlayerWorldCheckTask(this, "CheckRules sweep", this), SWEEP_TICKS);
    }

    /**
     * A verdict: fails when the analysis' modifier reaches the setting (at least 1); the other three are hints for
     * the alert: the player failed this check before, lags (VIVID_LAG or worse), and the count of samples reached the
     * threshold.
     */
    public static FlagSet evaluate(int modifier, int setting, int count, PlayerData statistics) {
        // Math.max keeps the bar at least 1. A setting of 0 or -3 still needs a modifier of 1 or
        // more.
        return new FlagSet(modifier >= Math.max(1, setting),
                statistics.getViolations(Cheat.CheckRules) > 0,
                !statistics.getLagLevel().isBelow(LagLevel.VIVID_LAG),
                count >= getThreshold(CheckRegistry.checkRules));
    }

    /** The counter value at which a player is flagged (setting "threshold"). */
    public static int getThreshold(CheckRules rules) {
        // Falls back to 3 when the option is unset.
        return (Integer) rules.getOption("threshold", 3);
    }
}
