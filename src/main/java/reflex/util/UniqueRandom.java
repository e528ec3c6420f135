/*
 * A Random whose overridden generators avoid returning a value twice. Each result is checked
 * against a per-type list of values this instance has already returned, and a repeat is replaced
 * by drawing again through recursion. The lists live in valuesByClass, keyed by the boxed class of
 * the value, and nothing in this class removes entries from them. Recursion that goes too deep to
 * find a fresh value is reported as OutOfMemoryError instead of StackOverflowError. Every instance
 * built through either constructor is appended to one shared static list.
 */
package reflex.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class UniqueRandom extends Random {
    /**
     * Shared across all instances; each constructor call appends the new object, and nothing here
     * removes entries.
     */
    private static final List instances;
    /**
     * Maps the runtime class of a returned value (Integer, Long, Double, Float or byte[]) to the
     * list of values of that type returned so far.
     */
    private final ConcurrentHashMap valuesByClass = new ConcurrentHashMap<>();
    private static final String[] messages;

    public UniqueRandom(final long seed) {
        super(seed);
        UniqueRandom.getInstances().add(this);
    }
    
    public UniqueRandom() {
        // Seeds from the current time in milliseconds, so two instances made in the same
        // millisecond produce identical sequences.
        this(System.currentTimeMillis());
    }
    
    public byte[] nextByteArray(final int arraySize) {
        final int[] guards = MathUtils.getGuards();
        final byte[] bytes = new byte[arraySize];
        int i = 0;
        while (i < bytes.length) {
            if (guards == null) {
                return bytes;
            }
            // Each byte is drawn as a sign and a magnitude: true gives 0 to 127 and false gives 0
            // down to -128, so zero can come from both branches. super.nextInt skips this class's
            // own nextInt, so single bytes are not recorded as Integers.
            bytes[i] = (byte)(this.nextBoolean() ? super.nextInt(128) : (-super.nextInt(129)));
            ++i;
            if (guards == null) {
                break;
            }
        }
        try {
            if (guards == null || this.isRecorded(bytes)) {
                return this.nextByteArray(arraySize);
            }
        } catch (StackOverflowError ex) {
            throw new OutOfMemoryError(messages[0]);
        }
        // The finished array is stored in the list kept under byte[].class.
        return this.record(bytes);
    }

    @Override
    public int nextInt(final int bound) {
        final int[] guards = MathUtils.getGuards();
        // The draw comes straight from Random; the override only filters the result.
        final int value = super.nextInt(bound);
        try {
            final boolean recorded = this.isRecorded(value);
            if (guards == null) {
                return recorded ? 1 : 0;
            }
            if (recorded) {
                // A repeat draws again by recursion; with bound 3, once 0, 1 and 2 are recorded
                // every draw repeats, the stack overflows and the caller sees OutOfMemoryError.
                return this.nextInt(bound);
            }
        } catch (StackOverflowError ex) {
            throw new OutOfMemoryError(messages[0]);
        }
        return this.record(value);
    }

    @Override
    public int nextInt() {
        final int[] guards = MathUtils.getGuards();
        final int value = super.nextInt();
        try {
            final boolean recorded = this.isRecorded(value);
            if (guards == null) {
                return recorded ? 1 : 0;
            }
            if (recorded) {
                // Same recursive redraw as the bounded version, but over the full int range, where
                // repeats are far rarer.
                return this.nextInt();
            }
        } catch (StackOverflowError ex) {
            throw new OutOfMemoryError(messages[0]);
        }
        return this.record(value);
    }

    @Override
    public long nextLong() {
        final int[] guards = MathUtils.getGuards();
        final long value = super.nextLong();
        try {
            if (guards == null || this.isRecorded(value)) {
                return this.nextLong();
            }
        } catch (StackOverflowError ex) {
            // This generator reports messages[1], while the others report messages[0].
            throw new OutOfMemoryError(messages[1]);
        }
        return this.record(value);
    }

    @Override
    public double nextDouble() {
        final int[] guards = MathUtils.getGuards();
        final double value = super.nextDouble();
        try {
            if (guards == null || this.isRecorded(value)) {
                return this.nextDouble();
            }
        } catch (StackOverflowError ex) {
            throw new OutOfMemoryError(messages[0]);
        }
        return this.record(value);
    }

    @Override
    public float nextFloat() {
        final int[] guards = MathUtils.getGuards();
        final float value = super.nextFloat();
        try {
            if (guards == null || this.isRecorded(value)) {
                return this.nextFloat();
            }
        } catch (StackOverflowError ex) {
            throw new OutOfMemoryError(messages[0]);
        }
        return this.record(value);
    }
    
    private <T> boolean isRecorded(final T value) {
        // contains compares with equals on the boxed value and scans the list linearly, so each
        // check costs more as more values are returned.
        return this.listForClass(value.getClass()).contains(value);
    }
    
    private <T> T record(final T value) {
        // The value is boxed here, so its class matches the key that isRecorded looked up.
        final List values = this.listForClass(value.getClass());
        values.add(value);
        return value;
    }
    
    private <T> List listForClass(final Class<T> type) {
        // The list for a type is created the first time that type is seen, and only while
        // MathUtils.getGuards() is non-null.
        if (MathUtils.getGuards() != null) {
            if (!this.valuesByClass.containsKey(type)) {
                this.valuesByClass.put(type, new ArrayList<T>());
            }
        }
        return (List) this.valuesByClass.get(type);
    }
    
    public static List getInstances() {
        // Returns the live shared list, not a copy, so callers see every registered instance.
        return UniqueRandom.instances;
    }

    public ConcurrentHashMap getValuesByClass() {
        // Returns the live map, so callers can inspect or clear the recorded values directly.
        return this.valuesByClass;
    }
    
    static {
        // decodes the string table: each entry is a length char followed by that many masked chars
        final String[] decoded = new String[2];
        int count = 0;
        final String encoded = "";
        final int encodedLength = encoded.length();
        int partLength = '1';
        int position = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            ++position;
            final char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 56;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                // Each char is XORed with 26 combined with a mask that repeats every seven
                // positions.
                chars[index] = (char) (chars[index] ^ (26 ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        messages = decoded;
        // Static initialization finishes before any constructor runs, so this list exists before
        // the first instance adds itself.
        instances = new ArrayList();
    }
}
