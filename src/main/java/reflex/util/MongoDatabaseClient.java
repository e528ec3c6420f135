package reflex.util;

import rip.reflex.api.db.DatabaseClient;

/**
 * MongoDB database client stub: it does
 * nothing and never reports a connection.
 */
public class MongoDatabaseClient implements DatabaseClient {

    @Override
    public void connect0(ConnectionCallback settings) {

    }

    @Override
    public boolean isConnected0() {
        return false;
    }

    @Override
    public void disconnect0() {

    }

    @Override
    public DatabaseType getType() {
        return DatabaseType.MONGODB;
    }
}
