/*
 * Six byte constants, each a single power of two from 1 (BIT_0) to 32 (BIT_5), usable as bit
 * masks.
 */
package reflex.util;

public class Flags {
    public static final byte BIT_5 = 32;
    public static final byte BIT_4 = 16;
    public static final byte BIT_1 = 2;
    public static final byte BIT_0 = 1;
    public static final byte BIT_2 = 4;
    public static final byte BIT_3 = 8;
}
