package reflex.util;

import java.io.Serializable;

public class DoubleStat
        extends BaseAttribute
        implements Serializable {

    protected double value;

    public DoubleStat() {
        super();
        value = Double.NaN;
    }

    public DoubleStat(DoubleStat other) {
        super(other);
        value = other.value;
    }

    public static void copyInto(DoubleStat source, DoubleStat dest) {
        MathUtils.checkNotNull(source);
        MathUtils.checkNotNull(dest);
        BaseAttribute.copyFields(source, dest);
        dest.value = source.value;
    }

    @Override
    public void add(final double d) {
        int[] flowState = BaseAttribute.getFlowState();
        if (flowState != null) {
            if (count < 1) {
                value = 0.0;
                sum = 0.0;
            }
            super.add(d);
        }
        value += (count - 1.0) * scale * step;
    }

    @Override
    public void clear() {
        super.clear();
        value = Double.NaN;
    }

    @Override
    public double getValue() {
        return value;
    }

    public DoubleStat copyStat() {
        DoubleStat other = new DoubleStat();
        copyInto(this, other);
        return other;
    }

    @Override public BaseAttribute copyAsBase() {
        return copyStat();
    }

    @Override public MutableStatistic copy() {
        return copyStat();
    }

    @Override public StateBase copyAsState() {
        return copyStat();
    }
}
