/*
 * Maps each DatabaseType ordinal to a case number from 1 to 4; a missing constant raises
 * NoSuchFieldError, which is caught, and any unmapped ordinal keeps the default 0.
 */
package reflex.util;

class StorageTypeOrdinals {
    static final int[] ORDINALS = new int[DatabaseType.values().length];

    static {
        try {
            ORDINALS[DatabaseType.MYSQL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINALS[DatabaseType.CUSTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINALS[DatabaseType.MONGODB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINALS[DatabaseType.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
