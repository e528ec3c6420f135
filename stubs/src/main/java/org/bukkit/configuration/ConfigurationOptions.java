// Stand-in for Bukkit's org.bukkit.configuration.ConfigurationOptions (host API).
package org.bukkit.configuration;

public class ConfigurationOptions {
    /**
     * Always false, with no setter, unlike Bukkit.
     */
    private boolean copyDefaults = false;

    protected ConfigurationOptions(Configuration configuration) {
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }
}
