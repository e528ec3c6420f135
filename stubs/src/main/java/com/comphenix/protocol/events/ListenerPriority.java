// Stand-in for ProtocolLib's com.comphenix.protocol.events.ListenerPriority (host API): listeners run from LOWEST to MONITOR.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    /**
     * Unlike ProtocolLib, there is no LOW or HIGH.
     */
    LOWEST, NORMAL, HIGHEST, MONITOR
}
