/*
 * Wraps a BoundedList made with a given capacity, 5000 by default, and gives raw-typed access in
 * which reads outside the range return null instead of throwing. getList, stream and forEach work
 * on the wrapped list itself, while copy builds a separate wrapper around a clone of it.
 */
package reflex.util;

import java.io.Serializable;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

public class SafeList implements Serializable {

    public SafeList() { items = new BoundedList(DEFAULT_CAPACITY); }

    public SafeList(int capacity) { items = new BoundedList(capacity); }

    private SafeList(BoundedList items) { this.items = items; }

    public List getList() { return items; }

    public Object first() { return get(0); }

    /**
     * Any index below 0, or at or past size, gives null. So first on an empty list is null, and a
     * null result cannot tell a missing slot from a stored null.
     */
    public Object get(int index) {
        if (index < 0) return null;

        if (index < size()) return items.get(index);
        else return null;
    }

    public Object[] toArray() { return items.toArray().clone(); }

    public int size() { return items.size(); }

    public boolean isFull() { return items.isFull(); }

    public SafeList add(Object item) {
        items.add(item);
        return this;
    }

    public void remove(Object item) { items.remove(item); }

    public boolean isEmpty() { return items.isEmpty(); }

    public void clear() { items.clear(); }

    @SuppressWarnings("unchecked")
    public SafeList copy() { return new SafeList((BoundedList) items.clone()); }

    public Stream stream() { return items.stream(); }

    public void forEach(Consumer consumer) { items.forEach(consumer); }

    private static final int DEFAULT_CAPACITY = 5000;
    private final BoundedList items;

}
