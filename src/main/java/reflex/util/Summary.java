/*
 * Computes a fixed set of descriptive statistics for one array during construction and keeps them
 * in final fields behind getters. Because the fields hold primitives, later changes to the array
 * do not alter them. Each figure except one comes from its own MathUtils call; the coefficient of
 * variation is standard deviation divided by mean. A static string array shared by all instances
 * decides whether construction also installs a FlowGuard guard.
 */
package reflex.util;

public class Summary {
   private final double min;
   private final double max;
   private final double sum;
   private final double range;
   private final double median;
   private final double mean;
   private final double variance;
   private final double standardDeviation;
   private final double skewness;
   private final double kurtosis;
   private final double coefficientOfVariation;
   private static String[] strings;

   public Summary(double[] values) {
      this.min = MathUtils.min(values);
      this.max = MathUtils.max(values);
      this.sum = MathUtils.sum(values);
      this.range = MathUtils.range(values);
      this.median = MathUtils.median(values);
      // The shared array is read once here. If it is non-null, a successful construction ends by
      // installing a new five-element guard.
      String[] current = getStrings();
      this.mean = MathUtils.mean(values);
      this.variance = MathUtils.variance(values);
      this.standardDeviation = MathUtils.standardDeviation(values);

      try {
         this.skewness = MathUtils.skewness(values);
         this.kurtosis = MathUtils.kurtosis(values);
         // This is double division, so a mean of zero gives Infinity or NaN, not an exception;
         // standard deviation 2 over mean 0 gives Infinity.
         this.coefficientOfVariation = this.standardDeviation / this.mean;
         if (current != null) {
            FlowGuard.setGuard(new int[5]);
         }
      } catch (ArithmeticException e) {
         throw rethrow(e);
      }

   }

   public double getMin() {
      return this.min;
   }

   public double getMax() {
      return this.max;
   }

   public double getSum() {
      return this.sum;
   }

   public double getRange() {
      return this.range;
   }

   public double getMedian() {
      return this.median;
   }

   public double getMean() {
      return this.mean;
   }

   public double getVariance() {
      return this.variance;
   }

   public double getStandardDeviation() {
      return this.standardDeviation;
   }

   public double getSkewness() {
      return this.skewness;
   }

   public double getKurtosis() {
      return this.kurtosis;
   }

   public double getCoefficientOfVariation() {
      return this.coefficientOfVariation;
   }

   /**
    * Replaces the shared array seen by every construction that follows.
    */
   public static void setStrings(String[] values) {
      strings = values;
   }

   public static String[] getStrings() {
      return strings;
   }

   private static ArithmeticException rethrow(ArithmeticException e) {
      return e;
   }

   static {
      if (getStrings() != null) {
         setStrings(new String[4]);
      }

   }
}
