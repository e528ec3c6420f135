/*
 * Unchecked exception that MySqlDatabaseClient throws when a statement fails, optionally carrying
 * the underlying cause.
 */
package reflex.util;

public class DatabaseException
extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
