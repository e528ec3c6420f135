// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfigurationOptions (host API).
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationOptions;

public class FileConfigurationOptions extends ConfigurationOptions {
    /**
     * Always null, with no setter, unlike Bukkit.
     */
    private String header = null;

    protected FileConfigurationOptions(FileConfiguration configuration) {
        super(configuration);
    }

    public String header() {
        return header;
    }
}
