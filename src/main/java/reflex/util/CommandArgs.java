package reflex.util;

import org.bukkit.entity.Player;

/** The values of a subcommand's described arguments, by their index (see CommandContext.parse). */
public class CommandArgs {

    private final Object[] values;

    CommandArgs(Object[] values) {
        this.values = values;
    }

    public Player getPlayer(int index) {
        // The index must be a PLAYER argument; any other value makes the cast throw
        // ClassCastException.
        return (Player) values[index];
    }

    public String getText(int index) {
        return (String) values[index];
    }
}
