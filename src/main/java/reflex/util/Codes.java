/*
 * Five public int constants that name the values zero through four for use elsewhere.
 */
package reflex.util;

public class Codes
{
    public static final int valueZero = 0;
    public static final int valueOne = 1;
    public static final int valueTwo = 2;
    public static final int valueThree = 3;
    public static final int valueFour = 4;
}
