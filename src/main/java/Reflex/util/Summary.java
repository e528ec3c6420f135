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
      this.min = MathHelper.min(values);
      this.max = MathHelper.max(values);
      this.sum = MathHelper.sum(values);
      this.range = MathHelper.range(values);
      this.median = MathHelper.median(values);
      String[] current = getStrings();
      this.mean = MathHelper.mean(values);
      this.variance = MathHelper.variance(values);
      this.standardDeviation = MathHelper.standardDeviation(values);

      try {
         this.skewness = MathHelper.skewness(values);
         this.kurtosis = MathHelper.kurtosis(values);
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
