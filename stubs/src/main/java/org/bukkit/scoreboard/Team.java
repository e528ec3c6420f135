// Stand-in for Bukkit's org.bukkit.scoreboard.Team (host API), only the members the plug-in calls.
package org.bukkit.scoreboard;

public interface Team {
    String getName();

    boolean allowFriendlyFire();

    void setAllowFriendlyFire(boolean enabled);

    boolean canSeeFriendlyInvisibles();

    void setCanSeeFriendlyInvisibles(boolean enabled);

    void addEntry(String entry);

    boolean removeEntry(String entry);

    boolean hasEntry(String entry);
}
