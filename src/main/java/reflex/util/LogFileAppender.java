/*
 * Writes log records to rolling files inside the given folder. Whenever its openWriter hook runs
 * for a file, it dumps that file through SqlDumper, but only if the plugin's database type is
 * MySQL.
 */
package reflex.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import logging.Formatter;
import logging.LogRecord;
import logging.RollingFileAppender;

// extended RollingFileAppender with custom openWriter() method
class LogFileAppender extends RollingFileAppender {

    final Reflex reflex;

    LogFileAppender(Reflex reflex, File folder) throws IOException {
        super(folder);
        this.reflex = reflex;
    }

    @Override
    public void doAppend(LogRecord record, Formatter formatter) {
        super.doAppend(record, formatter);
    }

    @Override
    protected void openWriter(FileWriter writer, File file) {
        // The null check comes first, so a plugin with no database type set skips the dump. Any
        // type other than MYSQL is also ignored.
        if (reflex.getDatabaseType() == null) {
            return;
        }
        if (reflex.getDatabaseType() == DatabaseType.MYSQL) {
            SqlDumper.dump(file);
        }
    }
}
