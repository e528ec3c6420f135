package reflex.util;

import java.util.Arrays;

import org.bukkit.block.Block;

public class BlockValues {
   private final Block block;
   public static final int LOW_N = 0;
   public static final int LOW_V = LOW_N;
   public static final int HIGH_M = LOW_N + 1;
   public static final int LOW_A = 0;
   public static final int HIGH_T = LOW_A + 1;
   public static final int LOW_O = 0;
   public static final int HIGH_B = LOW_O + 1;
   public static final int LOW_L = 0;
   public static final int HIGH_Q = LOW_L + 1;
   public static final int LOW_D = 0;
   public static final int HIGH_U = LOW_D + 1;
   public static final int LOW_F = 0;
   public static final int HIGH_J = LOW_F + 1;
   public static final int LOW_P = 0;
   public static final int HIGH_R = LOW_P + 1;
   public static final int LOW_H = 0;
   public static final int HIGH_S = LOW_H + 1;
   public static final int LOW_K = 0;
   public static final int HIGH_I = LOW_K + 1;
   private final String typeName;
   private final double[] values;

   private static final String[] STRINGS;

   // decodes the string table used by this class
   static {
      String[] strings = new String[22];
      int count = 0;
      String encoded = "";
      int encodedLength = encoded.length();
      char pieceLength = '\u0006';
      int position = -1;
      int key = 66;
      boolean secondPart = false;
      while (true) {
         if (encoded.isEmpty()) break;
         position++;
         String piece = encoded.substring(position, position + pieceLength);
         char[] chars = piece.toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 106;
                  break;
               case 1:
                  mask = 50;
                  break;
               case 2:
                  mask = 56;
                  break;
               case 3:
                  mask = 51;
                  break;
               case 4:
                  mask = 18;
                  break;
               case 5:
                  mask = 82;
                  break;
               default:
                  mask = 50;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();
         position += pieceLength;
         if (position < encodedLength) {
            pieceLength = encoded.charAt(position);
         } else if (!secondPart) {
            encoded = "";
            encodedLength = encoded.length();
            pieceLength = 'D';
            position = -1;
            key = 60;
            secondPart = true;
         } else {
            break;
         }
      }
      STRINGS = strings;
   }

   public BlockValues(Block block) {
      this.block = block;
      this.typeName = block.getType().name();
      this.values = BlockUtil.getHitbox(block);
   }

   public int size() {
      return this.values.length;
   }

   public double[] valuesArray() {
      return this.values;
   }

   public double valueAt(int index) {
      boolean enabled = BlockHelper.isEnabled();

      try {
         if (enabled && index < 0 || index >= this.values.length) {
            throw new ArrayIndexOutOfBoundsException(
               String.format(STRINGS[17], this.typeName, this.values.length, index)
            );
         } else {
            return this.values[index];
         }
      } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
         throw passThrough(arrayIndexOutOfBoundsException);
      }
   }

   public int indexOfValue(double value) {
      boolean disabled = BlockHelper.isDisabled();
      int index = 0;

      while (index < this.values.length) {
         int comparison;
         try {
            double current = this.values[index];
            comparison = current > value ? 1 : current == value ? 0 : -1;
            if (disabled) {
               return comparison;
            }
         } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw passThrough(arrayIndexOutOfBoundsException);
         }

         if (comparison == 0) {
            return index;
         }

         index++;
         if (disabled) {
            break;
         }
      }

      return -1;
   }

   public boolean hasValueNotEqualTo(double target) {
      return Arrays.stream(this.values).anyMatch(value -> {
         boolean enabled = BlockHelper.isEnabled();

         try {
            return (value != target) == enabled;
         } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            throw passThrough(arrayIndexOutOfBoundsException);
         }
      });
   }

   public double onlyValue() {
      boolean enabled = BlockHelper.isEnabled();

      try {
         if (enabled && this.values.length != 1) {
            throw new IllegalArgumentException(STRINGS[10] + this.typeName + STRINGS[14]);
         } else {
            return this.values[0];
         }
      } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
         throw passThrough(arrayIndexOutOfBoundsException);
      }
   }

   public double firstValueChecked() {
      this.requireKey(STRINGS[6], false);
      return this.values[LOW_P];
   }

   public double secondValueChecked() {
      this.requireKey(STRINGS[2], false);
      return this.values[HIGH_R];
   }

   public double firstValueStrict() {
      this.requireKey(STRINGS[11], true);
      return this.values[LOW_O];
   }

   public double secondValueStrict() {
      this.requireKey(STRINGS[15], true);
      return this.values[HIGH_I];
   }

   public double firstValueFlagged() {
      this.requireKey(STRINGS[13], true);
      return this.values[LOW_N];
   }

   public double secondValueFlagged() {
      this.requireKey(STRINGS[5], true);
      return this.values[HIGH_M];
   }

   public double firstValueUnchecked() {
      this.requireKey(STRINGS[18], false);
      return this.values[LOW_H];
   }

   public double secondValueUnchecked() {
      this.requireKey(STRINGS[4], false);
      return this.values[HIGH_S];
   }

   public double firstValueNamed() {
      this.requireKey(STRINGS[0], false);
      return this.values[LOW_V];
   }

   public double secondValueNamed() {
      this.requireKey(STRINGS[16], false);
      return this.values[HIGH_T];
   }

   public double firstValueOnce() {
      this.requireKey(STRINGS[9], true);
      return this.values[LOW_K];
   }

   public double secondValueOnce() {
      this.requireKey(STRINGS[21], true);
      return this.values[HIGH_U];
   }

   public double firstValueLoose() {
      this.requireKey(STRINGS[8], true);
      return this.values[LOW_F];
   }

   public double secondValueLoose() {
      this.requireKey(STRINGS[12], true);
      return this.values[HIGH_B];
   }

   public double firstValueRaw() {
      this.requireKey(STRINGS[3], false);
      return this.values[LOW_A];
   }

   public double secondValueRaw() {
      this.requireKey(STRINGS[19], false);
      return this.values[HIGH_J];
   }

   public double firstValueTagged() {
      this.requireKey(STRINGS[7], true);
      return this.values[LOW_L];
   }

   public double secondValueTagged() {
      this.requireKey(STRINGS[1], true);
      return this.values[HIGH_Q];
   }

   // exact requires the type name to equal the key, otherwise it only has to contain it
   private void requireKey(String key, boolean exact) {
      boolean disabled = BlockHelper.isDisabled();
      boolean matches;

      try {
         if (disabled) {
            matches = exact;
         } else if (exact) {
            matches = this.typeName.equals(key);
         } else {
            matches = this.typeName.contains(key);
         }
      } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
         throw passThrough(arrayIndexOutOfBoundsException);
      }

      if (matches) {
         return;
      }

      throw new IllegalArgumentException(String.format(STRINGS[20], key, this.typeName));
   }

   public Block getBlock() {
      return this.block;
   }

   private static ArrayIndexOutOfBoundsException passThrough(ArrayIndexOutOfBoundsException exception) {
      return exception;
   }
}
