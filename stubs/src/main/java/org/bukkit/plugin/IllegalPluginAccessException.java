// Stand-in for Bukkit's org.bukkit.plugin.IllegalPluginAccessException (host API): a disabled plug-in tried to use the server.
package org.bukkit.plugin;

public class IllegalPluginAccessException extends RuntimeException {
    public IllegalPluginAccessException(String msg) {
        super(msg);
    }
}
