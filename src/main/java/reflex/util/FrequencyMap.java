/*
 * Turns the Integer counts in a caller-supplied map into percentage weights for its first three
 * keys. update copies the map's keys into candidates through learn, then, with the shared
 * CheckedBase flag clear, zeroes every weight and gives each of the first three candidates its
 * share of their summed counts. getWeight, getWeights and contains read the results, and reset
 * empties all three collections. The behavior of several methods depends on the static flag in
 * CheckedBase, which getWeights can toggle, so call order across instances matters.
 */
package reflex.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FrequencyMap extends CheckedBase {
   private final ArrayList candidates = new ArrayList();
   /**
    * Kept by reference, not copied, so counts are read at update time and reset clears the
    * caller's map as well.
    */
   private final HashMap indexes;
   private final HashMap weights = new HashMap();
   private static final String[] strings;

   // Decodes the obfuscated string table
   static {
      String[] decoded = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u001d';
      int offset = -1;

      while (true) {
         if (packed.isEmpty()) break;
         offset++;
         char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 32;
                  break;
               case 1:
                  mask = 59;
                  break;
               case 2:
                  mask = 59;
                  break;
               case 3:
                  mask = 93;
                  break;
               case 4:
                  mask = 71;
                  break;
               case 5:
                  mask = 50;
                  break;
               default:
                  mask = 57;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (69 ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         if ((offset += chunkLength) < packedLength) {
            chunkLength = packed.charAt(offset);
            continue;
         }

         break;
      }

      strings = decoded;
   }

   /**
    * Candidates and weights start empty; update must run before getWeight or getWeights return
    * anything but zeros.
    */
   public FrequencyMap(HashMap indexes) {
      this.indexes = indexes;
   }

   @Override
   public void update() {
      // Captured once, so the branches below use the flag as it was at entry even if it changes
      // meanwhile.
      boolean uninitialized = CheckedBase.isUninitialized();
      ArrayList keys = new ArrayList();
      keys.addAll(this.indexes.keySet());
      // Runs before the size check, so candidates already holds every current key when it is
      // counted.
      this.learn(keys);
      if (uninitialized) {
         // Fewer than three candidates stops the update and reports through shutdownOnTamper with
         // a message that includes the candidate count.
         if (this.candidates.size() < 3) {
            HeurSnapshotManager.shutdownOnTamper(
               strings[2], new ReflexException(new StringBuilder().append(strings[0]).append(this.candidates.size()).append(strings[1]).toString())
            );
            return;
         }

         this.weights.clear();
      }

      Object firstValue;
      // With the flag clear, the loop sets every candidate's weight to 0 and then reads the first
      // candidate's count from indexes; only the first three candidates get a nonzero share below.
      Iterator iterator = this.candidates.iterator();
      while (true) {
         if (iterator.hasNext()) {
            Object candidate = iterator.next();
            firstValue = this.weights.put(candidate, 0.0F);
            if (!uninitialized) {
               break;
            }

            continue;
         }

         firstValue = this.indexes.get(this.candidates.get(0));
         break;
      }

      float firstCount = ((Integer)firstValue).intValue();
      float secondCount = ((Integer)this.indexes.get(this.candidates.get(1))).intValue();
      float thirdCount = ((Integer)this.indexes.get(this.candidates.get(2))).intValue();
      // Example: counts 2, 3 and 5 give a total of 10 and shares of 20, 30 and 50. If all three
      // counts are 0, 0/0 makes each share NaN.
      float total = Math.abs(firstCount + secondCount + thirdCount);
      float firstShare = firstCount * 100.0F / total;
      float secondShare = secondCount * 100.0F / total;
      float thirdShare = thirdCount * 100.0F / total;
      // byWeight maps a count back to the first candidate with that count. With counts 4, 4 and 2,
      // both 40 shares go to candidate 0 and candidate 1 keeps its 0 weight.
      this.weights.put(this.byWeight((int)firstCount), firstShare);
      this.weights.put(this.byWeight((int)secondCount), secondShare);
      this.weights.put(this.byWeight((int)thirdCount), thirdShare);
   }

   @Override
   public void learn(ArrayList samples) {
      // With the flag clear, only samples not already in candidates pass. The stream runs one
      // element at a time, so each added sample is visible to the contains check for the next one.
      samples.stream().filter(sample -> {
         boolean initialized = CheckedBase.isInitialized();
         boolean known = this.candidates.contains(sample);
         if (!initialized) {
            known = !known;
         }

         return known;
      }).forEach(this.candidates::add);
   }

   /**
    * With the flag clear, returns the first candidate, in insertion order, whose count in indexes
    * equals weight, or null when none matches.
    */
   private Sample byWeight(int weight) {
      return (Sample)this.candidates
         .stream()
         .filter(candidate -> {
            boolean initialized = CheckedBase.isInitialized();
            int value = (Integer)this.indexes.get(candidate);
            if (!initialized) {
               value = value == weight ? 1 : 0;
            }

            return (value & 1) != 0;
         })
         .findFirst()
         .orElse(null);
   }

   public float getWeight(Sample sample) {
      // Samples that have never been weighted read as 0.
      return (Float)this.weights.getOrDefault(sample, 0.0F);
   }

   public float[] getWeights() {
      // The values are copied in HashMap iteration order, which need not match candidate order.
      ArrayList values = new ArrayList();
      values.addAll(this.weights.values());
      boolean initialized = CheckedBase.isInitialized();
      float[] result = new float[3];
      int index = 0;

      for (Object value : values) {
         float weight = (Float)value;
         // With the flag set, the loop stops at once and the result is three zeros.
         if (initialized) {
            break;
         }

         result[index++] = weight;
      }

      // When BaseCheck.getMarker() returns null, the shared flag is inverted, which changes how
      // every FrequencyMap and other CheckedBase user behaves on later calls.
      if (BaseCheck.getMarker() == null) {
         CheckedBase.setInitialized(!initialized);
      }

      return result;
   }

   public boolean contains(Sample sample) {
      // With the flag set, only candidates are checked; with it clear, a sample also counts as
      // found if it has a weight entry.
      boolean initialized = CheckedBase.isInitialized();
      boolean found = this.candidates.contains(sample);
      if (initialized) {
         return found;
      }

      if (found) {
         return true;
      }

      return this.weights.containsKey(sample);
   }

   public void reset() {
      // Clears the constructor's map too, because indexes is the caller's own instance.
      this.weights.clear();
      this.indexes.clear();
      this.candidates.clear();
   }
}
