package reflex.util;

/**
 * The settings a DatabaseClient connects with (config.yml's storage section).
 */
public record ConnectionCallback(String host, int port, String database, String user, String password) {
}
