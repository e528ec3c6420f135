package reflex.util;

import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;

class ConsumerCommand extends BaseCommand {

    final BiConsumer biConsumer;
    final AbstractCommand abstractCommand;

    ConsumerCommand(AbstractCommand abstractCommand, String name, String description, BiConsumer biConsumer) {
        super(name, description);
        this.abstractCommand = abstractCommand;
        this.biConsumer = biConsumer;
    }

    @Override
    protected void execute(CommandSender sender, CommandArgs args) { }

    @Override
    protected void execute(CommandSender commandSender, ArgList argList) {
        biConsumer.accept(commandSender, argList);
    }
}
