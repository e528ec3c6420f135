package reflex.util;

/**
 * The run-time flags that go with one player on the plug-in's scoreboard team: the entry that joins the team with the
 * player, and the guards that the scoreboard code reads.
 */
final class RuntimeFlags {

    // Obfuscator guard: false is the value on which the scoreboard code does its work.
    private static boolean set;

    final String entryName;

    RuntimeFlags(String entryName) {
        this.entryName = entryName;
    }

    /**
     * isPrimaryEnabled always returns the negation of this, and isSecondaryEnabled returns the
     * same value.
     */
    static boolean isSet() {
        return set;
    }

    static boolean isPrimaryEnabled() {
        return !set;
    }

    static boolean isSecondaryEnabled() {
        return set;
    }

    /** Puts the flags' entry back on the plug-in's team when it has left it. */
    static void refreshOf(RuntimeFlags flags) {
        // Membership is checked first, so addEntry runs only for an entry not already on the team.
        if (!ScoreboardManager.getTeam().hasEntry(flags.entryName)) {
            ScoreboardManager.getTeam().addEntry(flags.entryName);
        }
    }
}
