/*
 * Wraps a mutable long as a Number whose arithmetic methods change the value in place and return
 * the same object for chaining. Several operations first call MathUtils.getGuards(); when it
 * returns null they leave the value untouched, and otherwise they check for overflow, clamp, or
 * require exact division. Exception messages come from MESSAGES, which the static initializer
 * builds once from two length-prefixed segments, each XORed with its own key.
 */
package reflex.util;

public class SafeLong extends Number
{
    private long value;
    private static final String[] MESSAGES;

    static {
        // Two packed segments of length-prefixed strings, each XOR-encoded with its own key
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first part in the first segment; each later length is read from the char
        // that follows a part.
        char partLength = '7';
        int key = 50;
        boolean lastSegment = false;
        int position = -1;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 105;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // When the first segment is used up, the loop reloads data, key and length for the
            // second segment and runs again; on the second pass it breaks.
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0017';
            key = 124;
            lastSegment = true;
            position = -1;
        }
        MESSAGES = decoded;
    }

    /**
     * The int literal boxes to Integer, not Long, so this call goes to the Integer constructor.
     */
    public SafeLong() {
        this(0);
    }

    public int intValue() {
        return this.toIntSafe();
    }

    public long longValue() {
        return this.value;
    }

    public float floatValue() {
        return this.value;
    }

    public double doubleValue() {
        return this.value;
    }

    /**
     * Unboxes after the null check; copy() reaches this constructor because its long argument
     * boxes to Long.
     */
    public SafeLong(final Long value) {
        this.value = (Long)Preconditions.requireNonNull(value, MESSAGES[0]);
    }

    public SafeLong(final Integer value) {
        this.value = (int)Preconditions.requireNonNull(value, MESSAGES[7]);
    }

    public SafeLong setValue(final long value) {
        this.value = value;
        return this;
    }

    public long getValue() {
        return this.value;
    }

    /**
     * Example: for 5,000,000,000 toIntExact fails, so the result is Integer.MAX_VALUE when guards
     * exist and 1 when they do not; a value such as -7 fits and comes back unchanged.
     */
    public int toIntSafe() {
        // Without guards the fallback is the sign; with guards it clamps to the int range
        int fallback = Long.compare(this.value, 0L);
        if (MathUtils.getGuards() != null) {
            if (fallback > 0) {
                fallback = Integer.MAX_VALUE;
            } else {
                fallback = fallback < 0 ? Integer.MIN_VALUE : 0;
            }
        }
        return this.toIntOr(fallback);
    }

    /**
     * Returns the exact int when the value fits and the given fallback otherwise, so it never
     * throws on overflow.
     */
    public int toIntOr(final int fallback) {
        try {
            return Math.toIntExact(this.value);
        }
        catch (ArithmeticException ex) {
            return fallback;
        }
    }

    public SafeLong add(final SafeLong safeLong) {
        return this.addAbs(safeLong.getValue());
    }

    /**
     * Adds the magnitude of amount, so addAbs(-3) on 10 gives 13. The check rejects any sum above
     * Long.MAX_VALUE before adding, which leaves the value unchanged when it throws.
     */
    public SafeLong addAbs(final long amount) {
        try {
            if (MathUtils.getGuards() == null) {
                return this;
            }
            if (this.value > Long.MAX_VALUE - Math.abs(amount) && Math.abs(amount) > 0L) {
                throw new ArithmeticException(MESSAGES[3] + Math.abs(amount));
            }
            this.value += Math.abs(amount);
        }
        catch (ArithmeticException ex) {
            // passThrough returns its argument, so the same ArithmeticException is rethrown.
            throw passThrough(ex);
        }
        try {
            return this;
        }
        catch (ArithmeticException ex2) {
            throw passThrough(ex2);
        }
    }

    public SafeLong addSaturated(final SafeLong safeLong) {
        return this.addAbsSaturated(safeLong.getValue());
    }

    /**
     * Uses the same check as addAbs, but instead of throwing it pins the value: Long.MAX_VALUE - 1
     * plus 5 becomes Long.MAX_VALUE.
     */
    public SafeLong addAbsSaturated(final long amount) {
        try {
            if (MathUtils.getGuards() == null) {
                return this;
            }
            if (this.value > Long.MAX_VALUE - Math.abs(amount) && Math.abs(amount) > 0L) {
                return this.setValue(Long.MAX_VALUE);
            }
            this.value += Math.abs(amount);
        }
        catch (ArithmeticException ex) {
            throw passThrough(ex);
        }
        try {
            return this;
        }
        catch (ArithmeticException ex2) {
            throw passThrough(ex2);
        }
    }

    public SafeLong subtract(final SafeLong safeLong) {
        return this.subtractAbs(safeLong.getValue());
    }

    /**
     * Plain subtraction of the magnitude, with no guard check and no clamp; 10 minus -4 gives 6.
     */
    public SafeLong subtractAbs(final long amount) {
        this.value -= Math.abs(amount);
        return this;
    }

    public SafeLong subtractSaturated(final SafeLong safeLong) {
        return this.subtractAbsSaturated(safeLong.getValue());
    }

    /**
     * Mirrors addAbsSaturated toward Long.MIN_VALUE: Long.MIN_VALUE + 2 minus 5 becomes
     * Long.MIN_VALUE.
     */
    public SafeLong subtractAbsSaturated(final long amount) {
        try {
            if (MathUtils.getGuards() == null) {
                return this;
            }
            if (this.value < Long.MIN_VALUE + Math.abs(amount) && Math.abs(amount) > 0L) {
                return this.setValue(Long.MIN_VALUE);
            }
            this.value -= Math.abs(amount);
        }
        catch (ArithmeticException ex) {
            throw passThrough(ex);
        }
        try {
            return this;
        }
        catch (ArithmeticException ex2) {
            throw passThrough(ex2);
        }
    }

    public SafeLong multiply(final SafeLong safeLong) {
        return this.multiplyBy(safeLong.getValue());
    }

    /**
     * Math.multiplyExact throws ArithmeticException on overflow before the assignment, so the old
     * value is kept when it fails. Unlike the add methods, this uses the sign of factor as given.
     */
    public SafeLong multiplyBy(final long factor) {
        this.value = Math.multiplyExact(this.value, factor);
        return this;
    }

    public SafeLong divide(final SafeLong safeLong) {
        return this.divideBy(safeLong.getValue());
    }

    /**
     * Allows only exact division: 12 divided by 3 gives 4, while 10 divided by 3 leaves a
     * remainder of 1 and throws with both operands in the message. The divisor passes through
     * requireNonZeroLong before the remainder is taken.
     */
    public SafeLong divideBy(final long divisor) {
        try {
            if (MathUtils.getGuards() == null) {
                return this;
            }
            if (this.value % Preconditions.requireNonZeroLong(divisor, MESSAGES[1]) != 0L) {
                throw new ArithmeticException(MESSAGES[4] + this.value + MESSAGES[6] + divisor);
            }
            this.value /= divisor;
        }
        catch (ArithmeticException ex) {
            throw passThrough(ex);
        }
        try {
            return this;
        }
        catch (ArithmeticException ex2) {
            throw passThrough(ex2);
        }
    }

    public SafeLong combine(final SafeLong safeLong) {
        return this.combineWith(safeLong.getValue());
    }

    /**
     * The divisor passes through requireNonZeroLong before being handed, with the current value,
     * to MathUtils.combine, whose result replaces the value.
     */
    public SafeLong combineWith(final long divisor) {
        this.value = MathUtils.combine(this.value, Preconditions.requireNonZeroLong(divisor, MESSAGES[5]));
        return this;
    }

    /**
     * Returns a separate SafeLong holding the same long, so a later in-place change to either
     * object does not affect the other.
     */
    public SafeLong copy() {
        return new SafeLong(this.value);
    }

    @Override
    public String toString() {
        return Long.toString(this.value);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.value);
    }

    private static ArithmeticException passThrough(final ArithmeticException ex) {
        return ex;
    }
}
