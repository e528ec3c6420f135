// Stand-in for Bukkit's org.bukkit.plugin.InvalidDescriptionException (host API): a plugin.yml that cannot be read.
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(String message) {
        super(message);
    }
}
