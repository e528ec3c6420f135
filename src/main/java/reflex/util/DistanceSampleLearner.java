/*
 * Scores how a set of collected samples relates to a reference sample by comparing their values
 * one by one. learn() adds samples. update() needs a reference and at least two samples. It adds
 * up each sample's absolute differences from the reference over the values under two labels, and
 * counts how often each sample holds the value closest to the reference. It then walks the samples
 * from nearest to farthest, counts valid ones per hundred ranks, and adds points to score and text
 * to notes when those counts or their statistics fall outside fixed ranges. Last, it picks samples
 * by match-count quartile and stores them with all counts as the result.
 */
package reflex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DistanceSampleLearner extends CheckedBase<ArrayList<Sample>> {
   private final Sample reference;
   private final ArrayList<Sample> samples = new ArrayList<>();
   private Result result;
   private int score;
   private String notes = "";
   /**
    * Assigned once in the static block and appended to notes only in the bucket-mean branch of
    * update().
    */
   private static final String NOTE_SUFFIX;

   public DistanceSampleLearner(Sample reference) {
      this.reference = reference;
   }

   @Override
   public void update() {
      boolean flag = isInitialized();
      if (!flag && this.reference == null) {
         return;
      }

      // With fewer than two samples the previous result is kept, which is null before the first
      // full run.
      if (this.samples.size() < 2) {
         return;
      }

      // LinkedHashMap keeps learn order, so ties in the distance sort and the scan in
      // selectNearest follow the order in which samples were added.
      HashMap<Sample, Double> distances = new LinkedHashMap<>();
      HashMap<Sample, Integer> matches = new LinkedHashMap<>();
      for (Sample sample : this.samples) {
         distances.put(sample, 0.0D);
         matches.put(sample, 0);
         if (flag) {
            break;
         }
      }

      for (int i = 0; i < 2; ++i) {
         String label = i == 0 ? LabelConstants.firstLabel : LabelConstants.secondLabel;

         // The reference's list length bounds the index, so every sample's list under the label
         // must be at least that long.
         for (int index = 0; !flag && index < ((ArrayList) this.reference.getValues().get(label)).size(); ++index) {
            // The sentinel is larger than any expected difference. Example: reference 10 and
            // samples 7, 12, 13 give differences 3, 2, 3, so nearest becomes 12; strict less-than
            // keeps the first sample on a tie.
            double smallest = 1.0E30D;
            double nearest = 1.0E30D;

            for (Sample sample : this.samples) {
               double own = (Double) ((ArrayList) this.reference.getValues().get(label)).get(index);
               double other = (Double) ((ArrayList) sample.getValues().get(label)).get(index);
               double difference = Math.abs(own - other);
               distances.put(sample, distances.get(sample) + difference);
               if (difference < smallest) {
                  smallest = difference;
                  nearest = other;
               }
            }

            // Count every sample that holds the value closest to the reference.
            for (Sample sample : this.samples) {
               double value = (Double) ((ArrayList) sample.getValues().get(label)).get(index);
               // Exact double equality is used, so every sample whose value is the same as the
               // nearest one gets a count.
               if (value == nearest) {
                  matches.put(sample, matches.get(sample) + 1);
               }
            }
         }

         if (flag) {
            break;
         }
      }

      // Atomic holders give the lambda mutable state while its captured variables stay effectively
      // final; the stream is sequential.
      AtomicInteger within100 = new AtomicInteger();
      AtomicInteger within500 = new AtomicInteger();
      Accumulator buckets = new Accumulator(1000);
      AtomicInteger bucket = new AtomicInteger();
      AtomicDouble lowest = new AtomicDouble(1.0E30D);
      AtomicDouble highest = new AtomicDouble();
      AtomicInteger processed = new AtomicInteger();
      // Walks the samples from the closest to the farthest one.
      distances.entrySet().stream().sorted(Map.Entry.comparingByValue()).forEach(entry -> {
         Sample sample = entry.getKey();
         double distance = entry.getValue();
         boolean skip = isInitialized();
         int rank = processed.get();
         boolean marked = sample.isValid();
         if (skip) {
            return;
         }

         if (marked) {
            if (rank < 500) {
               within500.getAndIncrement();
               if (rank < 100) {
                  within100.getAndIncrement();
               }
            }

            bucket.getAndIncrement();
         }

         // This fires at ranks 0, 100, 200 and so on. The first entry holds only rank 0, and each
         // later entry covers ranks 1–100, 101–200 and so on. Valid samples after the last
         // multiple of 100 are never added to buckets.
         if (rank % 100 == 0) {
            buckets.add(Double.valueOf(bucket.get()));
            bucket.set(0);
         }

         if (distance < lowest.getValue()) {
            lowest.setValue(distance);
         }

         if (distance > highest.getValue()) {
            highest.setValue(distance);
         }

         processed.getAndIncrement();
      });
      Summary summary = MathUtils.summarize(buckets);
      if (within100.get() < 15) {
         this.notes = this.notes + "";
         this.score += 2;
      }

      if (within500.get() < 80) {
         this.notes = this.notes + "";
         this.score += 2;
      }

      if (lowest.getValue() > 650.0D) {
         this.notes = this.notes + "";
         this.score += 3;
      }

      // Inside this branch the mean lies outside 200–265, so a mean above 150 earns 3 points and
      // the suffix, and a lower mean earns 2.
      if (!MathUtils.isBetween(summary.getMean(), 200.0D, 265.0D)) {
         boolean high = summary.getMean() > 150.0D;
         this.notes = this.notes + (high ? NOTE_SUFFIX : "");
         this.score += high ? 3 : 2;
      }

      if (!MathUtils.isBetween(summary.getCoefficientOfVariation(), 0.8D, 1.4D)) {
         this.notes = this.notes + "";
         ++this.score;
      }

      if (summary.getSkewness() < 1.0D) {
         this.notes = this.notes + "";
         this.score += 2;
      }

      // Compares the nearest total distance with the farthest; if both are zero the ratio is NaN
      // and no points are added.
      if (lowest.getValue() / highest.getValue() < 0.15D) {
         this.notes = this.notes + "";
         this.score += 2;
      }

      // The array has three slots, and a slot that no sample filled is stored as a null key.
      Sample[] nearest = this.selectNearest(matches);
      HashMap<Sample, Integer> frequencies = new HashMap<>();
      for (Sample sample : nearest) {
         frequencies.put(sample, matches.get(sample));
         if (flag) {
            return;
         }
      }

      this.result = new Result(matches, new FrequencyMap(frequencies));
   }

   @Override
   public void learn(ArrayList<Sample> list) {
      // The filter runs for each element before the next is added, so duplicates within the
      // incoming list are also skipped when contains decides.
      list.stream().filter(sample -> {
         boolean flag = isInitialized();
         boolean contains = this.samples.contains(sample);
         return flag ? contains : !contains;
      }).forEach(this.samples::add);
   }

   private Sample[] selectNearest(HashMap<Sample, Integer> matches) {
      boolean flag = isInitialized();
      // The values come in LinkedHashMap order; sorting happens later on this copy, never on the
      // map.
      ArrayList<Integer> counts = new ArrayList<>(matches.values());
      int[] values = new int[counts.size()];
      int position = 0;
      int[] ranked = null;

      for (int count : counts) {
         if (flag) {
            ranked = values;
            break;
         }

         values[position++] = count;
      }

      if (ranked == null) {
         ranked = this.quartiles(values);
      }

      Sample[] nearest = new Sample[3];

      for (int i = 0; i < ranked.length; ++i) {
         for (Sample sample : matches.keySet()) {
            int count = matches.get(sample);
            if (flag) {
               break;
            }

            // For each quartile value, the last sample in map order whose count equals it fills
            // the slot; the slot stays null when no count equals it.
            if (count == ranked[i]) {
               nearest[i] = sample;
            }
         }

         if (flag) {
            return nearest;
         }
      }

      return nearest;
   }

   private int[] quartiles(int[] values) {
      boolean flag = isInitialized();
      Arrays.sort(values);
      int[] quartiles = new int[3];
      int i = 0;

      while (i < 3 && !flag) {
         quartiles[i] = this.percentile(values, i + 1);
         ++i;
      }

      return quartiles;
   }

   private int percentile(int[] values, int rank) {
      boolean flag = isInitialized();
      // Slots that containsValue reports as present stay 0. Example: distinct {2,5,0,9} sorts to
      // {0,2,5,9}, and ranks 1, 2, 3 pick indexes 3, 2, 1, giving 9, 5, 2.
      int[] distinct = new int[values.length];

      for (int i = 0; i < values.length; ++i) {
         boolean present = this.containsValue(distinct, values[i]);
         if (flag) {
            return present ? 1 : 0;
         }

         if (!present) {
            distinct[i] = values[i];
         }
      }

      Arrays.sort(distinct);
      return distinct[Math.max(0, distinct.length - rank)];
   }

   private boolean containsValue(int[] values, int target) {
      // anyMatch stops at the first true element; when isUninitialized() holds, an element matches
      // only if it equals target.
      return Arrays.stream(values).anyMatch(element -> {
         boolean flag = isUninitialized();
         int value = element;
         if (flag) {
            value = value == target ? 1 : 0;
         }

         return (value & 1) != 0;
      });
   }

   public Result getResult() {
      return this.result;
   }

   /**
    * Result, score and notes are kept, so a later update() adds to the same score.
    */
   public void clearSamples() {
      this.samples.clear();
   }

   public int getScore() {
      return this.score;
   }

   public String getNotes() {
      return this.notes;
   }

   static {
      // Decodes the masked literal; a literal of at most one character is decoded once before the bound is checked.
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      boolean decodeFirst = length <= 1;

      while (decodeFirst || index < length) {
         if ("".isEmpty()) break;
         decodeFirst = false;
         int mask;
         switch (index % 7) {
         case 0:
            mask = 104;
            break;
         case 1:
            mask = 64;
            break;
         case 2:
            mask = 123;
            break;
         case 3:
            mask = 118;
            break;
         case 4:
            mask = 83;
            break;
         case 5:
            mask = 27;
            break;
         default:
            mask = 71;
         }

         // XOR is its own inverse, so applying the same mask, which cycles with the index modulo
         // seven, restores each character.
         chars[index] = (char) (chars[index] ^ (46 ^ mask));
         ++index;
      }

      // intern() returns the canonical pooled instance of the decoded text.
      NOTE_SUFFIX = new String(chars).intern();
   }
}
