// Stand-in for Bukkit's org.bukkit.event.EventPriority (host API): listeners run in this order.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
