/*
 * Runs the plug-in's storage layer against a live MariaDB set up by config.yml. The connect
 * helpers open a JDBC connection themselves and place it in the client's private connection field
 * by reflection. The tests then drive execute, executePrepared and query on that client. They
 * check that statements are closed, that killed or closed connections are reported, and that the
 * log appenders and SqlDumper write where expected. Each test starts its own server, and
 * banRowSurvivesRestart starts two in a row.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;

import logging.Level2;
import logging.LogRecord;
import logging.WriterAppender;

/**
 * Storage against the MariaDB of config.yml (.ci/mariadb start). connect0 stops on its hidden JDBC URL
 * (MySqlDatabaseClient.java:23), so the tests that go past it hand the client a connection that they open themselves.
 */
class StorageTest {

    /** Hands the client a connection to the database of config.yml, opened by the test. */
    private static MySqlDatabaseClient connect(MySqlDatabaseClient client, FileConfiguration config) throws Exception {
        // The URL is built only from the storage entries of config.yml, so the test reaches the
        // same database the plug-in is configured for.
        Connection connection = DriverManager.getConnection("jdbc:mariadb://" + config.getString("storage.host") + ":"
                + config.getInt("storage.port") + "/" + config.getString("storage.database"),
                config.getString("storage.user"), config.getString("storage.password"));
        // Setting the private field lets the client run statements on the test's connection
        // without its own connect step.
        Field field = MySqlDatabaseClient.class.getDeclaredField("connection");
        field.setAccessible(true);
        field.set(client, connection);
        return client;
    }

    /** The plug-in's MySQL client (left unconnected by the storage start), with a connection opened by the test. */
    private static MySqlDatabaseClient connect(Reflex reflex) throws Exception {
        reflex.getConfig().set("storage.type", "MYSQL");
        // startStorage has already set the MySQL client when the error comes, so the cast below
        // finds it.
        assertThrows(SQLException.class, reflex::startStorage);
        return connect((MySqlDatabaseClient) reflex.getDatabaseClient(), reflex.getConfig());
    }

