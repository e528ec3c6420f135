package reflex.util;

public class UserProfile {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
