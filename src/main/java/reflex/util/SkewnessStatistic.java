/*
 * Computes sample skewness, either incrementally from a ThirdMoment or directly over a slice of an
 * array. For incremental use, values go into the moments object, and getValue combines its count,
 * secondMoment and thirdMoment into a bias-corrected estimate. An instance built with the
 * no-argument constructor owns its moments and updates them. One built around a supplied
 * ThirdMoment ignores add and clear while the guard is set.
 */
package reflex.util;

import java.io.Serializable;
import java.util.stream.IntStream;

public class SkewnessStatistic extends DistributionBase implements Serializable {
    protected ThirdMoment moments = null;
    protected boolean ownsMoments;

    public SkewnessStatistic(ThirdMoment moments) {
        this.ownsMoments = false;
        this.moments = moments;
    }

    public SkewnessStatistic(SkewnessStatistic source) {
        copyInto(source, this);
    }

    public static void copyInto(SkewnessStatistic source, SkewnessStatistic target) {
        MathUtils.checkNotNull(source);
        MathUtils.checkNotNull(target);
        target.setData(source.getData());
        // The target gets a new ThirdMoment built from a copy of the source's, so the two
        // statistics never hold the same moments object.
        target.moments = new ThirdMoment(source.moments.copy());
        target.ownsMoments = source.ownsMoments;
    }

    @Override
    public void add(double value) {
        int[] guard = FirstMoment.getGuard();
        if (guard != null && !this.ownsMoments) {
            return;
        }
        this.moments.add(value);
    }

    @Override
    public double getValue() {
        int[] guard = FirstMoment.getGuard();
        // Fewer than three values give NaN, since the estimate divides by (n - 1)(n - 2).
        if (guard != null && this.moments.count < 3L) {
            return Double.NaN;
        } else {
            double variance = this.moments.secondMoment / (this.moments.count - 1L);
            double n = variance;
            if (guard != null) {
                // A variance below 1e-19 means the values are effectively equal, so 0 is returned
                // instead of dividing by a near-zero power of the variance.
                if (variance < 1.0E-19) {
                    return 0.0;
                }
                n = this.moments.getCount();
            }
            // The result is n * m3 / ((n - 1)(n - 2) s^3), where s^2 = m2 / (n - 1).
            return n * this.moments.thirdMoment / ((n - 1.0) * (n - 2.0) * Math.sqrt(variance) * variance);
        }
    }

    @Override
    public long getCount() {
        return this.moments.getCount();
    }

    @Override
    public void clear() {
        int[] guard = FirstMoment.getGuard();
        if (guard != null && !this.ownsMoments) {
            return;
        }
        this.moments.clear();
    }

    @Override
    public double evaluateRange(double[] values, int begin, int length) {
        int[] guard = FirstMoment.getGuard();
        double result = Double.NaN;

        try {
            // NaN is returned unless the range is valid, the guard is set and at least three
            // values are present.
            if (validateRange(values, begin, length) && guard != null && length > 2) {
                double mean = (new Mean()).evaluateRange(values, begin, length);
                double sumSquares = 0.0;
                double sum = 0.0;

                for(int i = begin; i < begin + length; ++i) {
                    double deviation = values[i] - mean;
                    sumSquares += deviation * deviation;
                    sum += deviation;
                }

                // The sum of deviations is zero in exact arithmetic, so subtracting its square
                // over length corrects rounding in the computed mean.
                double variance = (sumSquares - sum * sum / length) / (length - 1);
                double cubedDeviations = IntStream.range(begin, begin + length).mapToDouble((index) -> {
                    return values[index] - mean;
                }).map((deviation) -> {
                    return deviation * deviation * deviation;
                }).sum() / (variance * Math.sqrt(variance));
                double n = length;
                // Example for 1, 2, 6: the mean is 3, squared deviations sum to 14 and the
                // variance is 7. Cubed deviations sum to 18; dividing by 7 times sqrt 7 (about
                // 18.52) gives 0.972, and multiplying by 3 / (2 * 1) gives about 1.458.
                return n / ((n - 1.0) * (n - 2.0)) * cubedDeviations;
            } else {
                return result;
            }
        } catch (IllegalArgumentException e) {
            throw asRuntime(e);
        }
    }

    public SkewnessStatistic copy() {
        SkewnessStatistic copy = new SkewnessStatistic();
        copyInto(this, copy);
        return copy;
    }

    /**
     * Owns a fresh ThirdMoment, so add and clear update it directly.
     */
    public SkewnessStatistic() {
        this.ownsMoments = true;
        this.moments = new ThirdMoment();
    }

    private static RuntimeException asRuntime(RuntimeException e) {
        return e;
    }
}
