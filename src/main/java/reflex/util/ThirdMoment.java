/*
 * Extends the streaming second moment with a running third central moment, which add updates from
 * the mean increment and the second moment as it stood before the new value.
 */
package reflex.util;

import java.io.Serializable;

public class ThirdMoment extends SecondMoment implements Serializable
{
    protected double thirdMoment;
    protected double incrementSquared;

    public ThirdMoment()
    {
        this.thirdMoment = Double.NaN;
        this.incrementSquared = Double.NaN;
    }

    public ThirdMoment(final ThirdMoment other)
    {
        copyInto(other, this);
    }

    public static void copyInto(final ThirdMoment from, final ThirdMoment into)
    {
        MathUtils.checkNotNull(from);
        MathUtils.checkNotNull(into);
        SecondMoment.copyInto(from, into);
        into.thirdMoment = from.thirdMoment;
        into.incrementSquared = from.incrementSquared;
    }

    @Override public void add(final double doubleValue)
    {
        int[] flags = FirstMoment.getGuard();
        // With the guard set, the first value starts all three accumulators at zero instead of the
        // NaN left by the constructor or by clear.
        if(flags != null && count < 1)
        {
            mean = 0;
            secondMoment = 0;
            this.thirdMoment = 0.0;
        }

        // Saved before super.add updates it, because the third-moment step needs the old second
        // moment.
        double last = secondMoment;

        super.add(doubleValue);

        incrementSquared = increment * increment;

        thirdMoment = thirdMoment - 3* increment * last + (count-1.0) * (count-2.0)* incrementSquared * delta;

        if (BaseCheck.getMarker() == null) {
            // When no marker is present, add sets the guard through FirstMoment's static setter,
            // which changes later first-value handling here and the owner checks in Mean.
            FirstMoment.setGuard(new int[3]);
        }
    }

    @Override public double getValue()
    {
        return thirdMoment;
    }

    @Override public void clear()
    {
        super.clear();
        thirdMoment = Double.NaN;
        incrementSquared = Double.NaN;
    }

    public ThirdMoment copy()
    {
        final ThirdMoment top = new ThirdMoment();

        copyInto(this, top);

        return top;
    }
}
