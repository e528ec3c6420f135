// Stand-in for Bukkit's org.bukkit.scoreboard.Scoreboard (host API), only the members the plug-in calls.
package org.bukkit.scoreboard;

import java.util.Set;

public interface Scoreboard {
    Team registerNewTeam(String name);

    Set<Team> getTeams();
}
