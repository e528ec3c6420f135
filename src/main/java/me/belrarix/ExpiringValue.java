package me.belrarix;

import java.util.concurrent.TimeUnit;

// a value that is refreshed through doRefresh() when it is first read and after it expires
public abstract class ExpiringValue {

    private final long lifetimeMillis;
    private long refreshedAt = -1;
    protected Object cachedValue;

    protected ExpiringValue(long duration, TimeUnit unit) {
        this.lifetimeMillis = unit.toMillis(duration);
    }

    protected abstract void doRefresh();

    /**
     * Synchronized, so concurrent readers see one refresh rather than several.
     */
    public synchronized Object get() {
        long now = System.currentTimeMillis();
        // refreshedAt of -1 forces a refresh on the first read. A lifetime of 0 refreshes on every
        // read.
        if (refreshedAt < 0 || now - refreshedAt >= lifetimeMillis) {
            // If doRefresh throws, refreshedAt is not updated, so the next read tries again.
            doRefresh();
            refreshedAt = now;
        }
        return cachedValue;
    }

}
