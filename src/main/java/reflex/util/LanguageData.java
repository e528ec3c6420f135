/*
 * Holds the texts shown to users: error messages, command usages, command descriptions and
 * broadcast or verbose formats. They sit in one object whose fields carry Gson's @Expose mark, so
 * a Gson instance that honours the mark can read them from JSON and write them back. A static
 * initialiser builds a table of 93 strings once, and the constructor copies table entries into
 * every field marked @RuntimeTag. The six texts after those fields get no table entry, so only
 * deserialisation sets them. getPrefix joins the bracket and title texts lazily and caches the
 * result, and a static key read through getKey decides whether that caching happens.
 */
package reflex.util;

import com.google.gson.annotations.Expose;
import logging.LogException;
import rip.reflex.annotations.RuntimeTag;

@RuntimeTag
public class LanguageData {

    public LanguageData() {
        this.name = strings[1];
        this.author = strings[42];
        this.openingBracket = strings[59];
        this.closingBracket = strings[44];
        this.title = strings[20];
        this.noPermissions = strings[7];
        this.cmdInvalidPlayer = strings[56];
        this.cmdInvalidMessage = strings[21];
        this.cmdInvalidDuration = strings[60];
        this.cmdInvalidCheck = strings[78];
        this.cmdInvalidBoolean = strings[34];
        this.cmdInvalidInt = strings[50];
        this.cmdNegativeInt = strings[39];
        this.cmdInvalidCommand = strings[74];
        this.cmdInvalidOperation = strings[22];
        this.cmdInvalidDbType = strings[54];
        this.cmdInvalidDbHost = strings[35];
        this.cmdInvalidDbPort = strings[3];
        this.cmdInvalidDbName = strings[48];
        this.cmdInvalidDbUser = strings[84];
        this.cmdInvalidDbPass = strings[15];
        this.cmdPlayersOnly = strings[9];
        this.cmdUnknownSubcmd = strings[67];
        this.debugBusy = strings[26];
        this.debugSpam = strings[61];
        this.creatingDebug = strings[28];
        this.debugSuccess = strings[29];
        this.debugFailure = strings[65];
        this.cloud = strings[72];
        this.console = strings[27];
        this.tps = strings[13];
        this.configReloaded = strings[40];
        this.allowedBypass = strings[57];
        this.forbadeBypass = strings[83];
        this.dumpingBegan = strings[70];
        this.dumpingDone = strings[45];
        this.enabledPacketDebug = strings[66];
        this.disabledPacketDebug = strings[89];
        this.packetDebugSpam = strings[90];
        this.packetDebugInactive = strings[5];
        this.packetDebugInProgress = strings[79];
        this.packetDebugSaved = strings[19];
        this.reflexReset = strings[37];
        this.setdbSuccess = strings[91];
        this.timingsAlreadyActive = strings[92];
        this.timingsEnabled = strings[47];
        this.timingsInactive = strings[10];
        this.timingsSaving = strings[77];
        this.timingsSaved = strings[46];
        this.unbanned = strings[75];
        // The static key is read here, in the middle of the assignments, and checked only at the
        // end of the try block. A setKey call made by another thread in between does not affect
        // this instance's check.
        String currentKey = getKey();
        this.notBanned = strings[49];
        this.enabledVerbose = strings[85];
        this.disabledVerbose = strings[16];
        this.usage = strings[43];
        this.banUsage = strings[81];
        this.broadcastUsage = strings[0];
        this.bypassUsage = strings[88];
        this.delayUsage = strings[73];
        this.kickUsage = strings[51];
        this.notifyUsage = strings[68];
        this.packetdebugUsage = strings[71];
        this.resetUsage = strings[17];
        this.setdbUsage = strings[69];
        this.timingsUsage = strings[86];
        this.unbanUsage = strings[64];
        this.banBroadcast = strings[55];
        this.kickBroadcast = strings[87];
        this.reflexHelpTitle = strings[8];
        this.cmdDescReflex = strings[82];
        this.cmdDescReflexHelp = strings[30];
        this.cmdDescReflexBroadcast = strings[32];
        this.cmdDescReflexNotify = strings[58];
        this.cmdDescReflexVerbose = strings[33];
        this.cmdDescReflexKick = strings[4];
        this.cmdDescReflexBan = strings[53];
        this.cmdDescReflexUnban = strings[11];
        // Only LogException is caught. It is passed through rethrow and thrown again, so the
        // caller gets the same exception object with its original stack trace.
        try {
            this.cmdDescReflexDelay = strings[2];
            this.cmdDescReflexReload = strings[63];
            this.cmdDescReflexSetdb = strings[38];
            this.cmdDescReflexBypass = strings[14];
            this.cmdDescReflexTimings = strings[36];
            this.cmdDescReflexTps = strings[18];
            this.cmdDescReflexDebug = strings[23];
            this.cmdDescReflexReset = strings[24];
            this.cmdDescReflexDump = strings[52];
            this.cmdDescReflexPacketdebug = strings[25];
            this.broadcastFormat = strings[12];
            this.notifyFormat = strings[80];
            this.verboseFormat = strings[62];
            this.verboseTagsCol = strings[41];
            this.verboseTagsSeparator = strings[76];
            this.notStartedUp = strings[31];
            this.serverRestarting = strings[6];
            // the key is only missing when the string table was not initialised
            if (currentKey == null) {
                BaseCheck.setMarker(new int[2]);
            }

        } catch (LogException e) {
            // rethrow returns its argument unchanged, so this throws the caught exception itself.
            // Writing it as throw rethrow(e) lets the compiler see that this path ends here.
            throw rethrow(e);
        }
    }

