package reflex.util;

import java.util.concurrent.Callable;

/**
 * Runs a JDBC call for the SQL stores: what it throws comes out as a DatabaseException.
 */
final class SqlSupport {

    private SqlSupport() {
    }

    static <T> T call(Class<T> type, Callable<T> body) {
        try {
            // A wrong-typed result fails inside the try and also comes out as DatabaseException.
            return type.cast(body.call());
        } catch (Exception e) {
            throw new DatabaseException("JDBC call failed", e);
        }
    }
}
