package reflex.util;

import org.bukkit.Bukkit;

/** Prints lines on the server's console (the version banner of ServerVersionDetector). */
final class Log {

    private Log() {
    }

    /**
     * Each line is sent as its own console message, in array order.
     */
    static void print(String[] lines) {
        for (String line : lines) {
            Bukkit.getConsoleSender().sendMessage(line);
        }
    }
}
