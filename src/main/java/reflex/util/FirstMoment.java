/*
 * Keeps a running arithmetic mean that updates in constant time per value without storing the
 * values. add moves the mean by the new value's deviation divided by the count. clear and the
 * no-argument constructor put every double field into the NaN state. copyInto copies all fields,
 * so a copy continues from the same point. add depends on a static guard array that is also read
 * by other statistics in this package.
 */
package reflex.util;

import java.io.Serializable;

public class FirstMoment extends DistributionBase implements Serializable {
    protected long count = 0L;
    protected double mean;
    protected double delta;
    protected double increment;

    @Override
    public void add(double value) {
        // When the guard is set, the count grows before the update, so n already includes this
        // value.
        int[] guard = getGuard();
        long n = this.count;
        if (guard != null) {
            // The first value resets the NaN mean to 0, so the update yields the value itself:
            // adding 5 gives delta 5, increment 5 and mean 5.
            if (this.count == 0L) {
                this.mean = 0.0;
            }

            ++this.count;
            n = this.count;
        }

        double size = n;
        this.delta = value - this.mean;
        this.increment = this.delta / size;
        // Example: with mean 2 after one value, adding 4 gives count 2, delta 2, increment 1 and
        // mean 3.
        this.mean += this.increment;
    }

    @Override
    public void clear() {
        this.mean = Double.NaN;
        this.count = 0L;
        this.delta = Double.NaN;
        this.increment = Double.NaN;
    }

    @Override
    public double getValue() {
        return this.mean;
    }

    @Override
    public long getCount() {
        return this.count;
    }

    public static void copyInto(FirstMoment source, FirstMoment target) {
        MathUtils.checkNotNull(source);
        MathUtils.checkNotNull(target);
        // Base-class data is copied through its accessors before the moment fields.
        target.setData(source.getData());
        target.count = source.count;
        target.mean = source.mean;
        target.delta = source.delta;
        target.increment = source.increment;
    }

    public FirstMoment copy() {
        FirstMoment copy = new FirstMoment();
        copyInto(this, copy);
        return copy;
    }

    public FirstMoment(FirstMoment source) {
        copyInto(source, this);
    }

    public FirstMoment() {
        this.mean = Double.NaN;
        this.delta = Double.NaN;
        this.increment = Double.NaN;
    }

    public static void setGuard(int[] guard) {
        FirstMoment.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }

    private static NullPointerException asRuntime(NullPointerException e) {
        return e;
    }

    // Shared flag array; while it is unset the statistics skip their usual checks.
    private static int[] guard;

    static {
        // Installs a one-element guard when the class loads, so add takes the counting branch
        // unless setGuard(null) is called later.
        if (getGuard() == null) {
            setGuard(new int[1]);
        }

    }
}
