package reflex.util;

import java.util.HashMap;
import java.util.function.Supplier;

/**
 * A map that creates (and keeps) a value for a key it does not hold yet.
 */
public class DefaultingMap extends HashMap {
    private final Supplier factory;

    public DefaultingMap(Supplier factory) {
        this.factory = factory;
    }

    @Override
    public Object get(Object key) {
        // A lookup of a missing key stores the new value. If the factory returns null, nothing is
        // stored and get returns null.
        return this.computeIfAbsent(key, k -> this.factory.get());
    }
}
