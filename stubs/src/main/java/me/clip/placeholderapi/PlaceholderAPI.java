// Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderAPI (host API): no expansion is installed, so the
// text comes back unchanged.
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public class PlaceholderAPI {

    public static String setPlaceholders(Player player, String text) {
        return text;
    }
}
