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
    public void add(double value) {
        int[] flags = FirstMoment.getGuard();
        // Reset the accumulators before the first value.
        if (flags != null && count < 1L) {
            fourthMoment = 0.0;
            thirdMoment = 0.0;
            secondMoment = 0.0;
            mean = 0.0;
        }
        final double thirdM = this.thirdMoment;
        final double secondM = secondMoment;
        super.add(value);
        final double count = this.count;
        fourthMoment = fourthMoment - 4.0 * increment * thirdM + 6.0 * incrementSquared * secondM +
                (count * count - 3.0 * (count - 1.0)) *
                        (incrementSquared * incrementSquared * (count - 1.0) * count);
        if (flags == null) {
            BaseCheck.setMarker(new int[4]);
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
}
