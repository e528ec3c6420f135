/*
 * Computes an arithmetic mean, either streamed through a FirstMoment or evaluated directly over
 * array ranges. A Mean built without arguments owns its FirstMoment, while one built around a
 * given FirstMoment does not. While FirstMoment's guard is set, add and clear on a non-owning Mean
 * do nothing and leave the shared moment untouched. The range methods ignore the moment and work
 * only on the arrays passed in.
 */
package reflex.util;

import java.io.Serializable;
import java.util.stream.IntStream;

public class Mean extends DistributionBase implements Serializable, WeightedStatistic
{
    protected boolean ownsData;
    protected FirstMoment data;

    public Mean()
    {
        this.ownsData = true;
        this.data = new FirstMoment();
    }

    public Mean(final FirstMoment data)
    {
        this.ownsData = false;
        this.data = data;
    }

    public Mean(final Mean other)
    {
        copyInto(other, this);
    }

    public static void copyInto(final Mean from, final Mean into)
    {
        MathUtils.checkNotNull(from);
        MathUtils.checkNotNull(into);
        into.setData(from.getData());
        into.ownsData = from.ownsData;
        // Runs after setData, so the ownership flag and moment from the source overwrite whatever
        // the target held; the target ends up holding the result of from.data.copy(), not the
        // source's own moment object.
        into.data = from.data.copy();
    }

    @Override
    public void add(double doubleValue)
    {
        int[] flags = FirstMoment.getGuard();
        if(flags != null && !ownsData)
            return;

        data.add(doubleValue);
    }

    @Override
    public void clear()
    {
        int[] flags = FirstMoment.getGuard();
        if(flags != null && !ownsData)
            return;

        data.clear();
    }

    @Override public double getValue()
    {
        return data.mean;
    }

    @Override public long getCount()
    {
        return data.getCount();
    }

    @Override
    public double evaluateRange(final double[] values, final int begin, final int length)
    {
        if(! validateRange(values, begin, length))
        {
            return Double.NaN;
        }

        final Summation summation = new Summation();
        // Two passes: the plain sum divided by length gives a first estimate, and the average
        // deviation from that estimate is added back as a correction. For 1, 2, 3 the estimate is
        // 2 and the deviations sum to 0, so 2 is returned. An invalid range returns NaN before any
        // division.
        final double localMean = summation.total(values, begin, length)/length;
        double meanTerm = IntStream.range(begin, begin+length).mapToDouble((i -> {
            return values[i] - localMean;
        })).sum();

        meanTerm /= length;

        return localMean+meanTerm;
    }

    @Override
    public double evaluateWeightedRange(final double[] values, final double[] weights, final int begin, final int length)
    {
        if(! isValidWeightedRange(values, weights, begin, length))
        {
            return Double.NaN;
        }

        final Summation summation = new Summation();
        final double weightTotal = summation.total(weights, begin, length);
        // The same two-pass correction with weights: the weighted sum over the weight total, then
        // the weighted deviations divided by that same total.
        final double localMean = summation.weightedTotal(values, weights, begin, length)/weightTotal;
        double meanTerm = IntStream.range(begin, begin+length).mapToDouble((i -> {
            return weights[i] * (values[i] - localMean);
        })).sum();

        meanTerm /= weightTotal;

        return localMean+meanTerm;
    }

    @Override
    public double evaluateWeighted(double[] values, double[] weights)
    {
        return evaluateWeightedRange(values, weights, 0, values.length);
    }

    public Mean copy()
    {
        final Mean top = new Mean();

        copyInto(this, top);

        return top;
    }
}
