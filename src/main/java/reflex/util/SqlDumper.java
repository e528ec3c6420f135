/*
 * Reads the whole log file as UTF-8 and stores it under the file's name. The table is created on
 * each call if it is missing, and REPLACE overwrites an earlier dump that has the same name.
 */
package reflex.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import logging.LogException;

/**
 * Writes a finished day's log file into MySQL (table reflex_logs: the file's name and its text), for LogFileAppender.
 */
final class SqlDumper {

    private SqlDumper() {
    }

    static void dump(File file) {
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure ends the dump before any database work.
            throw new LogException("cannot read " + file, e);
        }
        // The cast throws ClassCastException if the plugin's database client is not a
        // MySqlDatabaseClient.
        MySqlDatabaseClient client = (MySqlDatabaseClient) Reflex.getInstance().getDatabaseClient();
        client.execute("CREATE TABLE IF NOT EXISTS reflex_logs (name VARCHAR(255) PRIMARY KEY, content LONGTEXT NOT NULL)");
        client.executePrepared("REPLACE INTO reflex_logs (name, content) VALUES (?, ?)", statement -> {
            statement.setString(1, file.getName());
            statement.setString(2, text);
        });
    }
}
