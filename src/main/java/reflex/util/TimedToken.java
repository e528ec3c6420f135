/*
 * Immutable record of a start time, end time and label, with value equality, a matching hash, a
 * time test against the system clock and a text form built from the string table. Equality and
 * hashing both read Environment.getMarker() first; the null-marker branch is the field-by-field
 * comparison that keeps equal tokens hashing alike.
 */
package reflex.util;

import java.io.Serializable;

class TimedToken implements Serializable
{
    private final long startTime;
    private final long endTime;
    private final String label;
    private static final String[] strings;
    
    /**
     * Without a marker, elapsed means the start time lies before the current millisecond and is
     * not -1: start 1000 at now 1500 gives true, start -1 gives false.
     */
    public boolean hasElapsed() {
        final String marker = Environment.getMarker();
        final long now = System.currentTimeMillis();
        if (marker != null) {
            return this.startTime != now;
        }
        return this.startTime < now && this.startTime != -1L;
    }
    
    public TimedToken(final long startTime, final long endTime, final String label) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.label = label;
    }
    
    public long getStartTime() {
        return this.startTime;
    }
    
    public long getEndTime() {
        return this.endTime;
    }
    
    public String getLabel() {
        return this.label;
    }
    
    @Override
    public boolean equals(final Object o) {
        final String marker = Environment.getMarker();
        if (marker == null) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof TimedToken)) {
                return false;
            }
        }
        // On the null-marker path o is already known to be a TimedToken here; canEqual lets a
        // subclass refuse equality with its parent.
        final TimedToken other = (TimedToken) o;
        final boolean canEqual = other.canEqual(this);
        if (marker != null) {
            if (canEqual) {
                return false;
            }
            return this.getLabel().equals(other.getLabel());
        }
        if (!canEqual) {
            return false;
        }
        // Times are compared exactly, then labels, with null equal only to null.
        if (this.getStartTime() != other.getStartTime()) {
            return false;
        }
        if (this.getEndTime() != other.getEndTime()) {
            return false;
        }
        final String label = this.getLabel();
        final String otherLabel = other.getLabel();
        return label == null ? otherLabel == null : label.equals(otherLabel);
    }
    
    /**
     * Subclasses that add state can override this to accept only their own type, keeping equals
     * symmetric.
     */
    protected boolean canEqual(final Object o) {
        return o instanceof TimedToken;
    }
    
    @Override
    public int hashCode() {
        final long startTime = this.getStartTime();
        final String marker = Environment.getMarker();
        int result = 1;
        // Each long is folded to an int by XORing its high 32 bits into the low ones, then mixed
        // in with multiplier 59; start 1, end 2 and a null label give 60, then 3542, then
        // 3542*59+43 = 209021.
        result = result * 59 + (int)(startTime >>> 32 ^ startTime);
        final long endTime = this.getEndTime();
        result = result * 59 + (int)(endTime >>> 32 ^ endTime);
        final String label = this.getLabel();
        // A null label contributes the constant 43, matching equals, which treats two null labels
        // as equal.
        result = result * 59 + ((marker == null && label == null) ? 43 : label.hashCode());
        if (marker != null) {
            BaseCheck.setMarker(new int[1]);
        }
        return result;
    }
    
    @Override
    public String toString() {
        return TimedToken.strings[0] + this.getStartTime() + TimedToken.strings[1] + this.getEndTime() + TimedToken.strings[2] + this.getLabel() + "";
    }
    
    // Decodes the XOR-encoded string table.
    static {
        final String[] array = new String[3];
        int n = 0;
        final String s = "";
        final int length = "".length();
        char c = '$';
        int index = -1;
        while (true) {
            if (s.isEmpty()) break;
            index++;
            final char[] charArray = s.substring(index, index + c).toCharArray();
            int pos = 0;
            do {
                final char mask;
                switch (pos % 7) {
                    case 0: {
                        mask = '\n';
                        break;
                    }
                    case 1: {
                        mask = '&';
                        break;
                    }
                    case 2: {
                        mask = '\b';
                        break;
                    }
                    case 3: {
                        mask = 'S';
                        break;
                    }
                    case 4: {
                        mask = '8';
                        break;
                    }
                    case 5: {
                        mask = '\u0015';
                        break;
                    }
                    default: {
                        mask = '[';
                        break;
                    }
                }
                // The per-position mask is XORed with 33 before being applied, so the effective
                // key repeats every seven characters.
                charArray[pos] = (char) (charArray[pos] ^ (33 ^ mask));
                pos++;
            } while (pos < charArray.length);
            array[n++] = new String(charArray).intern();
            if ((index += c) < length) {
                c = s.charAt(index);
                continue;
            }
            break;
        }
        strings = array;
    }
}
