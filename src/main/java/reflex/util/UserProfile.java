package reflex.util;

/**
 * enabled and active are never assigned here, so both stay false, and sendRequest always throws.
 */
public class UserProfile {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    private boolean active;

    public boolean isActive() {
        return active;
    }

    /** Sends a request to the maker's cloud; this build has no connection to it. */
    public String sendRequest(String request) {
        throw new IllegalStateException("Not signed in to the cloud: " + request);
    }
}
