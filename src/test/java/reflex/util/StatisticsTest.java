/*
 * Feeds the same five values through the moment and statistic classes, both one at a time with add
 * and as whole arrays or ranges. Each result is compared with the hand-worked figures of the class
 * comment. It also covers weighted means, too-small and flat samples, bad ranges, copies, clear
 * and the overflow rules of SafeLong.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The statistics against values worked out by hand for x = {1, 2, 3, 4, 10}:
 * n = 5, sum 20, mean 4; deviations -3 -2 -1 0 6;
 * sum d^2 = 50 (sample variance 50 / 4 = 12.5), sum d^3 = 180, sum d^4 = 1394;
 * skewness = n / ((n-1)(n-2)) * 180 / 12.5^1.5 = 75 / (12.5 * sqrt 12.5) = 1.6970562748...;
 * kurtosis = n(n+1) / ((n-1)(n-2)(n-3)) * 1394 / 12.5^2 - 3(n-1)^2 / ((n-2)(n-3)) = 1.25 * 8.9216 - 8 = 3.152.
 */
class StatisticsTest {
    /**
     * Deviations from the mean 4 are -3 -2 -1 0 6, so every moment works out to a whole number.
     */
    private static final double[] X = {1, 2, 3, 4, 10};
    private static final double SKEW = 75 / (12.5 * Math.sqrt(12.5));
    /**
     * An absolute tolerance, applied the same way to small and large expected values.
     */
    private static final double EPS = 1e-12;

    /**
     * Adds values one by one to exercise the streaming path, and returns the same object so the
     * call can be chained into getValue.
     */
    private static <T extends MutableStatistic> T streamed(T stat, double... values) {
        for (double v : values) {
            stat.add(v);
        }
        return stat;
    }

    @Test
    void momentsMatchHandValues() {
        // FirstMoment holds the mean, while the higher ones hold sums of powered deviations:
        // 9+4+1+0+36 = 50, -27-8-1+0+216 = 180, 81+16+1+0+1296 = 1394.
        assertEquals(4.0, streamed(new FirstMoment(), X).getValue(), EPS);
        assertEquals(50.0, streamed(new SecondMoment(), X).getValue(), EPS);
        assertEquals(180.0, streamed(new ThirdMoment(), X).getValue(), EPS);
        assertEquals(1394.0, streamed(new FourthMoment(), X).getValue(), EPS);
        assertEquals(5L, streamed(new FourthMoment(), X).getCount());
    }

    @Test
    void meanVarianceSkewnessKurtosisStreamingAndArrayAgree() {
        assertEquals(4.0, streamed(new Mean(), X).getValue(), EPS);
        assertEquals(4.0, new Mean().evaluate(X), EPS);
        assertEquals(12.5, streamed(new Variance(), X).getValue(), EPS);
        assertEquals(12.5, new Variance().evaluate(X), EPS);
        assertEquals(SKEW, streamed(new SkewnessStatistic(), X).getValue(), EPS);
        assertEquals(SKEW, new SkewnessStatistic().evaluate(X), EPS);
        assertEquals(3.152, streamed(new KurtosisEstimator(), X).getValue(), EPS);
        assertEquals(3.152, new KurtosisEstimator().evaluate(X), EPS);
        // a range inside a longer array gives the same
        double[] padded = {99, 1, 2, 3, 4, 10, -99};
        // evaluateRange takes a start index and a length, so (1, 5) picks 1, 2, 3, 4, 10 and skips
        // the padding 99 and -99.
        assertEquals(SKEW, new SkewnessStatistic().evaluateRange(padded, 1, 5), EPS);
        assertEquals(3.152, new KurtosisEstimator().evaluateRange(padded, 1, 5), EPS);
        assertEquals(12.5, new Variance().evaluateRange(padded, 1, 5), EPS);
        KurtosisEstimator added = new KurtosisEstimator();
        added.addRange(padded, 1, 5);
        assertEquals(3.152, added.getValue(), EPS);
    }

    @Test
    void weightedMean() {
        // (1 + 2 + 3 + 4 + 2 * 10) / 6 = 5
        assertEquals(5.0, new Mean().evaluateWeighted(X, new double[]{1, 1, 1, 1, 2}), EPS);
        // (2 + 3 + 4 + 3 * 10) / 6 = 6.5; the weight outside the range is not used
        assertEquals(6.5, new Mean().evaluateWeightedRange(X, new double[]{9, 1, 1, 1, 3}, 1, 4), EPS);
        // A negative weight is rejected.
        assertThrows(IllegalArgumentException.class, () -> new Mean().evaluateWeighted(X, new double[]{1, -1, 1, 1, 1}));
        // Weights that are all zero give no total to divide by and are rejected too.
        assertThrows(IllegalArgumentException.class, () -> new Mean().evaluateWeighted(X, new double[5]));
    }

