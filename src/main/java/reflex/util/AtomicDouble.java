/*
 * Stores a double as its IEEE 754 bit pattern inside an AtomicLong, so reads, writes, swaps and
 * compare-and-set run atomically without locks. Each method converts with Double.doubleToLongBits
 * on the way in and longBitsToDouble on the way out, and the Number views narrow the current
 * value.
 */
package reflex.util;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class AtomicDouble extends Number implements Serializable
{
    private static final long serialVersionUID = 4468035942200377527L;
    private final AtomicLong bits;
    
    public AtomicDouble() {
        this(0.0);
    }
    
    public AtomicDouble(final double value) {
        this.bits = new AtomicLong(Double.doubleToLongBits(value));
    }
    
    /**
     * Comparison is on bit patterns, not numeric equality. doubleToLongBits folds every NaN to one
     * pattern, so NaN matches NaN, while 0.0 and -0.0 have different bits and do not match.
     */
    public final boolean compareAndSet(final double expect, final double update) {
        return this.bits.compareAndSet(Double.doubleToLongBits(expect), Double.doubleToLongBits(update));
    }
    
    public final void setValue(final double value) {
        this.bits.set(Double.doubleToLongBits(value));
    }
    
    public final double getValue() {
        return Double.longBitsToDouble(this.bits.get());
    }
    
    public final double getAndSet(final double value) {
        return Double.longBitsToDouble(this.bits.getAndSet(Double.doubleToLongBits(value)));
    }
    
    /**
     * Like AtomicLong's weak form, this may fail spuriously, so callers retry it in a loop.
     */
    public final boolean weakCompareAndSet(final double expect, final double update) {
        return this.bits.weakCompareAndSet(Double.doubleToLongBits(expect), Double.doubleToLongBits(update));
    }
    
    @Override
    public double doubleValue() {
        return this.getValue();
    }
    
    @Override
    public int intValue() {
        // The cast truncates toward zero and saturates: 2.9 gives 2, NaN gives 0, and values
        // beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return (int)this.getValue();
    }
    
    @Override
    public long longValue() {
        return (long)this.getValue();
    }
    
    @Override
    public float floatValue() {
        return (float)this.getValue();
    }
}