    @Test
    void mySqlStartStopsOnHiddenUrl() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex reflex = (Reflex) server.plugin();
            reflex.getConfig().set("storage.type", "MYSQL");
            // the client builds its URL from hidden entries around config.yml's values and hands it to JDBC
            SQLException e = assertThrows(SQLException.class, reflex::startStorage);
            // The asserted text pins the URL the driver received.
            assertTrue(e.getMessage().contains("null127.0.0.13306reflexnullreflexnullreflexnull"), e.getMessage());
            assertEquals(DatabaseType.MYSQL, reflex.getDatabaseType());
            assertFalse(reflex.getDatabaseClient().isConnected());
            // Even after the failure, the type, an unconnected client and an SqlDataStore are in
            // place, and stopStorage still runs on them.
            assertInstanceOf(SqlDataStore.class, reflex.getDatabase());
            reflex.stopStorage();
        }
    }

    @Test
    void banRowSurvivesRestart() throws Exception {
        UUID player = UUID.randomUUID();
        MySqlDatabaseClient client;
        try (TestServer server = TestServer.start()) {
            client = connect((Reflex) server.plugin());
            // IF NOT EXISTS and a random UUID key keep a table left over from a run that ended
            // before the DROP from breaking the next run.
            client.execute("CREATE TABLE IF NOT EXISTS test_bans (uuid CHAR(36) PRIMARY KEY, reason TEXT, until BIGINT)");
            // The lambda binds the three placeholders in order before the client executes the
            // statement.
            client.executePrepared("INSERT INTO test_bans (uuid, reason, until) VALUES (?, ?, ?)", statement -> {
                statement.setString(1, player.toString());
                statement.setString(2, "fly");
                statement.setLong(3, 42L);
            });
        }
        // the stop closed the client
        assertFalse(client.isConnected());
        // On a disconnected client, query returns null instead of throwing.
        assertNull(client.query("SELECT 1", resultSet -> true));
        try (TestServer server = TestServer.start()) {
            // A fresh connection under a second server must find the row written under the first.
            MySqlDatabaseClient again = connect((Reflex) server.plugin());
            Object reason = again.query("SELECT reason FROM test_bans WHERE uuid = ?", statement -> statement.setString(1, player.toString()),
                    resultSet -> SqlSupport.call(String.class, () -> resultSet.next() ? resultSet.getString(1) : null));
            assertEquals("fly", reason);
            // Dropping the table leaves the database as it was before the test.
            again.execute("DROP TABLE test_bans");
        }
    }

    @Test
    void statementsAreClosedAfterUse() throws Exception {
        try (TestServer server = TestServer.start()) {
            MySqlDatabaseClient client = connect(new MySqlDatabaseClient(), server.plugin().getConfig());
            Field field = MySqlDatabaseClient.class.getDeclaredField("connection");
            field.setAccessible(true);
            Connection connection = (Connection) field.get(client);
            List<Statement> statements = new ArrayList<>();
            // Every call is forwarded to the real connection, and each Statement it returns, plain
            // or prepared, is recorded so the test can check later that it was closed.
            field.set(client, Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (proxy, method, args) -> {
                Object result = method.invoke(connection, args);
                if (result instanceof Statement) {
                    statements.add((Statement) result);
                }
                return result;
            }));
            client.execute("SELECT 1");
            client.executePrepared("DO ?", statement -> statement.setInt(1, 1));
            client.query("SELECT 1", resultSet -> true);
            // A mapper that throws comes back wrapped in DatabaseException, and its statement must
            // be closed as well.
            assertThrows(DatabaseException.class, () -> client.query("SELECT 1", resultSet -> {
                throw new IllegalStateException("mapping failed");
            }));
            // Four calls above, one statement each, the failed query included.
            assertEquals(4, statements.size());
            for (Statement statement : statements) {
                assertTrue(statement.isClosed());
            }
            // disconnect0 goes through the proxy, which forwards the call to the real connection.
            client.disconnect0();
        }
    }

    @Test
    void sqlDataStoreStopsOnHiddenSql() throws Exception {
        try (TestServer server = TestServer.start()) {
            SqlDataStore store = new SqlDataStore(connect(new MySqlDatabaseClient(), server.plugin().getConfig()));
            // SqlDataStore.java:71 runs its hidden create statement (queries[3], null): the driver throws at MySqlDatabaseClient.java:68 (an NPE: not caught)
            assertThrows(NullPointerException.class, () -> store.saveData("hash", new byte[] {1, 2}));
            // then contains() (SqlDataStore.java:41) runs its hidden select (queries[0], null): MySqlDatabaseClient.java:102 -> :115
            DatabaseException e = assertThrows(DatabaseException.class, () -> store.saveData("hash", new byte[] {1, 2}));
            assertInstanceOf(NullPointerException.class, e.getCause());
            assertEquals("nullnull", e.getMessage());
            // Reading the stored hash or data also ends in DatabaseException.
            assertThrows(DatabaseException.class, store::getHash);
            assertThrows(DatabaseException.class, store::getData);
        }
    }

    @Test
    void brokenConnectionFails() throws Exception {
        try (TestServer server = TestServer.start()) {
            MySqlDatabaseClient client = connect(new MySqlDatabaseClient(), server.plugin().getConfig());
            // A second session is needed because KILL ends the target's server-side connection,
            // and the client sending it must stay usable.
            MySqlDatabaseClient killer = connect(new MySqlDatabaseClient(), server.plugin().getConfig());
            // CONNECTION_ID gives the server-side id of this client's session, the value that KILL
            // takes.
            long id = (Long) client.query("SELECT CONNECTION_ID()", resultSet -> SqlSupport.call(Long.class, () -> resultSet.next() ? resultSet.getLong(1) : null));
            killer.executePrepared("KILL ?", statement -> statement.setLong(1, id));
            // The killed session makes the next statement fail, reported as DatabaseException.
            assertThrows(DatabaseException.class, () -> client.execute("SELECT 1"));
            killer.disconnect0();
        }
    }

    @Test
    void mongoStartsNotConnected() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex reflex = (Reflex) server.plugin();
            reflex.getConfig().set("storage.type", "MONGODB");
            // the client is set; the report of no connection goes to the plug-in's log, which stops at LogFormatter.java:61
            assertThrows(LinkageError.class, reflex::startStorage);
            assertEquals(DatabaseType.MONGODB, reflex.getDatabaseType());
            assertEquals(DatabaseType.MONGODB, reflex.getDatabaseClient().getType());
            assertFalse(reflex.getDatabaseClient().isConnected());
            // Unlike the MYSQL start, no data store is set for MONGODB.
            assertNull(reflex.getDatabase());
            reflex.stopStorage();
        }
    }

    @Test
    void logAppendersAndDump() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex reflex = (Reflex) server.plugin();
            // the daily file appender stops on its hidden date pattern (RollingFileAppender.java:115)
            assertThrows(LinkageError.class, reflex::getLogAppender);

            // async dispatch: records go through a scheduler task to the delegate
            StringWriter written = new StringWriter();
            AsyncLogAppender async = new AsyncLogAppender(reflex, new WriterAppender(written), -1);
            async.doAppend(new LogRecord(null, Level2.INFO, "hello", 0L), record -> record.getLevel() + " " + record.getMessage());
            // The write happens later on a scheduler task, so the test polls every 20 ms for up to
            // about two seconds.
            for (int i = 0; i < 100 && written.toString().isEmpty(); i++) {
                Thread.sleep(20);
            }
            // The written text is the formatter's output for the record followed by a line break.
            assertEquals("INFO hello\n", written.toString());

            // the previous day's file goes to MySQL
            MySqlDatabaseClient client = connect(reflex);
            // A random name keeps this row apart from any other in reflex_logs, so the WHERE
            // clause below finds only it.
            File day = new File(server.dataFolder(), "day-" + UUID.randomUUID() + ".log");
            Files.writeString(day.toPath(), "line 1\nline 2\n");
            // connect(reflex) above gave the plug-in's own client a connection before the dump
            // runs.
            SqlDumper.dump(day);
            Object text = client.query("SELECT content FROM reflex_logs WHERE name = ?", statement -> statement.setString(1, day.getName()),
                    resultSet -> SqlSupport.call(String.class, () -> resultSet.next() ? resultSet.getString(1) : null));
            // The whole file, line breaks included, is stored as the content of one row.
            assertEquals("line 1\nline 2\n", text);
            // The row is removed so the shared table keeps no test data.
            client.executePrepared("DELETE FROM reflex_logs WHERE name = ?", statement -> statement.setString(1, day.getName()));
            client.disconnect0();
        }
    }
}
