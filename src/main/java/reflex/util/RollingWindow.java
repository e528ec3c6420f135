/*
 * Keeps up to a fixed number of Stopwatch entries in a BoundedList, 5000 by default, and computes
 * integer averages of their elapsed milliseconds or ticks. reset restarts each stopwatch in place
 * and keeps it in the list, while clear removes every entry.
 */
package reflex.util;

import java.io.Serializable;
import java.util.List;

/**
 * Bounded list of stopwatches with helpers for averaging their elapsed values.
 */
public class RollingWindow implements Serializable {

    private static final int DEFAULT_CAPACITY = 5000;

    private final BoundedList<Stopwatch> values;

    public RollingWindow(int capacity) {
        this.values = new BoundedList<>(capacity);
    }

    public RollingWindow() {
        this.values = new BoundedList<>(DEFAULT_CAPACITY);
    }

    public List getValues() {
        // Returns the backing list itself, so changes made through it alter this window.
        return values;
    }

    public Stopwatch getFirst() {
        return get(0);
    }

    public Stopwatch get(int i) {
        // Out-of-range indices, including negatives, return null instead of throwing. As a result,
        // getFirst returns null on an empty window.
        if (i >= 0 && i < size()) {
            return values.get(i);
        } else {
            return null;
        }
    }

    public long averageElapsedMillis() {
        // An empty window returns 0, which avoids dividing by zero. Integer division truncates, so
        // elapsed values 3 and 4 average to 3.
        if (isEmpty()) return 0;
        return values.stream().mapToLong(Stopwatch::elapsedMillis).sum() / size();
    }

    public long averageElapsedTicks() {
        if (isEmpty()) return 0;
        return values.stream().mapToLong(Stopwatch::elapsedTicks).sum() / size();
    }

    public RollingWindow reset() {
        values.forEach(Stopwatch::reset);
        return this;
    }

    public int size() {
        return values.size();
    }

    public boolean isFull() {
        return values.isFull();
    }

    public void add(Stopwatch val) {
        values.add(val);
    }

    public void remove(Stopwatch val) {
        values.remove(val);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void clear() {
        values.clear();
    }
}
