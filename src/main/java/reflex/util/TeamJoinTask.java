/*
 * Runs as a named Task that puts a player and a configured entry name on ScoreboardManager's team,
 * using a boolean stored in PlayerData to make the scoreboard switch happen once. When
 * RuntimeFlags.isSet() is false, it switches the scoreboard once, adds the player's name if
 * missing, and then adds flags.entryName if the team lacks it. When it is true, only the stored
 * boolean decides whether entryName is added. Any exception is rethrown unwrapped.
 */
package reflex.util;

import org.bukkit.entity.Player;

final class TeamJoinTask extends Task {
    final RuntimeFlags flags;
    final PlayerData data;
    final Player player;
    private static final String[] decodedStrings;

    TeamJoinTask(final String name, final PlayerData data, final Player player, final RuntimeFlags flags) {
        super(name);
        this.data = data;
        this.player = player;
        this.flags = flags;
    }

    @Override
    public void execute() {
        try {
            final boolean flagged = RuntimeFlags.isSet();
            // Read as a primitive boolean under the first string-table key. It also serves as the
            // skip signal when the flag is set.
            boolean done = this.data.get(TeamJoinTask.decodedStrings[0], Boolean.TYPE);
            if (!flagged) {
                if (!done) {
                    // Records that the switch happened, under the second key, before the
                    // scoreboard is changed.
                    this.data.set(TeamJoinTask.decodedStrings[1], true);
                    this.player.setScoreboard(ScoreboardManager.currentScoreboard());
                }
                // Checking hasEntry first keeps the player's name from being added twice.
                if (!ScoreboardManager.getTeam().hasEntry(this.player.getName())) {
                    ScoreboardManager.getTeam().addEntry(this.player.getName());
                }
                // From here on, done means the team already holds entryName, so the add below runs
                // only when it is missing.
                done = ScoreboardManager.getTeam().hasEntry(this.flags.entryName);
            }
            if (done) {
                return;
            }
            ScoreboardManager.getTeam().addEntry(this.flags.entryName);
        }
        catch (Exception thrown) {
            // sneakyThrow rethrows checked and unchecked exceptions alike as they are, without
            // wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Decodes the class's string table.
        final String[] strings = new String[2];
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        char partLength = '\r';
        int index = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            final char[] chars = encoded.substring(++index, index + partLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int salt;
                switch (pos % 7) {
                    case 0: {
                        salt = 33;
                        break;
                    }
                    case 1: {
                        salt = 74;
                        break;
                    }
                    case 2: {
                        salt = 42;
                        break;
                    }
                    case 3: {
                        salt = 106;
                        break;
                    }
                    case 4: {
                        salt = 55;
                        break;
                    }
                    case 5: {
                        salt = 42;
                        break;
                    }
                    default: {
                        salt = 92;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (119 ^ salt));
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = strings;
    }
}
