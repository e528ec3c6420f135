package reflex.util;

import java.io.Serializable;

public class SecondMoment
        extends FirstMoment
        implements Serializable {

    protected double value;

    public SecondMoment() {
        super();
        value = Double.NaN;
    }

    public SecondMoment(SecondMoment other) {
        super(other);
        value = other.value;
    }

    public static void copyInto(SecondMoment source, SecondMoment dest) {
        MathUtils.checkNotNull(source);
        MathUtils.checkNotNull(dest);
        FirstMoment.copyInto(source, dest);
        dest.value = source.value;
    }

    @Override
    public void add(final double d) {
        int[] flowState = FirstMoment.getGuard();
        if (flowState != null) {
            if (count < 1) {
                value = 0.0;
                mean = 0.0;
            }
            super.add(d);
        }
        value += (count - 1.0) * delta * increment;
    }

    @Override
    public void clear() {
        super.clear();
        value = Double.NaN;
    }

    @Override
    public double getValue() {
        return value;
    }

    public SecondMoment copy() {
        SecondMoment other = new SecondMoment();
        copyInto(this, other);
        return other;
    }
}
