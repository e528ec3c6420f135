/*
 * Adapts a BiConsumer into a command: the raw-argument execute passes the sender and ArgList
 * straight to it, while the parsed-argument execute does nothing.
 */
package reflex.util;

import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;

class ConsumerCommand extends BaseCommand {

    /**
     * Raw type, so argument types are checked only when accept runs.
     */
    final BiConsumer biConsumer;
    final CommandDispatcher dispatcher;

    ConsumerCommand(CommandDispatcher dispatcher, String name, String description, BiConsumer biConsumer) {
        super(name, description);
        this.dispatcher = dispatcher;
        this.biConsumer = biConsumer;
    }

    @Override
    protected void execute(CommandSender sender, CommandArgs args) { }

    @Override
    protected void execute(CommandSender commandSender, ArgList argList) {
        biConsumer.accept(commandSender, argList);
    }
}
