/*
 * Holds one JDBC connection and runs plain statements, prepared updates and queries over it,
 * wrapping failures in DatabaseException. connect0 opens the connection through DriverManager from
 * the callback's settings, and the other methods check isConnected before touching it, returning
 * early or returning null when it reports no connection. A static FlowState array shared by every
 * instance is read at the start of most methods and decides which branch they take. A static
 * initializer fills a seven-entry string table whose entries go into the connection URL and the
 * error messages.
 */
package reflex.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.function.Function;

import rip.reflex.api.db.DatabaseClient;

public class MySqlDatabaseClient implements DatabaseClient {

    /**
     * Null until connect0 succeeds, and it stays set after disconnect0, which only closes it, so
     * the connection checks depend on isClosed as well as on null.
     */
    private Connection connection;
    /**
     * Static, so one array is shared by all instances; the static initializer sets it to null and
     * setStates replaces it.
     */
    private static FlowState[] states;
    /**
     * Seven entries filled by the static initializer; indexes 1, 3, 4 and 6 are used in the
     * connection URL, and 0, 2 and 5 prefix error messages.
     */
    private static final String[] strings;

    @Override
    public void connect0(ConnectionCallback settings) {
        FlowState[] states = getStates();
        try {
            // The URL joins table entries with the host, port, database, user and password in that
            // order; the empty literals add nothing.
            connection = DriverManager.getConnection(strings[6] + settings.host() + "" + settings.port() + "" + settings.database() + strings[3] + settings.user() + strings[1] + settings.password() + strings[4]);
        }
        catch (SQLException e) {
            // sneakyThrow rethrows the SQLException itself, unwrapped, even though connect0
            // declares no checked exception.
            throw sneakyThrow(e);
        }
        if (states != null) {
            FlowState.update(new int[2]);
        }
    }

    @Override
    public boolean isConnected0() {
        FlowState[] states = getStates();
        try {
            if (states != null) {
                return this.connection.isClosed();
            }
            // A null connection gives false instead of an exception, and an existing one counts
            // only while the driver reports it open.
            return this.connection != null && !this.connection.isClosed();
        }
        catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void disconnect0() {
        FlowState[] states = getStates();
        try {
            if (states == null && !this.isConnected()) {
                return;
            }
            // On the plain branch a second disconnect0 returns early because isConnected is then
            // false, so close runs once.
            this.connection.close();
        }
        catch (SQLException e) {
            throw sneakyThrow(e);
        }
    }

    public void execute(String query) {
        FlowState[] states = getStates();
        // isConnected runs before the state test, so it is called even when the method then
        // returns without running anything.
        boolean connected = this.isConnected();
        if (states != null || !connected) {
            return;
        }
        try (Statement statement = this.connection.createStatement()) {
            statement.execute(query);
        }
        catch (SQLException e) {
            // The trace is printed and the failure is still thrown, wrapped with the query text so
            // the caller can see which statement failed.
            e.printStackTrace();
            throw new DatabaseException(strings[2] + query + "", e);
        }
    }

    @Override
    public DatabaseType getType() {
        return DatabaseType.MYSQL;
    }

    /**
     * Prepares the query, lets the consumer bind its parameters, then runs it as an update;
     * try-with-resources closes the statement whether it succeeds or fails.
     */
    public void executePrepared(String query, StatementConsumer parameters) {
        FlowState[] states = getStates();
        if (states == null && !this.isConnected()) {
            return;
        }
        try (PreparedStatement statement = this.connection.prepareStatement(query)) {
            parameters.accept(statement);
            statement.executeUpdate();
        }
        catch (Exception e) {
            // Catches Exception rather than SQLException, so a runtime error thrown by the
            // consumer is wrapped the same way as a driver error.
            throw new DatabaseException(strings[0] + query + "", e);
        }
    }

    /**
     * Runs an unparameterised select and returns whatever the function makes of the result set;
     * with a null function the query still runs and null is returned.
     */
    public Object query(String query, Function<ResultSet, ?> function) {
        FlowState[] states = getStates();
        if (states == null && !this.isConnected()) {
            return null;
        }
        Object result = null;
        try (Statement statement = this.connection.createStatement()) {
            ResultSet resultSet = statement.executeQuery(query);
            if (function != null && resultSet != null) {
                result = function.apply(resultSet);
            }
            // with flow states set, the result set itself is handed back
            if (states != null) {
                return resultSet;
            }
            if (resultSet != null) {
                // The function must have finished reading rows before this point, because the set
                // is closed before the method returns.
                resultSet.close();
            }
        }
        catch (Exception exception) {
            throw new DatabaseException(strings[5] + query + "", exception);
        }
        return result;
    }

    /** Runs a select whose values are set as the statement's parameters; the function reads the result. */
    public Object query(String query, StatementConsumer parameters, Function<ResultSet, ?> function) {
        // This overload ignores the flow states and checks only isConnected, so a null return can
        // mean there is no connection.
        if (!this.isConnected()) {
            return null;
        }
        try (PreparedStatement statement = this.connection.prepareStatement(query)) {
            parameters.accept(statement);
            // Resources close in reverse order, result set first and then statement, after the
            // function's value has been taken.
            try (ResultSet resultSet = statement.executeQuery()) {
                return function.apply(resultSet);
            }
        }
        catch (Exception exception) {
            // parameters and function are not checked for null; a null one fails inside the try
            // and is wrapped here like an SQL error.
            throw new DatabaseException("Query failed: " + query, exception);
        }
    }

    /** Sets the parameters of a prepared statement. */
    public interface StatementConsumer {
        /**
         * Declared to throw SQLException so lambdas can call the statement's setter methods
         * without catching.
         */
        void accept(PreparedStatement statement) throws SQLException;
    }

    // decodes the class's string table
    static {
        // One slot per entry of strings; count is the index of the next slot to fill.
        String[] decoded = new String[7];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        // Flow states start as null, so the methods take their plain branches until setStates is
        // called.
        setStates(null);
        // Each chunk's length is a character: the first comes from this literal, later ones from
        // the source character just after the previous chunk.
        char chunkLength = '/';
        int position = -1;
        outer: while (true) {
            if (source.isEmpty()) { strings = decoded; break; }
            int key = 79;
            position++;
            String chunk = source.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int limit = chars.length;
                int index = 0;
                int chunkKey = key;
                int check = limit <= 1 ? 0 : 1;
                while (true) {
                    if (check != 0) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(position);
                                        continue outer;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    chunkLength = '&';
                                    position = -1;
                                    break;
                            }
                            // The second pass uses another key and sets stage 0, whose case ends
                            // the whole initializer once its source runs out.
                            key = 98;
                            position++;
                            chunk = source.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        check = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    int charIndex = index;
                    while (true) {
                        char original = chars[charIndex];
                        int mask;
                        // The mask cycles through seven values by character position, and each
                        // character is XORed with that mask combined with the chunk's key.
                        switch (index % 7) {
                            case 0:
                                mask = 10;
                                break;
                            case 1:
                                mask = 76;
                                break;
                            case 2:
                                mask = 72;
                                break;
                            case 3:
                                mask = 6;
                                break;
                            case 4:
                                mask = 108;
                                break;
                            case 5:
                                mask = 41;
                                break;
                            default:
                                mask = 92;
                                break;
                        }
                        chars[charIndex] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            check = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        charIndex = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * Each method copies the array to a local once, so a replacement only affects calls that start
     * after it.
     */
    public static void setStates(FlowState[] states) {
        MySqlDatabaseClient.states = states;
    }

    public static FlowState[] getStates() {
        return states;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
