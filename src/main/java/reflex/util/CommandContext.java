package reflex.util;

import java.util.Arrays;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;

/** What a subcommand tells the executor of itself (BaseCommand.describeArguments): its description and its arguments. */
public class CommandContext {

    /**
     * Sorted by index, so the usage text lists names in argument order and parse can take lastKey
     * as the final argument.
     */
    private final SortedMap<Integer, String> names = new TreeMap<>();
    private final SortedMap<Integer, ArgType> types = new TreeMap<>();
    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Reusing an index replaces that argument's name and type.
     */
    public void addArgument(String name, int index, ArgType type) {
        names.put(index, name);
        types.put(index, type);
    }

    boolean hasArguments() {
        return !types.isEmpty();
    }

    /** "<name> <name> ...", in the arguments' order. */
    String getUsage() {
        return names.values().stream().map(name -> "<" + name + ">").collect(Collectors.joining(" "));
    }

    /**
     * The typed arguments as the described ones: a PLAYER is an online player's name, a STRING in the last place takes
     * the rest of the line. Null when one is missing, left over or names no online player.
     */
    CommandArgs parse(String[] given) {
        // lastKey throws on an empty map, so callers check hasArguments first.
        int last = types.lastKey();
        // At least last+1 words are needed. Extra words are allowed only when the last argument is
        // a STRING, e.g. last 1 as STRING with "a b c" gives "a" and "b c".
        if (given.length <= last || given.length > last + 1 && types.get(last) != ArgType.STRING) {
            return null;
        }
        Object[] values = new Object[last + 1];
        for (Map.Entry<Integer, ArgType> argument : types.entrySet()) {
            int index = argument.getKey();
            // Indexes without a described argument stay null, and the words at those positions are
            // ignored.
            String text = index == last ? String.join(" ", Arrays.copyOfRange(given, index, given.length)) : given[index];
            values[index] = argument.getValue() == ArgType.PLAYER ? Bukkit.getPlayer(text) : text;
            if (values[index] == null) {
                return null;
            }
        }
        return new CommandArgs(values);
    }
}
