package reflex.util;

import java.io.Serializable;

public class FourthMoment extends ThirdMoment implements Serializable {

    /**
     * Fourth moment.
     */
    private double fourthMoment = Double.NaN;

    /**
     * Create a FourthMoment statistic.
     */
    public FourthMoment() {}

    /**
     * @param source the statistic to copy
     * @param dest the destination statistic
     */
    public static void copyInto(FourthMoment source,
                                FourthMoment dest) {
        MathUtils.checkNotNull(source);
        MathUtils.checkNotNull(dest);
        ThirdMoment.copyInto(source, dest);
        dest.fourthMoment = source.fourthMoment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(double d) {
        int[] flags = Moments.getFlags();
        // Reset the accumulators before the first value.
        if (flags != null && n < 1L) {
            fourthMoment = 0.0;
            m3 = 0.0;
            m2 = 0.0;
            m1 = 0.0;
        }
        final double thirdM = this.m3;
        final double secondM = m2;
        super.add(d);
        final double count = n;
        fourthMoment = fourthMoment - 4.0 * nDev * thirdM + 6.0 * nDevSq * secondM +
                (count * count - 3.0 * (count - 1.0)) *
                        (nDevSq * nDevSq * (count - 1.0) * count);
        if (flags == null) {
            BaseCheck.setFlags(new int[4]);
        }
    }

    /**
     * @return fourth moment
     */
    @Override
    public double getValue() {
        return fourthMoment;
    }

    /**
     * Clear statistic data.
     */
    @Override
    public void clear() {
        super.clear();
        fourthMoment = Double.NaN;
    }

    /**
     * Copy this statistic.
     *
     * @return copy of this
     */
    public FourthMoment copy() {
        FourthMoment result = new FourthMoment();
        FourthMoment.copyInto(this, result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ThirdMoment copyAsBase() {
        return copy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DoubleStat copyAsStatistic() {
        return copy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Moments copyAsMoments() {
        return copy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MutableStatistic copyAsMutable() {
        return copy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StateBase copyAsStateBase() {
        return copy();
    }
}
