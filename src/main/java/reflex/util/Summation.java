/*
 * Both methods sum the indices from begin to begin+length-1: a length of 0 gives 0.0, and a range
 * past the array's end throws ArrayIndexOutOfBoundsException.
 */
package reflex.util;

/**
 * Sums of array ranges.
 */
public class Summation {
    public double total(double[] values, int begin, int length) {
        double sum = 0.0;
        for (int i = begin; i < begin + length; i++) {
            sum += values[i];
        }
        return sum;
    }

    public double weightedTotal(double[] values, double[] weights, int begin, int length) {
        double sum = 0.0;
        for (int i = begin; i < begin + length; i++) {
            // Weights are taken at the same indices as the values.
            sum += values[i] * weights[i];
        }
        return sum;
    }
}
