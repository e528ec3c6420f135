/*
 * Keeps a SecondMoment and turns its value into a bias-corrected sample variance by dividing by
 * the count minus one.
 */
package reflex.util;

import java.io.Serializable;

/**
 * Streaming sample variance (bias corrected) over a second moment, whose running mean stays readable.
 */
public class Variance extends DistributionBase implements Serializable {
    protected SecondMoment moment = new SecondMoment();

    @Override
    public void add(double value) {
        this.moment.add(value);
    }

    @Override
    public double getValue() {
        long n = this.moment.getCount();
        if (n == 0L) {
            return Double.NaN;
        }
        // No values give NaN and a single value gives 0.0, which avoids dividing by zero; with
        // four values the moment value is divided by 3.
        return n == 1L ? 0.0 : this.moment.getValue() / (n - 1.0);
    }

    @Override
    public long getCount() {
        return this.moment.getCount();
    }

    @Override
    public void clear() {
        this.moment.clear();
    }

    @Override
    public Variance copy() {
        Variance copy = new Variance();
        copy.setData(this.getData());
        copy.moment = this.moment.copy();
        return copy;
    }
}
