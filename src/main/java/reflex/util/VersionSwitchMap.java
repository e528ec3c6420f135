package reflex.util;

class VersionSwitchMap {
    static final int[] switchMap;

    static {
        switchMap = new int[MinecraftVersion.values().length];

        try {
            switchMap[MinecraftVersion.V1_7_X.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
            // Ignored as this is needed.
        }

        try {
            switchMap[MinecraftVersion.V1_8_X.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
            // Ignored as this is needed.
        }

        try {
            switchMap[MinecraftVersion.V1_9_X.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
            // Ignored as this is needed.
        }

        try {
            switchMap[MinecraftVersion.V1_10_X.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
            // Ignored as this is needed.
        }

        try {
            switchMap[MinecraftVersion.V1_11_X.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
            // Ignored as this is needed.
        }

        try {
            switchMap[MinecraftVersion.V1_12_X.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
            // Ignored as this is needed.
        }

        try {
            switchMap[MinecraftVersion.V1_13_X.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
            // Ignored as this is needed.
        }
    }
}
