/*
 * Contract for a weighted statistic over whole arrays or over a range given by begin and length.
 */
package reflex.util;

public interface WeightedStatistic {
    double evaluateWeighted(double[] values, double[] weights) throws IllegalArgumentException;

    double evaluateWeightedRange(double[] values, double[] weights, int begin, int length) throws IllegalArgumentException;
}
