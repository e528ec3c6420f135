// Stand-in for Bukkit's org.bukkit.scoreboard.ScoreboardManager (host API).
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    Scoreboard getNewScoreboard();
}
