/*
 * Holds named integer constants for zero through eight, with a private constructor so the class is
 * never instantiated.
 */
package reflex.util;

public final class LevelConstants {

    public static final int
            ZERO = 0,
            ONE = 1,
            TWO = 2,
            THREE = 3,
            FOUR = 4,
            FIVE = 5,
            SIX = 6,
            SEVEN = 7,
            EIGHT = 8
    ;

    private LevelConstants() { }

}
