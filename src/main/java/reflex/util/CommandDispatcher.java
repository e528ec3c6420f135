package reflex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * The executor of the plug-in's command (plugin.yml): "/label subcommand arguments" runs the subcommand on a task
 * (CommandTask). A subcommand needs the permission "reflex.command." followed by its name.
 */
public class CommandDispatcher implements CommandExecutor {

    /**
     * Kept in registration order; the help list follows it, and the first name match wins.
     */
    private final List<BaseCommand> commands = new ArrayList<>();

    public CommandDispatcher register(BaseCommand command) {
        commands.add(command);
        return this;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Always returns true, so Bukkit never shows the plugin.yml usage. The actual handling
        // runs later as a task.
        TaskScheduler.getPrimary().scheduleTask(new CommandTask(this, "command " + label, sender, command, label, args));
        return true;
    }

    /**
     * Runs the subcommand that args[0] names. Without one (or with an unknown one) the sender is told so and gets the
     * subcommands it may use; without the permission it gets the language's no-permission text; with wrong arguments,
     * the subcommand's usage.
     */
    void handleCommand(CommandSender sender, Command command, String label, String[] args) {
        LanguageData language = Reflex.getInstance().getLanguage(sender);
        // With no arguments, the sender gets the unknown-subcommand reply.
        BaseCommand subcommand = args.length == 0 ? null : find(args[0]);
        if (subcommand == null) {
            sender.sendMessage(TextUtil.colorize(language.getPrefix() + language.getCmdUnknownSubcmd()));
            for (BaseCommand each : commands) {
                if (sender.hasPermission(getPermission(each))) {
                    sender.sendMessage("/" + label + " " + each.getName() + " - " + each.getDescription());
                }
            }
            return;
        }
        // Permission uses the registered name's case, while lookup ignores case.
        if (!sender.hasPermission(getPermission(subcommand))) {
            sender.sendMessage(TextUtil.colorize(language.getPrefix() + language.getNoPermissions()));
            return;
        }
        // Drops the subcommand's own name from the words.
        String[] given = Arrays.copyOfRange(args, 1, args.length);
        CommandContext context = new CommandContext();
        subcommand.describeArguments(sender, context);
        // Subcommands that describe no arguments get the raw words and skip parsing.
        if (!context.hasArguments()) {
            subcommand.execute(sender, new ArgList(given));
            return;
        }
        CommandArgs values = context.parse(given);
        if (values == null) {
            // A subcommand's own usage text takes precedence over the generated "<name>" list.
            String usage = subcommand.getUsage() != null ? subcommand.getUsage() : context.getUsage();
            sender.sendMessage(TextUtil.colorize(language.getPrefix() + language.getUsage()) + " /" + label + " " + subcommand.getName() + " " + usage);
            return;
        }
        subcommand.execute(sender, values);
    }

    private BaseCommand find(String name) {
        for (BaseCommand each : commands) {
            if (name.equalsIgnoreCase(each.getName())) {
                return each;
            }
        }
        return null;
    }

    static String getPermission(BaseCommand command) {
        return "reflex.command." + command.getName();
    }
}
