/*
 * Holds four booleans fixed at construction and exposes each through its own getter; with no
 * setters, a FlagSet never changes after it is built.
 */
package reflex.util;

public class FlagSet {
    private final boolean first;
    private final boolean second;
    private final boolean third;
    private final boolean fourth;

    public boolean getFirst() {
        return this.first;
    }

    public boolean getSecond() {
        return this.second;
    }

    public boolean getThird() {
        return this.third;
    }

    public boolean getFourth() {
        return this.fourth;
    }

    public FlagSet(boolean first, boolean second, boolean third, boolean fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
