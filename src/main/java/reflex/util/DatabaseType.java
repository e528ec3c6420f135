package reflex.util;

/**
 * Where the plug-in keeps its bans, logs and data (config.yml's storage.type); CUSTOM keeps the data in files.
 */
public enum DatabaseType {
    MYSQL, CUSTOM, MONGODB, UNKNOWN;

    /** The type of that name in any case, or UNKNOWN. */
    public static DatabaseType of(String name) {
        // A null name matches no constant, so it gives UNKNOWN.
        for (DatabaseType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
