package reflex.util;

import java.io.Serializable;

/**
 * Base of the storeless statistics: an array range is evaluated by clearing the statistic and adding the values.
 */
public abstract class DistributionBase implements MutableStatistic, Serializable {
    private double[] storedData;

    public void setData(double[] values) {
        // Cloned on the way in and on the way out, so later changes to either array do not reach
        // the other.
        this.storedData = values == null ? null : values.clone();
    }

    public double[] getData() {
        return this.storedData == null ? null : this.storedData.clone();
    }

    @Override
    public double evaluate(double[] values) throws IllegalArgumentException {
        if (values == null) {
            throw new IllegalArgumentException("values is null");
        }
        return this.evaluateRange(values, 0, values.length);
    }

    @Override
    public double evaluateRange(double[] values, int begin, int length) throws IllegalArgumentException {
        // An empty range returns getValue without clearing, so the previous state is reported.
        if (this.validateRange(values, begin, length)) {
            this.clear();
            this.addRange(values, begin, length);
        }
        return this.getValue();
    }

    @Override
    public void addAll(double[] values) throws IllegalArgumentException {
        if (values == null) {
            throw new IllegalArgumentException("values is null");
        }
        this.addRange(values, 0, values.length);
    }

    @Override
    public void addRange(double[] values, int begin, int length) throws IllegalArgumentException {
        // An invalid range throws before any value is added. An empty range adds nothing.
        if (this.validateRange(values, begin, length)) {
            for (int i = begin; i < begin + length; i++) {
                this.add(values[i]);
            }
        }
    }

    /**
     * @return true when the range holds values, false when it is empty
     * @throws IllegalArgumentException if the array is null or the range lies outside it
     */
    protected boolean validateRange(double[] values, int begin, int length) throws IllegalArgumentException {
        if (values == null) {
            throw new IllegalArgumentException("values is null");
        }
        if (begin < 0 || length < 0 || begin + length > values.length) {
            throw new IllegalArgumentException("range " + begin + "+" + length + " outside " + values.length + " values");
        }
        return length > 0;
    }

    /**
     * As {@link #validateRange}, and the weights must match the values, be finite, not negative and not all zero.
     */
    protected boolean isValidWeightedRange(double[] values, double[] weights, int begin, int length) throws IllegalArgumentException {
        if (weights == null || values == null || weights.length != values.length) {
            throw new IllegalArgumentException("weights do not match the values");
        }
        // Weights are matched to the values, and the range is validated, before any weight is
        // read. A single zero weight is allowed. An empty range returns false without the all-zero
        // error.
        boolean valid = this.validateRange(values, begin, length);
        boolean positive = false;
        for (int i = begin; i < begin + length; i++) {
            if (Double.isNaN(weights[i]) || Double.isInfinite(weights[i]) || weights[i] < 0.0) {
                throw new IllegalArgumentException("invalid weight " + weights[i] + " at " + i);
            }
            positive |= weights[i] > 0.0;
        }
        if (valid && !positive) {
            throw new IllegalArgumentException("all weights are zero");
        }
        return valid;
    }
}
