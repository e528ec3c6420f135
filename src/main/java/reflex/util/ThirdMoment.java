package reflex.util;

import java.io.Serializable;

public class ThirdMoment extends SecondMoment implements Serializable
{
    protected double estimate;
    protected double scale;

    public ThirdMoment()
    {
        this.estimate = Double.NaN;
        this.scale = Double.NaN;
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
        into.estimate = from.estimate;
        into.scale = from.scale;
    }

    @Override public void add(final double doubleValue)
    {
        int[] flags = FirstMoment.getGuard();
        if(flags != null && count < 1)
        {
            mean = 0;
            value = 0;
            this.estimate = 0.0;
        }

        double last = value;

        super.add(doubleValue);

        scale = increment * increment;

        estimate = estimate - 3* increment * last + (count-1.0) * (count-2.0)* scale * delta;

        if (BaseCheck.getMarker() == null) {
            FirstMoment.setGuard(new int[3]);
        }
    }

    @Override public double getValue()
    {
        return estimate;
    }

    @Override public void clear()
    {
        super.clear();
        estimate = Double.NaN;
        scale = Double.NaN;
    }

    public ThirdMoment copy()
    {
        final ThirdMoment top = new ThirdMoment();

        copyInto(this, top);

        return top;
    }
}
