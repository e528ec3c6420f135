package reflex.util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

@rip.reflex.annotations.RuntimeFlag
@rip.reflex.annotations.RuntimeHint
public class KickCommand extends BaseCommand {

    // args:
    // 0: target player
    // 1: text

    private static final String[] strings;

    // decodes the command's text constants from two packed blocks with different keys
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        int key = 42;
        boolean secondBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(++offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0007';
            offset = -1;
            key = 11;
            secondBlock = true;
        }
        strings = decoded;
    }

    public KickCommand() {
        super(
                strings[0],
                strings[4]
        );
    }

    @Override
    protected void describeArguments(CommandSender sender, CommandContext context) {
        context.setDescription(TextUtil.wrapText(Reflex.getInstance().getLanguage(sender).getCommandDescription())
                .replaceToken(strings[1], Reflex.getInstance().getLanguage(sender).getDescriptionValue())
                .build());
        context.addArgument(TextUtil.colorize(Reflex.getInstance().getLanguage(sender).getPlayerArgumentName()), 0, ArgType.PLAYER);
        context.addArgument(TextUtil.colorize(Reflex.getInstance().getLanguage(sender).getTextArgumentName()), 1, ArgType.STRING);
    }

    @Override
    protected void execute(CommandSender sender, CommandArgs args) {
        if (Guard.getState() != null) return;
        if ((boolean) Reflex.getInstance().getSetting(strings[5], true)) {
            Bukkit.broadcastMessage(
                    TextUtil.wrapText(
                            Reflex.getInstance().getLanguage(sender).getBroadcastPrefix() +
                                    Reflex.getInstance().getLanguage(sender).getBroadcastMessage())
                            .replaceToken(strings[2], args.getPlayer(0).getName())
                            .replaceToken(strings[7], "\n")
                            .replaceToken(strings[8], "\n")
                            .withPlayer(args.getPlayer(0))
                            .build()
            );
        }

        PlayerData.of(args.getPlayer(0))
                .applyText(
                TextUtil.wrapText(args.getText(1))
                        .replaceToken(strings[3], "\n")
                        .replaceToken(strings[6], "\n")
                        .build()
        );

        Reporter.incrementViolationCount();
    }

    @Override
    protected void execute(CommandSender sender, ArgList args) { }

}
