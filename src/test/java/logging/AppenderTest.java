/*
 * Feeds log records directly into a ConsoleAppender and a WriterAppender. Each appender has a
 * level filter and a formatter that prints the level and the message. The tests check that records
 * below the filter's level are dropped and the rest are written.
 */
package logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logger itself cannot be built while LogFormatter's date pattern (LogFormatter.java:61) is hidden, nor can a
 * RollingFileAppender (its date pattern, RollingFileAppender.java:115), so the records here go straight to the appenders,
 * with a formatter of the test's own.
 */
class AppenderTest {
    private static final Formatter PLAIN = record -> record.getLevel() + " " + record.getMessage();

    private static LogRecord record(Level2 level, String message) {
        // The timestamp is the current time, which PLAIN never prints.
        return new LogRecord(null, level, message, System.currentTimeMillis());
    }

    @Test
    void consoleAppenderPrintsWhatPassesItsFilter() {
        // System.out is swapped for a capturing stream and restored in finally, so a failed append
        // cannot leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            Appender console = new ConsoleAppender().setFilter(Level2.INFO).setFormatter(PLAIN);
            console.append(record(Level2.DEBUG, "too fine"));
            console.append(record(Level2.WARN, "disk low"));
        } finally {
            System.setOut(out);
        }
        // Exactly one line is expected: DEBUG is below the INFO filter and WARN passes. The record
        // ends with the platform's line separator.
        assertEquals("WARN disk low" + System.lineSeparator(), captured.toString());
    }

    @Test
    void writerAppenderPutsTheRecordInTheFile(@TempDir File dir) throws Exception {
        File file = new File(dir, "reflex.log");
        // The file is read without any close or flush, so the appender must write each record
        // through as it goes.
        Appender appender = new WriterAppender(new FileWriter(file, true)).setFilter(Level2.DEBUG).setFormatter(PLAIN);
        appender.append(record(Level2.INFO, "first"));
        // TRACE is below the DEBUG filter, so this record never reaches the file.
        appender.append(record(Level2.TRACE, "filtered"));
        appender.append(record(Level2.ERROR, "second"));
        assertEquals(List.of("INFO first", "ERROR second"), Files.readAllLines(file.toPath()));
    }
}
