/*
 * Turns text made of alternating number and unit runs into a total in milliseconds. parse splits
 * the text into runs of one character class, pairs each number run with the run after it,
 * validates both, and looks the unit up in the static units map. The pairs are then walked in
 * reverse to add each converted amount to totalMillis and to check unit order. totalMillis lives
 * on the instance and is never reset, so calling parse again on the same parser adds to the
 * earlier total.
 */
package reflex.util;

import com.google.common.primitives.Ints;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DurationParser {

    public static void main(String[] args) {
        DurationParser parser = new DurationParser();
        parser.parse(strings[3]);
    }

    private long totalMillis = 0;

    public DurationParser() {}

    public DurationParser parse(final String text) {
        StringBuilder builder = new StringBuilder();
        List<String> matches = new ArrayList<>();
        Boolean last = null;
        int lastState = -1;

        for (char c : text.toCharArray()) {
            if (!contains(c, new char[] {})) {
                throw new IllegalArgumentException(strings[0] + c);
            }

            boolean isDigit = contains(c, new char[] {});

            if (last == null) last = isDigit;

            if (isDigit == last) builder.append(c);
            else {
                last = isDigit;

                matches.add(builder.toString());
                builder = new StringBuilder();
                builder.append(c);

                if (lastState != -1) {
                    int state = isDigit ? 1 : 0;

                    if (lastState == state) {
                        throw new IllegalArgumentException(strings[4]);
                    }

                    lastState = state;
                }
            }
        }

        matches.add(builder.toString());

        // Runs must come as number and unit pairs; an odd count is rejected, including the single
        // empty run that empty text leaves.
        if (!(matches.size() % 2 == 0)) {
            throw new IllegalArgumentException(strings[5]);
        }

        List<Map.Entry<String, String>> matchPairs = new ArrayList<>();
        String[] pair = new String[2];

        // Groups runs two by two: a third run flushes the held pair and starts a new one, so [a,
        // b, c, d] yields (a, b) here and (c, d) after the loop. The even count checked above
        // guarantees that the last pair is complete.
        matches.forEach(m -> {
            if (pair[0] == null) {
                pair[0] = m;
            } else if (pair[1] == null) {
                pair[1] = m;
            } else {
                matchPairs.add(new AbstractMap.SimpleEntry<>(pair[0], pair[1]));

                pair[0] = m;
                pair[1] = null;
            }
        });

        matchPairs.add(new AbstractMap.SimpleEntry<>(pair[0], pair[1]));

        List<Map.Entry<Integer, DurationUnit>> pairs = new ArrayList<>();

        matchPairs.forEach(p -> {
            if (Ints.tryParse(p.getKey()) == null) {
                throw new IllegalArgumentException(strings[2]);
            }

            // The second run must not be a number and must be a known unit key. Ints.tryParse
            // returns null for text that is not numeric or is out of int range, so the key check
            // above also rejects numbers too large for an int.
            if (Ints.tryParse(p.getValue()) != null || !units.containsKey(p.getValue())) {
                throw new IllegalArgumentException(strings[2]);
            }

            pairs.add(
                    new AbstractMap.SimpleEntry<>(
                            Integer.valueOf(p.getKey()),
                            units.get(p.getValue())
                    )
            );
        });

        // After reversal the last pair in the text is checked first. For text pairs A then B, B is
        // seen first and A's unit ordinal must be at least B's, or the loop below throws. Equal
        // units are allowed.
        Collections.reverse(pairs);

        // A one-element array lets the lambda carry the previous unit between iterations.
        DurationUnit[] lastUnit = new DurationUnit[] { null };

        pairs.forEach(p -> {
            totalMillis += p.getValue().convert(p.getKey(), DurationUnit.MILLISECONDS);

            if (lastUnit[0] == null)
                lastUnit[0] = p.getValue();
            else if (lastUnit[0].ordinal() > p.getValue().ordinal()) {
                throw new IllegalArgumentException(strings[1]);
            } else lastUnit[0] = p.getValue();
        });

        return this;
    }

    public long getTotalMillis() { return totalMillis; }

    private boolean contains(char c, char[] array) {
        for (char x : array) if (x == c) return true;
        return false;
    }

    private static final HashMap<String, DurationUnit> units = new HashMap<>();
    private static final String[] strings;

    static  {
        String[] s = new String[6];
        int count = 0;
        String e = "";
        int key = 23;
        char size = 14;
        int index = -1;

        // Decodes the string table; each chunk is preceded by its length, two blocks with their own keys.
        while (true) {
            if (e.isEmpty()) break;
            index++;
            char[] chunk = e.substring(index, index + size).toCharArray();

            for (int t = 0; t < chunk.length; t++)
                if (t % 7 == 0) chunk[t] = (char) (chunk[t] ^ (key ^ 50));
                else if (t % 7 == 1) chunk[t] = (char) (chunk[t] ^ (key ^ 70));
                else if (t % 7 == 2) chunk[t] = (char) (chunk[t] ^ (key ^ 56));
                else if (t % 7 == 3) chunk[t] = (char) (chunk[t] ^ (key ^ 78));
                else if (t % 7 == 4) chunk[t] = (char) (chunk[t] ^ (key ^ 16));
                else if (t % 7 == 5) chunk[t] = (char) (chunk[t] ^ (key ^ 38));
                else chunk[t] = (char) (chunk[t] ^ (key ^ 6));

            s[count++] = new String(chunk).intern();

            if ((index += size) < e.length()) {
                size = e.charAt(index);
                continue;
            }

            // The second block ends the loop; after the first block, the reset below makes the
            // same loop run over the next block with key 89.
            if (key == 89) break;

            e = "";
            size = 22;
            index = -1;
            key = 89;
        }

        strings = s;

        units.put("", DurationUnit.SECONDS);
        units.put("", DurationUnit.MINUTES);
        units.put("", DurationUnit.HOURS);
        units.put("", DurationUnit.DAYS);
        units.put("", DurationUnit.WEEKS);
        units.put("", DurationUnit.MONTHS);
        units.put("", DurationUnit.YEARS);
    }

}
