/*
 * Base for log outputs: append drops a record below the appender's level filter, then passes it
 * with the stored formatter to the subclass's doAppend. Filter and formatter are set by chained
 * setters, which return this.
 */
package logging;

/**
 * A system for conveying log messages
 */
public abstract class Appender
{
    /**
     * Static, so one array is shared by every appender; while it is non-null, append writes
     * nothing.
     */
    private static String[] strings;

    public void append(LogRecord record)
    {
        String[] guard = getStrings();
        if(guard != null) return;
        // Records are kept only when their level is at least the filter level.
        if(!record.getLevel().isAtLeast(filter)) return;
        doAppend(record,formatter);
    }

    protected abstract void doAppend(LogRecord record,Formatter formatter);

    private Level2 filter;

    private Formatter formatter;

    public Appender setFilter(final Level2 filter) {
        this.filter = filter;
        return this;
    }

    public Appender setFormatter(final Formatter formatter) {
        this.formatter = formatter;
        return this;
    }

    public Level2 getFilter() {
        return filter;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public static void setStrings(String aStrings[]) {
        strings = aStrings;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {
        // Replaces the array with a new five-element one only when one is already set.
        if(getStrings()!=null) setStrings(new String[5]);
    }
}
