package reflex.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A window of the latest numeric samples, up to its capacity.
 */
public class Accumulator {

    /**
     * Bounded by the capacity given to the constructor.
     */
    private final BoundedList<Double> data;

    public Accumulator(int capacity) {
        this.data = new BoundedList<>(capacity);
    }

    /** Adds a sample; true once the window is full. */
    public synchronized boolean add(Number value) {
        data.add(value.doubleValue());
        return data.isFull();
    }

    public synchronized boolean isFull() {
        return data.isFull();
    }

    public synchronized double getAverage() {
        // An empty window averages to 0.0, not NaN.
        return data.stream().mapToDouble(Double::doubleValue).average().orElse(0.0);
    }

    public synchronized void reset() {
        data.clear();
    }

    /** A copy of the samples, oldest first. */
    public synchronized List<Double> getData() {
        // Returns a copy, so callers can iterate it without holding the lock.
        return new ArrayList<>(data);
    }

    public synchronized double[] toArray() {
        return data.stream().mapToDouble(Double::doubleValue).toArray();
    }
}