    @Expose
    @RuntimeTag
    private String name;
    @Expose
    @RuntimeTag
    private String author;
    /**
     * openingBracket, title and closingBracket are joined by getPrefix in exactly that order to
     * form the cached prefix.
     */
    @Expose
    @RuntimeTag
    private String openingBracket;
    @Expose
    @RuntimeTag
    private String closingBracket;
    @Expose
    @RuntimeTag
    private String title;
    @Expose
    @RuntimeTag
    private String noPermissions;
    @Expose
    @RuntimeTag
    private String cmdInvalidPlayer;
    @Expose
    @RuntimeTag
    private String cmdInvalidMessage;
    @Expose
    @RuntimeTag
    private String cmdInvalidDuration;
    @Expose
    @RuntimeTag
    private String cmdInvalidCheck;
    @Expose
    @RuntimeTag
    private String cmdInvalidBoolean;
    @Expose
    @RuntimeTag
    private String cmdInvalidInt;
    @Expose
    @RuntimeTag
    private String cmdNegativeInt;
    @Expose
    @RuntimeTag
    private String cmdInvalidCommand;
    @Expose
    @RuntimeTag
    private String cmdInvalidOperation;
    @Expose
    @RuntimeTag
    private String cmdInvalidDbType;
    @Expose
    @RuntimeTag
    private String cmdInvalidDbHost;
    @Expose
    @RuntimeTag
    private String cmdInvalidDbPort;
    @Expose
    @RuntimeTag
    private String cmdInvalidDbName;
    @Expose
    @RuntimeTag
    private String cmdInvalidDbUser;
    @Expose
    @RuntimeTag
    private String cmdInvalidDbPass;
    @Expose
    @RuntimeTag
    private String cmdPlayersOnly;
    @Expose
    @RuntimeTag
    private String cmdUnknownSubcmd;
    @Expose
    @RuntimeTag
    private String debugBusy;
    @Expose
    @RuntimeTag
    private String debugSpam;
    @Expose
    @RuntimeTag
    private String creatingDebug;
    @Expose
    @RuntimeTag
    private String debugSuccess;
    @Expose
    @RuntimeTag
    private String debugFailure;
    @Expose
    @RuntimeTag
    private String cloud;
    @Expose
    @RuntimeTag
    private String console;
    @Expose
    @RuntimeTag
    private String tps;
    @Expose
    @RuntimeTag
    private String configReloaded;
    @Expose
    @RuntimeTag
    private String allowedBypass;
    @Expose
    @RuntimeTag
    private String forbadeBypass;
    @Expose
    @RuntimeTag
    private String dumpingBegan;
    @Expose
    @RuntimeTag
    private String dumpingDone;
    @Expose
    @RuntimeTag
    private String enabledPacketDebug;
    @Expose
    @RuntimeTag
    private String disabledPacketDebug;
    @Expose
    @RuntimeTag
    private String packetDebugSpam;
    @Expose
    @RuntimeTag
    private String packetDebugInactive;
    @Expose
    @RuntimeTag
    private String packetDebugInProgress;
    @Expose
    @RuntimeTag
    private String packetDebugSaved;
    @Expose
    @RuntimeTag
    private String reflexReset;
    @Expose
    @RuntimeTag
    private String setdbSuccess;
    @Expose
    @RuntimeTag
    private String timingsAlreadyActive;
    @Expose
    @RuntimeTag
    private String timingsEnabled;
    @Expose
    @RuntimeTag
    private String timingsInactive;
    @Expose
    @RuntimeTag
    private String timingsSaving;
    @Expose
    @RuntimeTag
    private String timingsSaved;
    @Expose
    @RuntimeTag
    private String unbanned;
    @Expose
    @RuntimeTag
    private String notBanned;
    @Expose
    @RuntimeTag
    private String enabledVerbose;
    @Expose
    @RuntimeTag
    private String disabledVerbose;
    /**
     * The usage texts below are returned as stored; nothing in this class fills in placeholders or
     * adds the prefix to them.
     */
    @Expose
    @RuntimeTag
    private String usage;
    @Expose
    @RuntimeTag
    private String banUsage;
    @Expose
    @RuntimeTag
    private String broadcastUsage;
    @Expose
    @RuntimeTag
    private String bypassUsage;
    @Expose
    @RuntimeTag
    private String delayUsage;
    @Expose
    @RuntimeTag
    private String kickUsage;
    @Expose
    @RuntimeTag
    private String notifyUsage;
    @Expose
    @RuntimeTag
    private String packetdebugUsage;
    @Expose
    @RuntimeTag
    private String resetUsage;
    @Expose
    @RuntimeTag
    private String setdbUsage;
    @Expose
    @RuntimeTag
    private String timingsUsage;
    @Expose
    @RuntimeTag
    private String unbanUsage;
    @Expose
    @RuntimeTag
    private String banBroadcast;
    @Expose
    @RuntimeTag
    private String kickBroadcast;
    @Expose
    @RuntimeTag
    private String reflexHelpTitle;
    @Expose
    @RuntimeTag
    private String cmdDescReflex;
    @Expose
    @RuntimeTag
    private String cmdDescReflexHelp;
    @Expose
    @RuntimeTag
    private String cmdDescReflexBroadcast;
    @Expose
    @RuntimeTag
    private String cmdDescReflexNotify;
    @Expose
    @RuntimeTag
    private String cmdDescReflexVerbose;
    @Expose
    @RuntimeTag
    private String cmdDescReflexKick;
    @Expose
    @RuntimeTag
    private String cmdDescReflexBan;
    @Expose
    @RuntimeTag
    private String cmdDescReflexUnban;
    @Expose
    @RuntimeTag
    private String cmdDescReflexDelay;
    @Expose
    @RuntimeTag
    private String cmdDescReflexReload;
    @Expose
    @RuntimeTag
    private String cmdDescReflexSetdb;
    @Expose
    @RuntimeTag
    private String cmdDescReflexBypass;
    @Expose
    @RuntimeTag
    private String cmdDescReflexTimings;
    @Expose
    @RuntimeTag
    private String cmdDescReflexTps;
    @Expose
    @RuntimeTag
    private String cmdDescReflexDebug;
    @Expose
    @RuntimeTag
    private String cmdDescReflexReset;
    @Expose
    @RuntimeTag
    private String cmdDescReflexDump;
    @Expose
    @RuntimeTag
    private String cmdDescReflexPacketdebug;
    /**
     * The format texts are also returned raw, so any substitution into them happens in the caller.
     */
    @Expose
    @RuntimeTag
    private String broadcastFormat;
    @Expose
    @RuntimeTag
    private String notifyFormat;
    @Expose
    @RuntimeTag
    private String verboseFormat;
    @Expose
    @RuntimeTag
    private String verboseTagsCol;
    @Expose
    @RuntimeTag
    private String verboseTagsSeparator;
    @Expose
    @RuntimeTag
    private String notStartedUp;
    @Expose
    @RuntimeTag
    private String serverRestarting;
    // texts of KickCommand, read from the language files only (no default)
    @Expose
    private String commandDescription;
    @Expose
    private String descriptionValue;
    @Expose
    private String playerArgumentName;
    @Expose
    private String textArgumentName;
    @Expose
    private String broadcastPrefix;
    @Expose
    private String broadcastMessage;
    /**
     * Caches the result of getPrefix, and null means not yet built. Nothing resets it, so changing
     * openingBracket, title or closingBracket after the first cached call does not change the
     * prefix this instance returns.
     */
    private String prefix;
    /**
     * Static, so one value is shared by every instance. The static initialiser sets it before any
     * instance can read it, and a later setKey call replaces it for all instances at once.
     */
    private static String key;
    /**
     * Filled exactly once, at the end of the static initialiser, and read only by the constructor.
     */
    private static final String[] strings;