    @Test
    void smallAndFlatSamples() {
        // Kurtosis needs four values and skewness three; with fewer, both give NaN rather than
        // throwing.
        assertTrue(Double.isNaN(streamed(new KurtosisEstimator(), 1, 2, 3).getValue()));
        assertTrue(Double.isNaN(new KurtosisEstimator().evaluate(new double[]{1, 2, 3})));
        assertTrue(Double.isNaN(streamed(new SkewnessStatistic(), 1, 2).getValue()));
        assertTrue(Double.isNaN(new SkewnessStatistic().evaluate(new double[]{1, 2})));
        // A constant sample has zero spread, and these statistics report 0 for it, not NaN.
        assertEquals(0.0, streamed(new SkewnessStatistic(), 7, 7, 7, 7).getValue(), EPS);
        assertEquals(0.0, streamed(new KurtosisEstimator(), 7, 7, 7, 7).getValue(), EPS);
        assertEquals(0.0, streamed(new Variance(), 7).getValue(), EPS);
        assertTrue(Double.isNaN(new FirstMoment().evaluate(new double[0])));
        // Start 3 with length 5 would reach index 7 of a five-element array, so the range is
        // rejected.
        assertThrows(IllegalArgumentException.class, () -> new SkewnessStatistic().evaluateRange(X, 3, 5));
        assertThrows(IllegalArgumentException.class, () -> new KurtosisEstimator().evaluateRange(null, 0, 1));
        assertThrows(IllegalArgumentException.class, () -> new Variance().evaluateRange(X, -1, 2));
    }

    @Test
    void safeLongStopsAtTheLongRange() {
        // addAbs throws when the sum leaves the long range, while addAbsSaturated clamps it to
        // Long.MAX_VALUE.
        assertThrows(ArithmeticException.class, () -> new SafeLong(Long.MAX_VALUE - 1).addAbs(5));
        assertEquals(Long.MAX_VALUE, new SafeLong(Long.MAX_VALUE - 1).addAbsSaturated(5).getValue());
        assertEquals(Long.MIN_VALUE, new SafeLong(Long.MIN_VALUE + 1).subtractAbsSaturated(5).getValue());
        assertEquals(Long.MIN_VALUE, new SafeLong(Long.MIN_VALUE).subtractAbsSaturated(5).getValue());
        // The absolute value of -2 is added: 5 + 2 = 7.
        assertEquals(7L, new SafeLong(5L).addAbs(-2).getValue());
    }

    @Test
    void uniqueRandomByteArraysOfAnySize() {
        assertEquals(1000, new UniqueRandom(1L).nextByteArray(1000).length);
    }

    @Test
    void copiesAreIndependentAndClearResets() {
        KurtosisEstimator kurtosis = streamed(new KurtosisEstimator(), X);
        SkewnessStatistic skewness = streamed(new SkewnessStatistic(), X);
        Mean mean = streamed(new Mean(), X);
        // Copies are taken, both with copy() and with the copying constructor, before the
        // originals get one more value.
        MutableStatistic[] copies = {kurtosis.copy(), skewness.copy(), mean.copy(), new SkewnessStatistic(skewness)};
        kurtosis.add(100);
        skewness.add(100);
        mean.add(100);
        // The copies still show the five-value results after 100 was added to the originals, so
        // they share no state with them.
        assertEquals(3.152, copies[0].getValue(), EPS);
        assertEquals(SKEW, copies[1].getValue(), EPS);
        assertEquals(4.0, copies[2].getValue(), EPS);
        assertEquals(SKEW, copies[3].getValue(), EPS);
        assertEquals(6L, kurtosis.getCount());
        FourthMoment moment = streamed(new FourthMoment(), X);
        moment.clear();
        assertEquals(0L, moment.getCount());
        // After clear the count is 0 and the value NaN, and the same object can be fed again.
        assertTrue(Double.isNaN(moment.getValue()));
        assertEquals(1394.0, streamed(moment, X).getValue(), EPS);
    }
}
