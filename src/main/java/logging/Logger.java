/*
 * Named logger that stamps each message with its level and the current time and sends it to every
 * attached appender. The appender list starts empty, with level INFO and Formatter.NONE as
 * defaults. Appenders added while the static flags are null receive this logger's level and
 * formatter if they have none. create also records the newest logger as the static current one.
 * The static flags and BaseCheck marker are shared by all loggers and altered in the constructor
 * and in log.
 */
package logging;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import reflex.util.BaseCheck;

//*****************************************************************************
public  class Logger {                                       //class
//*****************************************************************************


    private static Logger current;

    final private String name;

    public void log(Level2 level, final String msg)
    {
        int[] guard = getFlags();
        // OFF is only a threshold for filtering, so logging a message at that level throws.
        if(level == Level2.OFF) throw new IllegalArgumentException(offMessage);
        // One record is built and the same instance goes to every appender in the order they were
        // added.
        final LogRecord m = new LogRecord(this,level,msg,System.currentTimeMillis());
        appenders.forEach((Consumer<Appender>) appender -> appender.append(m));
        // Unless a marker is set, the shared flags are replaced by a new one-element array after
        // each message.
        if(BaseCheck.getMarker() != null) return;
        setFlags(new int[1]);
    }public void error(final String msg) { log(Level2.ERROR, msg); }
     public void warn(final String msg) { log(Level2.WARN, msg); }
     public void info(final String msg) { log(Level2.INFO, msg); }
     public void debug(final String msg) { log(Level2.DEBUG, msg); }
     public void trace(final String msg) { log(Level2.TRACE, msg); }

    /**
     * Appender defaults are applied only while the shared flags are null; the appender is added
     * either way, and adding it twice sends each record to it twice.
     */
    public void addAppender(final Appender appender) {
        int[] guard = getFlags();
        if(guard == null) {
            if (appender.getFilter() == null) {
                // The appender keeps this level even if setLevel is called later, since only the
                // logger's own field changes.
                appender.setFilter(level);
            }
            if (appender.getFormatter() == null) {
                appender.setFormatter(this.formatter);
            }
        }
        appenders.add(appender);
    }

    private final List appenders;

    /**
     * Each call replaces current, so getCurrent returns the most recently created logger, or null
     * before any.
     */
    public static Logger create(String name) { return current = new Logger(name); }

    public static Logger getCurrent() { return current; }

    private Level2 level;

    private Formatter formatter;

    @ConstructorProperties("name")
    public Logger(final String name) {
        int[] guard = getFlags();
        this.level = Level2.INFO;
        this.formatter = Formatter.NONE;
        this.appenders = new ArrayList<>(); this.name = name;
        // A five-element marker is set in BaseCheck only when the shared flags are already
        // non-null.
        if(guard != null)BaseCheck.setMarker(new int[5]);
    }

    public String getName() { return name; }

    public void setLevel(Level2 level) {
        this.level = level;
    }

    public Level2 getLevel() {
        return level;
    }

    public void setFormatter(final Formatter formatter) {
        this.formatter = formatter;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    private static int[] flags;

    public static void setFlags(int aFlags[]) {
        flags = aFlags;
    }

    public static int[] getFlags() {
        return flags;
    }

    final private static String offMessage;

    static {
        // Replaces the flags with a four-element array only when some are already set.
        if(getFlags() != null) setFlags(new int[4]);
        // decodes the packed message for the OFF level
        char[] chars = "".toCharArray();
        // Each character is XORed with 8 ^ mask, with mask cycling by index modulo 7.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: mask = 70; break;
                case 1: mask = 102; break;
                case 2: mask = 72; break;
                case 3: mask = 42; break;
                case 4: mask = 4; break;
                case 5: mask = 23; break;
                default: mask = 126; break;
            }
            chars[index] = (char) (chars[index] ^ (8 ^ mask));
        }
        offMessage = new String(chars).intern();
    }
}                                                           //class
