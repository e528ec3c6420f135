/*
 * A subclass supplies compute, and callers run it through tryCompute, which turns any Exception
 * into a null result after printing a fixed message and the stack trace. close does nothing, so
 * instances can be used in try-with-resources without extra cleanup.
 */
package reflex.util;

public abstract class SafeComputation implements AutoCloseable
{
    private static final String message;
    
    public abstract Object compute();
    
    /**
     * A null return is ambiguous: either compute threw or compute itself returned null. Throwables
     * that are not Exceptions still propagate.
     */
    public Object tryCompute() {
        try {
            return this.compute();
        }
        catch (Exception ex) {
            System.out.println(SafeComputation.message);
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void close() {

    }

    static {
        // Decoded once when the class loads and shared by every instance.
        message = decode("".toCharArray(), 79);
    }

    // Decodes an XOR-encoded string in place
    private static String decode(final char[] chars, final int seed) {
        int pos = 0;
        do {
            // A zero-length array returns at once without being indexed.
            if (chars.length == 0) break;
            int key;
            switch (pos % 7) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 5;
                    break;
                default:
                    key = 58;
                    break;
            }
            // Each char is XORed with the seed combined with a key chosen by position modulo 7.
            chars[pos] = (char) (chars[pos] ^ (seed ^ key));
            pos++;
        } while (pos < chars.length);
        return new String(chars).intern();
    }
}
