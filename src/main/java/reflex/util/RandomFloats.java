/*
 * Supplies a float picked uniformly from NaN and the two infinities using one shared
 * SplittableRandom, with an error message decoded once when the class loads.
 */
package reflex.util;

import java.util.SplittableRandom;

public class RandomFloats {

    private static final SplittableRandom random = new SplittableRandom();

    private static final String errorMessage = decode("");

    /**
     * Returns NaN, positive infinity or negative infinity at random.
     */
    public static float randomSpecialFloat() {
        switch (random.nextInt(3)) {
            case 0:
                return Float.NaN;
            case 1:
                return Float.POSITIVE_INFINITY;
            case 2:
                return Float.NEGATIVE_INFINITY;
            default:
                // nextInt(3) only yields 0 to 2, so this branch cannot run; it exists because
                // every path of the method must return or throw.
                throw new UnknownError(errorMessage);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Each character is XORed with 78 combined with a mask value that repeats every seven
            // positions.
            chars[i] = (char) (chars[i] ^ (78 ^ mask(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position) {
            case 0:
                return 68;
            case 1:
                return 58;
            case 2:
                return 64;
            case 3:
                return 1;
            case 4:
                return 87;
            case 5:
                return 64;
            default:
                return 2;
        }
    }

}
