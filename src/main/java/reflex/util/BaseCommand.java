/*
 * Holds a command's name, description and optional usage text, and declares two execute variants
 * that subclasses implement: one takes parsed CommandArgs and one takes a raw ArgList. One static
 * enabled flag is shared by every command class.
 */
package reflex.util;

import org.bukkit.command.CommandSender;

public abstract class BaseCommand
{

    private final String name;
    private final String description;
    private String usage;
    /**
     * Static, so one switch covers all subclasses; it starts false.
     */
    private static boolean enabled;

    static
    {
        // Since the flag is still false when the class loads, shouldEnable returns true and the
        // flag is switched on.
        if (shouldEnable()) setEnabled(true);
    }

    protected abstract void execute(CommandSender sender, CommandArgs args);

    protected abstract void execute(CommandSender sender, ArgList args);

    // A subcommand that takes arguments describes them here: the executor then parses them into CommandArgs.
    protected void describeArguments(CommandSender sender, CommandContext context)
    {
    }

    /**
     * Leaves usage null until setUsage is called.
     */
    public BaseCommand(String name, String description)
    {
        this.name = name;
        this.description = description;
    }

    public BaseCommand(String name, String description, String usage)
    {
        this.name = name;
        this.description = description;
        this.usage = usage;
    }

    public String getName()
    {
        return this.name;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setUsage(String usage)
    {
        this.usage = usage;
    }

    public String getUsage()
    {
        return this.usage;
    }

    public static void setEnabled(boolean enabled)
    {
        BaseCommand.enabled = enabled;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static boolean shouldEnable()
    {
        if (!isEnabled()) return true;
        else return false;
    }
}
