/*
 * Counts events within a sliding time window: each countRecent call records one event and prunes
 * expired ones, and reset clears the history and returns the tracker for chaining.
 */
package reflex.util;

import java.util.ArrayList;

public class CpsTracker {

    private final ArrayList < Long > timestamps = new ArrayList < > ();
    private final long windowMillis;

    public CpsTracker(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    public CpsTracker reset() {
        timestamps.clear();
        return this;
    }

    /**
     * Records the current time, drops entries older than the window and returns how many remain.
     */
    public int countRecent() {
        timestamps.add(System.currentTimeMillis());

        // Loops over a copy so removing from the live list cannot throw
        // ConcurrentModificationException.
        for (Long timestamp : ((ArrayList<Long>) timestamps.clone())) {
            if (Math.abs(System.currentTimeMillis() - timestamp) > windowMillis) {
                timestamps.remove(timestamp);
            }
        }

        return timestamps.size();
    }

}