    /**
     * Returns openingBracket + title + closingBracket, built on the first call made while the key
     * is non-null and stored in prefix. For example, "[", "Title" and "]" give "[Title]", and
     * every later call returns that same object. If the key is null, nothing is built and the
     * current prefix field is returned, which is null unless an earlier call cached a value. Java
     * string concatenation writes a null part as the text "null".
     */
    public String getPrefix() {
        String currentKey = getKey();

        String result;
        // The labelled block gives two exits: return inside it hands back a newly built prefix,
        // and break cached skips to the fallback that returns the stored field.
        cached:
        {
            try {
                if (currentKey == null) {
                    break cached;
                }

                // An already cached prefix is returned as stored, which keeps the first built
                // value stable across calls.
                if (this.prefix != null) {
                    break cached;
                }

                // A single assignment both caches the joined text in the field and keeps it in
                // result for the return below.
                result = this.prefix = this.openingBracket + this.title + this.closingBracket;
            } catch (LogException e) {
                throw rethrow(e);
            }

            return result;
        }

        // Both early exits land here. This returns the cached value, or null when the key was
        // missing and no value was cached before.
        result = this.prefix;
        return result;
    }

    /**
     * This getter and each one below it return the field as it stands, with no default. A field
     * that neither the table nor deserialisation set comes back as null.
     */
    public String getName() {
        return this.name;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getOpeningBracket() {
        return this.openingBracket;
    }

    public String getClosingBracket() {
        return this.closingBracket;
    }

    public String getTitle() {
        return this.title;
    }

    public String getNoPermissions() {
        return this.noPermissions;
    }

    public String getCmdInvalidPlayer() {
        return this.cmdInvalidPlayer;
    }

    public String getCmdInvalidMessage() {
        return this.cmdInvalidMessage;
    }

    public String getCmdInvalidDuration() {
        return this.cmdInvalidDuration;
    }

    public String getCmdInvalidCheck() {
        return this.cmdInvalidCheck;
    }

    public String getCmdInvalidBoolean() {
        return this.cmdInvalidBoolean;
    }

    public String getCmdInvalidInt() {
        return this.cmdInvalidInt;
    }

    public String getCmdNegativeInt() {
        return this.cmdNegativeInt;
    }

    public String getCmdInvalidCommand() {
        return this.cmdInvalidCommand;
    }

    public String getCmdInvalidOperation() {
        return this.cmdInvalidOperation;
    }

    public String getCmdInvalidDbType() {
        return this.cmdInvalidDbType;
    }

    public String getCmdInvalidDbHost() {
        return this.cmdInvalidDbHost;
    }

    public String getCmdInvalidDbPort() {
        return this.cmdInvalidDbPort;
    }

    public String getCmdInvalidDbName() {
        return this.cmdInvalidDbName;
    }

    public String getCmdInvalidDbUser() {
        return this.cmdInvalidDbUser;
    }

    public String getCmdInvalidDbPass() {
        return this.cmdInvalidDbPass;
    }

    public String getCmdPlayersOnly() {
        return this.cmdPlayersOnly;
    }

    public String getCmdUnknownSubcmd() {
        return this.cmdUnknownSubcmd;
    }

    public String getDebugBusy() {
        return this.debugBusy;
    }

    public String getDebugSpam() {
        return this.debugSpam;
    }

    public String getCreatingDebug() {
        return this.creatingDebug;
    }

    public String getDebugSuccess() {
        return this.debugSuccess;
    }

    public String getDebugFailure() {
        return this.debugFailure;
    }

    public String getCloud() {
        return this.cloud;
    }

    public String getConsole() {
        return this.console;
    }

    public String getTps() {
        return this.tps;
    }

    public String getConfigReloaded() {
        return this.configReloaded;
    }

    public String getAllowedBypass() {
        return this.allowedBypass;
    }

    public String getForbadeBypass() {
        return this.forbadeBypass;
    }

    public String getDumpingBegan() {
        return this.dumpingBegan;
    }

    public String getDumpingDone() {
        return this.dumpingDone;
    }

    public String getEnabledPacketDebug() {
        return this.enabledPacketDebug;
    }

    public String getDisabledPacketDebug() {
        return this.disabledPacketDebug;
    }

    public String getPacketDebugSpam() {
        return this.packetDebugSpam;
    }

    public String getPacketDebugInactive() {
        return this.packetDebugInactive;
    }

    public String getPacketDebugInProgress() {
        return this.packetDebugInProgress;
    }

    public String getPacketDebugSaved() {
        return this.packetDebugSaved;
    }

    /**
     * Like the other getters, this reflects whatever a loaded language file put in the field, not
     * necessarily the table entry the constructor assigned.
     */
    public String getReflexReset() {
        return this.reflexReset;
    }

    public String getSetdbSuccess() {
        return this.setdbSuccess;
    }

    public String getTimingsAlreadyActive() {
        return this.timingsAlreadyActive;
    }

    public String getTimingsEnabled() {
        return this.timingsEnabled;
    }

    public String getTimingsInactive() {
        return this.timingsInactive;
    }

    public String getTimingsSaving() {
        return this.timingsSaving;
    }

    public String getTimingsSaved() {
        return this.timingsSaved;
    }

    public String getUnbanned() {
        return this.unbanned;
    }

    public String getNotBanned() {
        return this.notBanned;
    }

    public String getEnabledVerbose() {
        return this.enabledVerbose;
    }

    public String getDisabledVerbose() {
        return this.disabledVerbose;
    }

    public String getUsage() {
        return this.usage;
    }

    public String getBanUsage() {
        return this.banUsage;
    }

    public String getBroadcastUsage() {
        return this.broadcastUsage;
    }

    public String getBypassUsage() {
        return this.bypassUsage;
    }

    public String getDelayUsage() {
        return this.delayUsage;
    }

    public String getKickUsage() {
        return this.kickUsage;
    }

    public String getNotifyUsage() {
        return this.notifyUsage;
    }

    public String getPacketdebugUsage() {
        return this.packetdebugUsage;
    }

    public String getResetUsage() {
        return this.resetUsage;
    }

    public String getSetdbUsage() {
        return this.setdbUsage;
    }

    public String getTimingsUsage() {
        return this.timingsUsage;
    }

    public String getUnbanUsage() {
        return this.unbanUsage;
    }

    public String getBanBroadcast() {
        return this.banBroadcast;
    }

    public String getKickBroadcast() {
        return this.kickBroadcast;
    }

    /**
     * Returns the help title exactly as stored; combining it with getPrefix, if wanted, is the
     * caller's job.
     */
    public String getReflexHelpTitle() {
        return this.reflexHelpTitle;
    }

    public String getCmdDescReflex() {
        return this.cmdDescReflex;
    }

    public String getCmdDescReflexHelp() {
        return this.cmdDescReflexHelp;
    }

    public String getCmdDescReflexBroadcast() {
        return this.cmdDescReflexBroadcast;
    }

    public String getCmdDescReflexNotify() {
        return this.cmdDescReflexNotify;
    }

    public String getCmdDescReflexVerbose() {
        return this.cmdDescReflexVerbose;
    }

    public String getCmdDescReflexKick() {
        return this.cmdDescReflexKick;
    }

    public String getCmdDescReflexBan() {
        return this.cmdDescReflexBan;
    }

    public String getCmdDescReflexUnban() {
        return this.cmdDescReflexUnban;
    }

    public String getCmdDescReflexDelay() {
        return this.cmdDescReflexDelay;
    }

    public String getCmdDescReflexReload() {
        return this.cmdDescReflexReload;
    }

    public String getCmdDescReflexSetdb() {
        return this.cmdDescReflexSetdb;
    }

    public String getCmdDescReflexBypass() {
        return this.cmdDescReflexBypass;
    }

    public String getCmdDescReflexTimings() {
        return this.cmdDescReflexTimings;
    }

    public String getCmdDescReflexTps() {
        return this.cmdDescReflexTps;
    }

    public String getCmdDescReflexDebug() {
        return this.cmdDescReflexDebug;
    }

    public String getCmdDescReflexReset() {
        return this.cmdDescReflexReset;
    }

    public String getCmdDescReflexDump() {
        return this.cmdDescReflexDump;
    }

    public String getCmdDescReflexPacketdebug() {
        return this.cmdDescReflexPacketdebug;
    }

    /**
     * Format getters hand out the raw pattern text, and the caller fills it in.
     */
    public String getBroadcastFormat() {
        return this.broadcastFormat;
    }

    public String getNotifyFormat() {
        return this.notifyFormat;
    }

    public String getVerboseFormat() {
        return this.verboseFormat;
    }

    public String getVerboseTagsCol() {
        return this.verboseTagsCol;
    }

    public String getVerboseTagsSeparator() {
        return this.verboseTagsSeparator;
    }

    public String getNotStartedUp() {
        return this.notStartedUp;
    }

    public String getServerRestarting() {
        return this.serverRestarting;
    }

    /**
     * The getters from here to getBroadcastMessage read fields the constructor never assigns. On
     * an instance made only by new LanguageData(), they return null.
     */
    public String getCommandDescription() {
        return this.commandDescription;
    }

    public String getDescriptionValue() {
        return this.descriptionValue;
    }

    public String getPlayerArgumentName() {
        return this.playerArgumentName;
    }

    public String getTextArgumentName() {
        return this.textArgumentName;
    }

    public String getBroadcastPrefix() {
        return this.broadcastPrefix;
    }

    public String getBroadcastMessage() {
        return this.broadcastMessage;
    }

    /**
     * Because the key is static, this affects every instance. getPrefix reads the key on each
     * call, but a constructor reads it only once, while it runs.
     */
    public static void setKey(String value) {
        key = value;
    }

    /**
     * Read by the constructor and by getPrefix to decide whether the key is missing.
     */
    public static String getKey() {
        return key;
    }

    /**
     * Returns the exception it receives, without wrapping it, so its type and stack trace survive.
     * Callers write throw rethrow(e).
     */
    private static LogException rethrow(LogException exception) {
        return exception;
    }

    // Decodes the two encoded string tables; each segment is prefixed by its length.
    static {
        // 93 slots cover indices 0 to 92, and 92 is the highest index the constructor reads. count
        // is the next free slot across both tables, so the second table continues where the first
        // stopped.
        String[] decoded = new String[93];
        int count = 0;
        String encoded = "";
        // encodedLength caches the length of the current encoded text so the loop can tell when
        // the last segment has been consumed.
        int encodedLength = "".length();
        setKey("");
        // Holds the length of the first segment, which has no length character in front of it.
        // Every later segment is preceded by one character giving its length.
        char segmentLength = '\u0013';
        // Starts at -1 because each pass increments position before reading, which steps over a
        // length character. With a first length of 19, the first segment covers positions 0 to 18
        // and position 19 holds the next length L. The next pass then reads positions 20 to
        // 20+L-1.
        int position = -1;
        // Combined with a mask that depends on the character's position. Each table has its own
        // seed: 37 here and 60 for the second table.
        int seed = 37;
        boolean lastTable = false;

        while (true) {
            if (encoded.isEmpty()) break;
            position++;
            // substring takes exactly segmentLength characters. A length that runs past the end
            // throws StringIndexOutOfBoundsException during class initialisation, which makes the
            // class unusable.
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, chosen by index modulo 7. For example,
                // index 8 gets the same mask as index 1, and index 14 the same as index 0.
                switch (index % 7) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 112;
                    break;
                }
                // XOR with seed ^ mask reverses itself: applying the same seed and mask again
                // turns a decoded character back into the stored one. The table that builds the
                // stored text must therefore use the same seed, the same masks and the same
                // positions.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);

            // intern() makes equal texts share one pooled String instance, so duplicate entries in
            // the table do not produce separate objects.
            decoded[count++] = new String(chars).intern();
            // Moves past the segment just decoded. position now points at the next segment's
            // length character, or at or past the end of the text.
            position += segmentLength;
            // While encoded text remains, the character at position gives the next segment's
            // length, and continue goes back to read that segment.
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }

            // Reached only when the current table is used up. After the second table, lastTable is
            // true and decoding stops.
            if (lastTable) {
                break;
            }

            // Switches to the second table: position goes back to -1, the first segment length
            // becomes 0xB4 (180), and the seed becomes 60. count is left alone, so entries keep
            // appending.
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u00b4';
            position = -1;
            seed = 60;
            lastTable = true;
        }

        // Published only after both tables are done, so the final field never points at a
        // half-filled array.
        strings = decoded;
    }
}
