/*
 * Shared byte, int and long constants for zero, one and a high flag value.
 */
package Reflex;

public interface Defaults
{
    int COUNT_ZERO = 0;
    long OFFSET_ZERO = 0L;

    byte FLAG_ZERO_A = 0,FLAG_ZERO_C = 0,
    FLAG_NONE = 0,
    FLAG_ONE = 1,
    FLAG_ONE_ALT = FLAG_ONE;
    byte FLAG_HIGH = 64;
}
