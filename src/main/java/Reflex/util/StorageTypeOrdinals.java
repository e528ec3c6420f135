package reflex.util;

class StorageTypeOrdinals {
    static final int[] ORDINALS = new int[StorageType.values().length];

    static {
        try {
            ORDINALS[StorageType.MYSQL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINALS[StorageType.CUSTOM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINALS[StorageType.MONGODB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ORDINALS[StorageType.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
