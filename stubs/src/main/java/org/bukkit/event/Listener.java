// Stand-in for Bukkit's org.bukkit.event.Listener (host API): marks a class whose @EventHandler methods get registered.
package org.bukkit.event;

public interface Listener {
}
