package rip.reflex.api.db;

import reflex.util.ConnectionCallback;
import reflex.util.DatabaseType;

/**
 * The client of the database that config.yml names: connect0 opens the connection with the given settings,
 * disconnect0 closes it.
 */
public interface DatabaseClient {

    void connect0(ConnectionCallback settings);

    boolean isConnected0();

    void disconnect0();

    DatabaseType getType();

    /**
     * Implementations supply only isConnected0; this forwards to it unchanged.
     */
    default boolean isConnected() {
        return isConnected0();
    }
}
