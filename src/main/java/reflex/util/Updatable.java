package reflex.util;

/**
 * Data kept locally and refreshed from a remote copy.
 */
public interface Updatable {
    /** Downloads the remote data when it differs from the local copy. */
    void update();

    /** Hands the local copy to the reader. */
    void loadCached();

    boolean hasUpdate();

    int status();

    String getHash();
}
