/*
 * Wraps one command invocation as a named Task so it can run later, keeping the sender, command,
 * label and argument array captured at construction. When execute runs, it forwards all four to
 * the dispatcher's handleCommand. Any exception is caught: a prefixed message in the sender's
 * language goes back to the sender, and the arguments and stack trace go to standard output. The
 * message texts come from a static table built once when the class loads.
 */
package reflex.util;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

class CommandTask extends Task
{
    final CommandSender sender;
    final Command command;
    final String label;
    final String[] args;
    /**
     * This dispatcher does the real handling; the task only stores the call and forwards it.
     */
    final CommandDispatcher executor;
    
    CommandTask(final CommandDispatcher executor, final String name, final CommandSender sender, final Command command, final String label, final String[] args) {
        super(name);
        this.executor = executor;
        this.sender = sender;
        this.command = command;
        this.label = label;
        // The array reference is kept as given, so changes the caller makes to it before execute
        // runs are seen by the handler.
        this.args = args;
    }
    
    @Override
    public void execute() {
        try {
            this.executor.handleCommand(this.sender, this.command, this.label, this.args);
        }
        catch (Exception ex) {
            // The prefix is looked up for this sender, so the error text uses that sender's
            // language.
            this.sender.sendMessage(TextUtil.colorize(Reflex.getInstance().getLanguage(this.sender).getPrefix() + CommandTask.messages[1]));
            // String.join with an empty separator runs the arguments together; for example,
            // {"a","b"} is logged as "ab".
            System.out.println(CommandTask.messages[0] + String.join("", this.args) + "");
            ex.printStackTrace();
        }
    }

    /**
     * Filled once by the static block below and shared by every instance.
     */
    private static final String[] messages;

    static {
        // Each chunk is preceded by its length; the first length is fixed
        final String[] decoded = new String[2];
        int count = 0;
        final String data = "";
        final int dataLength = "".length();
        // Only the first chunk length is fixed. Each later length is the numeric code of the char
        // just before its chunk, read with charAt.
        int chunkLength = 25;
        int index = -1;
        while (true) {
            if (data.isEmpty()) break;
            index++;
            // The index steps past the length char before the substring and past the chunk after
            // it, so it always lands on the next length char or beyond the end.
            decoded[count++] = decode(data.substring(index, index + chunkLength).toCharArray(), 68);
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    // Decodes an XOR-encoded string in place
    private static String decode(final char[] chars, final int seed) {
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 76;
                    break;
                case 4:
                    key = 119;
                    break;
                case 5:
                    key = 82;
                    break;
                default:
                    key = 127;
                    break;
            }
            // Each char is XORed with the seed XORed with one of seven keys, chosen by position
            // modulo 7. Applying the same XOR twice restores the input.
            chars[pos] = (char) (chars[pos] ^ (seed ^ key));
            pos++;
        } while (pos < chars.length);
        // Interning returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
