package reflex.util;

import java.util.ArrayList;

/**
 * A list that holds at most its capacity: adding to a full list drops the oldest item.
 */
public class BoundedList<E> extends ArrayList<E> {

    private final int capacity;

    public BoundedList(int capacity) {
        super();
        this.capacity = capacity;
    }

    @Override
    public boolean add(E item) {
        if (size() >= capacity) {
            remove(0);
        }
        return super.add(item);
    }

    public boolean isFull() {
        return size() >= capacity;
    }
}
