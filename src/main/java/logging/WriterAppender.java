/*
 * Appender that writes each formatted record as one line to a Writer. It also holds a static
 * enabled flag that AsyncAppender and RollingFileAppender read and change.
 */
package logging;

import java.beans.ConstructorProperties;
import java.io.IOException;
import java.io.Writer;

//*****************************************************************************
public  class WriterAppender extends  Appender { //class

    /**
     * Protected so subclasses can swap in a new writer, as RollingFileAppender does when the day
     * changes.
     */
    protected Writer writer;

    /**
     * Static, so one flag is shared by all writer appenders and their subclasses.
     */
    private static boolean enabled = false;

    final private static String ioErrorMessage;

    static {
        if(!isDisabled())setEnabled(true);
        // decodes the packed error message
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: mask = 101; break;
                case 1: mask = 1; break;
                case 2: mask = 20; break;
                case 3: mask = 110; break;
                case 4: mask = 87; break;
                case 5: mask = 58; break;
                default: mask = 92; break;
            }
            // Each character is XORed with 42 ^ mask, with mask cycling by index modulo 7.
            chars[index] = (char) (chars[index] ^ (42 ^ mask));
        }
        ioErrorMessage = new String(chars).intern();
    }

    @Override
    public void doAppend(LogRecord record, Formatter formatter) {
    try {
        // The newline is added here, so formatters return a line without its terminator.
        writer.write(formatter.format(record) + '\n');
        // Flushing after every record means the text reaches the target at once rather than
        // sitting in a buffer.
        writer.flush();
    }
    catch(final IOException e) {
        // The checked IOException is wrapped in the unchecked LogException so that doAppend needs
        // no throws clause.
        throw new LogException(ioErrorMessage, e);
    }
    }

    @ConstructorProperties({ "writer" })
    public WriterAppender(final Writer aWriter) { writer = aWriter; }

    public static void setEnabled(final boolean enabled) { WriterAppender.enabled = enabled; }

    public static boolean isEnabled() { return enabled; }

    public static boolean isDisabled() { return !isEnabled(); }

}                                                           //class
