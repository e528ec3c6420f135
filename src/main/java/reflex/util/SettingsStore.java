package reflex.util;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.configuration.ConfigurationSection;

import com.google.gson.Gson;

/**
 * The settings that ChannelListener hands to a client mod: its own section of config.yml as a JSON object (UTF-8).
 * Also an obfuscator guard counter (DataHolder).
 */
final class SettingsStore {
    private static int state;

    private SettingsStore() {
    }

    static byte[] toJsonBytes(Reflex plugin) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("checks.ChannelListener");
        // TreeMap keeps the JSON keys in sorted, stable order. A missing section gives an empty
        // object.
        Map<String, Object> values = new TreeMap<>(section == null ? Collections.emptyMap() : section.getValues(true));
        // getValues(true) returns nested sections next to their dotted leaf keys. Dropping the
        // section objects leaves only leaf values.
        values.values().removeIf(value -> value instanceof ConfigurationSection);
        return new Gson().toJson(values).getBytes(StandardCharsets.UTF_8);
    }

    static int getState() {
        return state;
    }

    static void setState(int value) {
        state = value;
    }
}
