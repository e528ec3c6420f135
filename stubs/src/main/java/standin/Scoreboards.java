// Stand-in for the Minecraft server's scoreboards (implements Bukkit's ScoreboardManager, Scoreboard and Team): teams of entries, kept in memory.
package standin;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

final class Scoreboards implements ScoreboardManager {
    @Override
    public Scoreboard getNewScoreboard() {
        return new Board();
    }

    private static final class Board implements Scoreboard {
        private final Map<String, Team> teams = new ConcurrentHashMap<>();

        @Override
        public Team registerNewTeam(String name) {
            if (name == null) {
                throw new IllegalArgumentException("Team name cannot be null");
            }
            if (name.length() > 16) {
                throw new IllegalArgumentException("Team name '" + name + "' is longer than the limit of 16 characters");
            }
            TeamImpl team = new TeamImpl(this, name);
            if (teams.putIfAbsent(name, team) != null) {
                throw new IllegalArgumentException("Team name '" + name + "' is already in use");
            }
            return team;
        }

        @Override
        public Set<Team> getTeams() {
            return new HashSet<>(teams.values());
        }
    }

    private static final class TeamImpl implements Team {
        private final Scoreboard board;
        private final String name;
        private final Set<String> entries = ConcurrentHashMap.newKeySet();
        private volatile boolean friendlyFire = true;
        private volatile boolean seeInvisibles = true;

        TeamImpl(Scoreboard board, String name) {
            this.board = board;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean allowFriendlyFire() {
            return friendlyFire;
        }

        @Override
        public void setAllowFriendlyFire(boolean enabled) {
            friendlyFire = enabled;
        }

        @Override
        public boolean canSeeFriendlyInvisibles() {
            return seeInvisibles;
        }

        @Override
        public void setCanSeeFriendlyInvisibles(boolean enabled) {
            seeInvisibles = enabled;
        }

        /** An entry is in one team of a scoreboard at a time. */
        @Override
        public void addEntry(String entry) {
            for (Team team : board.getTeams()) {
                team.removeEntry(entry);
            }
            entries.add(entry);
        }

        @Override
        public boolean removeEntry(String entry) {
            return entries.remove(entry);
        }

        @Override
        public boolean hasEntry(String entry) {
            return entries.contains(entry);
        }
    }
}
