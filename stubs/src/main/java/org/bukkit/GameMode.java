// Stand-in for Bukkit's org.bukkit.GameMode (host API).
package org.bukkit;

public enum GameMode {
    /**
     * This has only two of Bukkit's game modes.
     */
    SURVIVAL, ADVENTURE
}
