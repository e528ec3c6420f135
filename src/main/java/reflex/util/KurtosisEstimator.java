/*
 * Computes sample excess kurtosis in one of two ways: incrementally from a FourthMoment delegate
 * that accumulates values, or in one pass over a slice of an array. A delegate created by the
 * no-argument constructor is owned. One passed in is shared, and add and clear change a shared
 * delegate only while FirstMoment's guard is null. getValue turns the delegate's accumulated
 * moments into the estimate, and evaluateRange gets mean and standard deviation from a fresh
 * Variance.
 */
package reflex.util;

import java.io.Serializable;
import java.util.stream.IntStream;

public class KurtosisEstimator extends DistributionBase implements Serializable {
   protected FourthMoment delegate;
   /**
    * True only when this object created its own delegate.
    */
   protected boolean ownsDelegate;

   public KurtosisEstimator() {
      this.ownsDelegate = true;
      this.delegate = new FourthMoment();
   }

   public KurtosisEstimator(FourthMoment delegate) {
      this.ownsDelegate = false;
      this.delegate = delegate;
   }

   public KurtosisEstimator(KurtosisEstimator original) {
      copyInto(original, this);
   }

   public static void copyInto(KurtosisEstimator source, KurtosisEstimator target) {
      // Both arguments are checked before anything is written, so a null fails while target is
      // still unchanged.
      MathUtils.checkNotNull(source);
      MathUtils.checkNotNull(target);
      target.setData(source.getData());
      target.delegate = source.delegate.copy();
      target.ownsDelegate = source.ownsDelegate;
   }

   @Override
   public void add(double value) {
      if (FirstMoment.getGuard() == null || this.ownsDelegate) {
         this.delegate.add(value);
      }

   }

   @Override
   public double getValue() {
      int[] guard = FirstMoment.getGuard();
      double kurtosis = Double.NaN;
      // With no guard, the formula runs for any count. With a guard, it needs more than three
      // values; otherwise NaN is returned.
      if (guard == null || this.delegate.getCount() > 3L) {
         double variance = this.delegate.secondMoment / (this.delegate.count - 1L);
         // With a guard, a variance below 1e-19 gives 0 instead of NaN.
         if (guard == null || (this.delegate.count > 3L && !(variance < 1.0E-19D))) {
            double n = this.delegate.count;
            // For n = 4 the leading factor is n(n+1) = 20 and the denominator factor
            // (n-1)(n-2)(n-3) is 6, before the squared variance is applied.
            kurtosis = (n * (n + 1.0D) * this.delegate.getValue() - 3.0D * this.delegate.secondMoment * this.delegate.secondMoment * (n - 1.0D)) / ((n - 1.0D) * (n - 2.0D) * (n - 3.0D) * variance * variance);
            return kurtosis;
         }

         kurtosis = 0.0D;
      }

      return kurtosis;
   }

   @Override
   public void clear() {
      if (FirstMoment.getGuard() == null || this.ownsDelegate) {
         this.delegate.clear();
      }

   }

   @Override
   public long getCount() {
      return this.delegate.getCount();
   }

   @Override
   public double evaluateRange(double[] values, int begin, int length) {
      int[] guard = FirstMoment.getGuard();
      double kurtosis = Double.NaN;
      int size;
      try {
         // With a guard, a failed range check returns NaN at once, and a passed one sets size to
         // length so the size > 3 test compares the element count.
         size = this.validateRange(values, begin, length) ? 1 : 0;
         if (guard != null) {
            if (size == 0) {
               return kurtosis;
            }
            size = length;
         }
      } catch (IllegalArgumentException e) {
         throw rethrow(e);
      }

      if (size > 3) {
         Variance variance = new Variance();
         variance.evaluateRange(values, begin, length);
         double mean = variance.moment.mean;
         double stdDev = Math.sqrt(variance.getValue());
         // Sums the fourth powers of each value's deviation from the mean over begin to
         // begin+length-1, then divides by stdDev to the fourth power.
         double sum = IntStream.range(begin, begin + length).mapToDouble((index) -> {
            return Math.pow(values[index] - mean, 4.0D);
         }).sum() / Math.pow(stdDev, 4.0D);
         double n = length;
         // For n = 5 the factor is 5·6/(4·3·2) = 1.25 and the correction is 3·16/(3·2) = 8, so the
         // result is 1.25·sum − 8.
         kurtosis = (n * (n + 1.0D) / ((n - 1.0D) * (n - 2.0D) * (n - 3.0D))) * sum - 3.0D * Math.pow(n - 1.0D, 2.0D) / ((n - 2.0D) * (n - 3.0D));
      }
      return kurtosis;
   }

   /**
    * The fresh owned estimator is only a shell; copyInto then replaces its data, delegate and
    * ownership flag with this one's.
    */
   public KurtosisEstimator copy() {
      KurtosisEstimator copy = new KurtosisEstimator();
      copyInto(this, copy);
      return copy;
   }

   /**
    * Returns the exception unchanged so the caller can throw it.
    */
   private static RuntimeException rethrow(RuntimeException e) {
      return e;
   }
}
