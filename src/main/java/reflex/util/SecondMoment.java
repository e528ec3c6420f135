/*
 * Tracks the second central moment on top of FirstMoment's running count and mean, and reads NaN
 * until the first value arrives or after clear.
 */
package reflex.util;

import java.io.Serializable;

public class SecondMoment
        extends FirstMoment
        implements Serializable {

    protected double secondMoment;

    public SecondMoment() {
        super();
        secondMoment = Double.NaN;
    }

    public SecondMoment(SecondMoment other) {
        super(other);
        secondMoment = other.secondMoment;
    }

    public static void copyInto(SecondMoment source, SecondMoment dest) {
        MathUtils.checkNotNull(source);
        MathUtils.checkNotNull(dest);
        FirstMoment.copyInto(source, dest);
        dest.secondMoment = source.secondMoment;
    }

    @Override
    public void add(final double value) {
        // With a non-null guard, the first value resets both sums to 0 before the parent updates
        // count, mean and the inherited delta and increment that the accumulation line multiplies;
        // with a null guard only the accumulation line runs.
        int[] flowState = FirstMoment.getGuard();
        if (flowState != null) {
            if (count < 1) {
                secondMoment = 0.0;
                mean = 0.0;
            }
            super.add(value);
        }
        secondMoment += (count - 1.0) * delta * increment;
    }

    @Override
    public void clear() {
        super.clear();
        secondMoment = Double.NaN;
    }

    @Override
    public double getValue() {
        return secondMoment;
    }

    public SecondMoment copy() {
        SecondMoment other = new SecondMoment();
        copyInto(this, other);
        return other;
    }
}
