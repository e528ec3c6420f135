/*
 * Detects client-side mods through Bukkit plugin messaging channels and answers with configured
 * staff alerts, console commands and control payloads. The constructor registers six incoming and
 * five outgoing channels unless the server is 1.13 or newer. On join, the listener sends chat
 * lines and binary payloads built from options. A channel registration, or any message arriving on
 * a registered channel, goes to handleMessage, which matches the lowercased channel name against
 * table entries. Each match may send a reply, alert staff through notifyStaff and run console
 * commands through executeCommands. Every literal comes from the static strings table, indexed by
 * position.
 */
package reflex.util;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRegisterChannelEvent;
import org.bukkit.plugin.messaging.PluginMessageListener;

import logging.Level2;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.api.Cheat;
import rip.reflex.api.event.ReflexCommandEvent;

@RuntimeFlag
@RuntimeHint
public class ChannelListener extends CustomCheck implements PluginMessageListener {

    /**
     * Lowercased entries from a config list, filled lazily by isWhitelisted; created before the
     * version check so it is never null.
     */
    private final List<String> whitelist;

    private static int[] key;
    /**
     * Filled once by the static initializer; every channel name, option key, config path and
     * message template is read from here by index.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: each chunk is prefixed by its length and XOR-masked per character
        String[] decoded = new String[102];
        // Number of entries written so far; each decoded chunk goes into the next slot of the
        // 102-slot array.
        int count = 0;
        setKey(new int[2]);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0015';
        int offset = -1;
        int seed = 51;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            // Each chunk runs from offset for chunkLength characters, and the character just after
            // it gives the next chunk's length.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 15;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                // The mask for each character is the seed XOR one of seven constants picked by
                // position modulo 7, so the pattern repeats every seven characters.
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // After the first segment runs out, the loop switches once to a second segment with
            // its own seed and first length; lastPart ends the loop after that segment.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            offset = -1;
            seed = 40;
            lastPart = true;
        }
        strings = decoded;
    }

    public ChannelListener() {
        // Cheat.valueOf throws IllegalArgumentException if the table entry names no constant of
        // that enum, so the check cannot be built.
        super(ChannelListener.strings[17], ChannelListener.strings[81], Cheat.valueOf(ChannelListener.strings[72]));
        this.whitelist = new ArrayList<String>();
        // On 1.13 and newer the check turns itself off and returns before any channel is
        // registered, so the handlers below never get messages there.
        if (ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_13_X)) {
            this.plugin.warn(ChannelListener.strings[54]);
            this.setEnabled(false);
            return;
        }
        if (this.isEnabled()) {
            // Incoming registrations route messages on these six channels to
            // onPluginMessageReceived.
            Bukkit.getServer().getMessenger().registerIncomingPluginChannel(this.plugin, ChannelListener.strings[14], this);
            Bukkit.getServer().getMessenger().registerIncomingPluginChannel(this.plugin, ChannelListener.strings[61], this);
            Bukkit.getServer().getMessenger().registerIncomingPluginChannel(this.plugin, ChannelListener.strings[82], this);
            Bukkit.getServer().getMessenger().registerIncomingPluginChannel(this.plugin, ChannelListener.strings[100], this);
            Bukkit.getServer().getMessenger().registerIncomingPluginChannel(this.plugin, ChannelListener.strings[58], this);
            Bukkit.getServer().getMessenger().registerIncomingPluginChannel(this.plugin, ChannelListener.strings[70], this);
            // Outgoing registrations let sendPluginMessage use these channels in the join and
            // reply code.
            Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this.plugin, ChannelListener.strings[46]);
            Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this.plugin, ChannelListener.strings[8]);
            Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this.plugin, ChannelListener.strings[94]);
            Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this.plugin, ChannelListener.strings[35]);
            Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(this.plugin, ChannelListener.strings[42]);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(final PlayerJoinEvent event) {
        // Both guards are checked; the body runs only when the check is not disabled and is
        // enabled.
        if (this.isDisabled()) {
            return;
        }
        if (this.isEnabled()) {
            final StringBuilder builder = new StringBuilder(ChannelListener.strings[73]);
            final Player player = event.getPlayer();
            player.sendMessage(ChannelListener.strings[0]);
            // Each enabled option ORs one flag into n, and every option defaults to true when
            // unset.
            int n = 0;
            if ((boolean)this.getOption(ChannelListener.strings[79], true)) {
                n |= JoinMessageFlags.FLAG_1;
            }
            if ((boolean)this.getOption(ChannelListener.strings[39], true)) {
                n |= JoinMessageFlags.FLAG_2;
            }
            if ((boolean)this.getOption(ChannelListener.strings[16], true)) {
                n |= JoinMessageFlags.FLAG_4;
            }
            if ((boolean)this.getOption(ChannelListener.strings[65], true)) {
                n |= JoinMessageFlags.FLAG_8;
            }
            if ((boolean)this.getOption(ChannelListener.strings[90], true)) {
                n |= JoinMessageFlags.FLAG_64;
            }
            if ((boolean)this.getOption(ChannelListener.strings[69], true)) {
                n |= JoinMessageFlags.FLAG_128;
            }
            if ((boolean)this.getOption(ChannelListener.strings[25], true)) {
                n |= JoinMessageFlags.FLAG_256;
            }
            if ((boolean)this.getOption(ChannelListener.strings[76], true)) {
                n |= JoinMessageFlags.FLAG_524288;
            }
            if ((boolean)this.getOption(ChannelListener.strings[12], true)) {
                n |= JoinMessageFlags.FLAG_2097152;
            }
            if ((boolean)this.getOption(ChannelListener.strings[84], true)) {
                n |= JoinMessageFlags.FLAG_8388608;
            }
            final String string = String.valueOf(n);
            int i = 0;
            // Writes each decimal digit of n as its own token, each preceded by a space and the
            // same table prefix; for example, n = 905 appends three tokens ending in 9, 0 and 5,
            // and the line ends with a trailing space.
            while (i < string.length()) {
                builder.append(" ").append(ChannelListener.strings[98]).append(string, i, i + 1);
                ++i;
            }
            player.sendMessage(builder.append(" ").toString());
            try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                // Payload layout: a zero byte, then three booleans, each the inverse of its
                // option, so an option left at its default true sends false.
                dataOutputStream.writeByte(0);
                dataOutputStream.writeBoolean(!(boolean)this.getOption(ChannelListener.strings[47], true));
                dataOutputStream.writeBoolean(!(boolean)this.getOption(ChannelListener.strings[13], true));
                dataOutputStream.writeBoolean(!(boolean)this.getOption(ChannelListener.strings[23], true));
                ReflectionUtil.sendPluginMessage(player, ChannelListener.strings[44], byteArrayOutputStream.toByteArray());
            }
            catch (Exception ex) {
                // Any failure while writing or sending is rethrown unchecked with the player name,
                // which aborts the rest of this join handler.
                throw new RuntimeException(ChannelListener.strings[49] + player.getName() + "", ex);
            }
            // The plugin settings are sent as JSON bytes only when this plugin-wide setting is on,
            // which is its default.
            if ((boolean)this.plugin.getSetting(ChannelListener.strings[21], true)) {
                ReflectionUtil.sendPluginMessage(player, ChannelListener.strings[55], SettingsStore.toJsonBytes(this.plugin));
            }
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerRegisterChannel(final PlayerRegisterChannelEvent event) {
        if (this.isDisabled()) {
            return;
        }
        if (this.isEnabled()) {
            // A registration carries no payload, so an empty array is passed; the payload branch
            // in handleMessage then decodes it to an empty string.
            this.handleMessage(event.getPlayer(), event.getChannel(), new byte[0]);
        }
    }

    @Override
    public void onPluginMessageReceived(final String channel, final Player player, final byte[] message) {
        if (this.isDisabled()) {
            return;
        }
        if (this.isEnabled()) {
            this.handleMessage(player, channel, message);
        }
    }

    private void handleMessage(final Player player, final String channelName, final byte[] bytes) {
        // Lowercased before matching, so the contains checks below ignore the case of the channel
        // name.
        final String channel = TextUtil.wrapText(channelName.toLowerCase()).replaceToken("", "").getText();
        // This is the only branch that returns early; the later branches are independent, so one
        // channel name can trigger several of them.
        if (channel.contains(ChannelListener.strings[99])) {
            this.executeActions(player, ChannelListener.strings[97]);
            return;
        }
        if (channel.contains(ChannelListener.strings[80])) {
            final ByteArrayDataOutput dataOutput = ByteStreams.newDataOutput();
            // Six options each set one bit; compound assignment narrows the result back to a byte.
            byte b = 0;
            if ((boolean)this.getOption(ChannelListener.strings[5], true)) {
                b |= Flags.BIT_0;
            }
            if ((boolean)this.getOption(ChannelListener.strings[7], true)) {
                b |= Flags.BIT_1;
            }
            if ((boolean)this.getOption(ChannelListener.strings[29], true)) {
                b |= Flags.BIT_2;
            }
            if ((boolean)this.getOption(ChannelListener.strings[77], true)) {
                b |= Flags.BIT_3;
            }
            if ((boolean)this.getOption(ChannelListener.strings[52], true)) {
                b |= Flags.BIT_4;
            }
            if ((boolean)this.getOption(ChannelListener.strings[15], true)) {
                b |= Flags.BIT_5;
            }
            // The reply goes out only when at least one bit is set; the actions run either way.
            if (b != 0) {
                dataOutput.writeByte(b);
                ReflectionUtil.sendPluginMessage(player, ChannelListener.strings[46], dataOutput.toByteArray());
            }
            this.executeActions(player, ChannelListener.strings[63]);
        }
        if (channel.contains(ChannelListener.strings[71]) || channel.contains(ChannelListener.strings[27])) {
            if ((boolean)this.getOption(ChannelListener.strings[9], true)) {
                final ByteArrayDataOutput output = ByteStreams.newDataOutput();
                // A single byte of value 1 is sent when the option allows it; actions run
                // regardless of the option.
                output.writeByte(1);
                ReflectionUtil.sendPluginMessage(player, ChannelListener.strings[94], output.toByteArray());
            }
            this.executeActions(player, ChannelListener.strings[19]);
        }
        if (channel.contains(ChannelListener.strings[36]) || channel.contains(ChannelListener.strings[74])) {
            if ((boolean)this.getOption(ChannelListener.strings[33], true)) {
                final ByteArrayDataOutput output = ByteStreams.newDataOutput();
                // The reply is an int zero followed by false.
                output.writeInt(0);
                output.writeBoolean(false);
                ReflectionUtil.sendPluginMessage(player, ChannelListener.strings[11], output.toByteArray());
            }
            this.executeActions(player, ChannelListener.strings[83]);
        }
        if (channel.contains(ChannelListener.strings[51])) {
            String payload;
            try {
                // new String with a charset name throws UnsupportedEncodingException for an
                // unknown name; it is wrapped unchecked with the player name.
                payload = TextUtil.filterAlphabet(new String(bytes, ChannelListener.strings[34])).toLowerCase();
            }
            catch (Exception ex) {
                throw new RuntimeException(ChannelListener.strings[95] + player.getName() + "", ex);
            }
            this.plugin.info(player.getName() + ChannelListener.strings[24] + payload + "");
            // The decoded payload is stored on the player's data so other code can read it later.
            PlayerData.of(player).set(ChannelListener.strings[1], payload);
            // Whitelist mode is off by default; when on, any payload not on the list runs the
            // configured command list and skips the substring checks below.
            if ((boolean)this.getOption(ChannelListener.strings[91], false) && !this.isWhitelisted(payload)) {
                this.executeCommands(player, this.plugin.getConfig().getStringList(ChannelListener.strings[56]));
                return;
            }
            // These substring checks are not exclusive, so a payload containing several markers
            // triggers several detections in order.
            if (payload.contains(ChannelListener.strings[45]) || payload.contains(ChannelListener.strings[38])) {
                this.executeActions(player, ChannelListener.strings[22]);
            }
            if (payload.contains(ChannelListener.strings[66])) {
                this.executeActions(player, ChannelListener.strings[2]);
            }
            if (payload.contains(ChannelListener.strings[78])) {
                this.executeActions(player, ChannelListener.strings[10]);
            }
        }
    }
    
    private boolean isWhitelisted(final String payload) {
        // Loads the config list on the first call; if that list is empty the load repeats on every
        // call.
        if (this.whitelist.isEmpty()) {
            this.plugin.getConfig().getStringList(ChannelListener.strings[37]).forEach(this::addWhitelisted);
        }
        // Entries are lowercased and so is the payload, but only the payload passes through
        // filterAlphabet, so an exact match needs an entry that already passes that filter
        // unchanged.
        return this.whitelist.contains(payload);
    }
    
    private void notifyStaff(final Player player, final String detection) {
        // Staff alerts are off unless this option is set.
        if (!(boolean)this.getOption(ChannelListener.strings[43], false)) {
            return;
        }
        Broadcasts.broadcastWithPermission(staff -> {
            final StringBuilder builder = new StringBuilder().append(Reflex.getInstance().getLanguage(player).getPrefix());
            // The template comes from an option with a table default; color codes use '&', then
            // the tokens are filled with the player's name, ping, server TPS, server name, total
            // count, plugin version and the uppercased detection name, and two tokens become line
            // breaks.
            staff.sendMessage(TextUtil.wrapText(ChatColor.translateAlternateColorCodes('&', builder.append((String)this.getOption(ChannelListener.strings[92], ChannelListener.strings[31])).toString())).replaceToken(ChannelListener.strings[4], player.getName()).replaceToken(ChannelListener.strings[87], "" + PlayerData.of(player).getPing()).replaceToken(ChannelListener.strings[85], "" + this.plugin.getTps()).replaceToken(ChannelListener.strings[88], this.plugin.getServerName()).replaceToken(ChannelListener.strings[6], "\n").replaceToken(ChannelListener.strings[89], "\n").replaceToken(ChannelListener.strings[67], "" + this.plugin.getTotal()).replaceToken(ChannelListener.strings[30], TextUtil.replaceAllOf(detection.toUpperCase(), "", "")).replaceToken(ChannelListener.strings[68], this.plugin.getPluginVersion()).withPlayer(player).build());
        }, ChannelListener.strings[101]);
    }
    
    private void executeActions(final Player player, final String detection) {
        // Staff are notified before the command decision, so an alert can go out even when no
        // commands run.
        this.notifyStaff(player, detection);
        // The option key is the detection name plus a suffix and defaults to true; when it is true
        // the method returns and the command list is skipped.
        if ((boolean)this.getOption(detection + ChannelListener.strings[40], true)) {
            return;
        }
        // The command list path is built as prefix, detection name and suffix, so each detection
        // reads its own config list.
        this.executeCommands(player, this.plugin.getConfig().getStringList(ChannelListener.strings[86] + detection + ChannelListener.strings[20]));
    }
    
    private void executeCommands(final Player player, final List<String> commands) {
        for (final String configured : commands) {
            final String commandId = "" + UUID.randomUUID().toString().split("")[0].toUpperCase();
            final ReflexCommandEvent commandEvent = new ReflexCommandEvent(player, this.getCheat(), configured, commandId);
            // Listeners can cancel the command or change it; the possibly changed text from
            // getCommand is used from here on.
            Bukkit.getPluginManager().callEvent(commandEvent);
            if (commandEvent.isCancelled()) {
                continue;
            }
            final String command = commandEvent.getCommand();
            int days = 0;
            if (command.contains(ChannelListener.strings[53])) {
                // Reads the number between the first opening delimiter and the next closing
                // delimiter; a command matching the marker but missing either delimiter or a
                // number there throws and stops the remaining commands.
                days = Integer.valueOf(command.split(Pattern.quote(ChannelListener.strings[41]))[1].split(Pattern.quote(ChannelListener.strings[18]))[0]);
            }
            // The days token is rebuilt from the parsed number, so it is replaced only when its
            // text matches that number exactly; for days = 7, the token made of the opening
            // delimiter, 7 and the closing entry becomes a time seven days from now. When the
            // marker is absent, days stays 0.
            final String finalCommand = TextUtil.wrapText(command).replaceToken(ChannelListener.strings[75], player.getName()).replaceToken(ChannelListener.strings[64], "" + PlayerData.of(player).getPing()).replaceToken(ChannelListener.strings[28], "" + this.plugin.getTps()).replaceToken(ChannelListener.strings[41] + days + ChannelListener.strings[57], "" + this.plugin.formatTimeFromNow(TimeUnit.DAYS, days)).replaceToken(ChannelListener.strings[59], commandId).replaceToken(ChannelListener.strings[3], commandId).replaceToken(ChannelListener.strings[32], "\n").replaceToken(ChannelListener.strings[26], "\n").replaceToken(ChannelListener.strings[93], this.plugin.getServerName()).replaceToken(ChannelListener.strings[96], "" + this.plugin.getTotal()).replaceToken(ChannelListener.strings[50], this.plugin.getPluginVersion()).withPlayer(player).build();
            // The logged copy shows line breaks as a token and spaces as another string; the
            // dispatched command keeps the real characters.
            this.plugin.log(Level2.DEBUG, ChannelListener.strings[48] + TextUtil.wrapText(finalCommand).replaceToken("\n", ChannelListener.strings[6]).replaceToken(" ", ChannelListener.strings[60]) + ChannelListener.strings[62] + commandId + "");
            // Runs as the console sender, so the command is not limited by the player's
            // permissions.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommand);
        }
    }
    
    private void addWhitelisted(final String entry) {
        // Stored lowercased so it can be compared with the lowercased payload in isWhitelisted.
        this.whitelist.add(entry.toLowerCase());
    }

    /**
     * Replaces the shared static key array; the static initializer sets it to a new two-element
     * array before the table is built.
     */
    public static void setKey(int[] key) {
        ChannelListener.key = key;
    }

    public static int[] getKey() {
        return ChannelListener.key;
    }
}
