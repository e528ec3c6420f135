/*
 * Keeps three tunable limits, horizontal, vertical and reach, each starting at 20.0, alongside an
 * accumulator and a stopwatch, and pairs a debug log line with pausing or resuming the registered
 * checks. reportStart logs both limits and pauses checks, while reportStop logs the horizontal
 * limit and resumes them, so calling reportStart without a later reportStop leaves the checks
 * paused. Only reach can be changed after construction.
 */
package reflex.util;

import java.util.List;

import logging.Level2;

public class ReachTracker {
    private final Accumulator accumulator;
    private final Stopwatch stopwatch;
    private final Reflex plugin;
    private double horizontal;
    private double vertical;
    private double reach;
    private static final String[] strings;

    /**
     * Returns the same field as getHorizontal.
     */
    public double getHorizontalSpeed() {
        return this.horizontal;
    }

    private void reportStart() {
        final boolean enabled = Profiler.isUninitialized();
        this.plugin.log(Level2.DEBUG, ReachTracker.strings[0] + MathUtils.format(this.vertical) + ReachTracker.strings[1] + MathUtils.format(this.horizontal) + "");
        // When the profiler is initialized the loop stops after the first check, so only one check
        // is paused.
        for (final BaseCheck cheat : (List<BaseCheck>) CheatRegistry.getCheats()) {
            cheat.pause();
            if (!enabled) {
                break;
            }
        }
    }

    private void reportStop() {
        final boolean enabled = Profiler.isUninitialized();
        this.plugin.log(Level2.DEBUG, ReachTracker.strings[2] + MathUtils.format(this.horizontal) + "");
        // Mirrors reportStart: with the profiler initialized only the first registered check is
        // resumed.
        for (final BaseCheck cheat : (List<BaseCheck>) CheatRegistry.getCheats()) {
            cheat.resume();
            if (!enabled) {
                break;
            }
        }
    }

    public ReachTracker(final Reflex plugin) {
        this.accumulator = new Accumulator(100);
        this.stopwatch = new Stopwatch();
        // All three limits start at 20.0; only reach has a setter.
        this.horizontal = 20.0;
        this.vertical = 20.0;
        this.reach = 20.0;
        this.plugin = plugin;
    }

    public double getHorizontal() {
        return this.horizontal;
    }

    public double getVertical() {
        return this.vertical;
    }

    public double getReach() {
        return this.reach;
    }

    public void setReach(final double reach) {
        this.reach = reach;
    }

    // Decodes the XOR-encoded string table.
    static {
        final String[] array = new String[3];
        int n = 0;
        final String s = "";
        final int length = "".length();
        char c = ' ';
        int index = -1;
        while (true) {
            if (s.isEmpty()) break;
            index++;
            // Each entry is the c characters after index, and the character just past the chunk
            // gives the length of the next entry.
            final char[] charArray = s.substring(index, index + c).toCharArray();
            int pos = 0;
            do {
                final char mask;
                switch (pos % 7) {
                    case 0: {
                        mask = ' ';
                        break;
                    }
                    case 1: {
                        mask = 'F';
                        break;
                    }
                    case 2: {
                        mask = '7';
                        break;
                    }
                    case 3: {
                        mask = 'U';
                        break;
                    }
                    case 4: {
                        mask = '{';
                        break;
                    }
                    case 5: {
                        mask = 'z';
                        break;
                    }
                    default: {
                        mask = '>';
                        break;
                    }
                }
                // Each char is XORed with 96 combined with a mask chosen by position modulo 7, so
                // the effective key pattern repeats every seven characters.
                charArray[pos] = (char) (charArray[pos] ^ (96 ^ mask));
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
