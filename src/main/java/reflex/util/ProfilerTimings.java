package reflex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The timings of the plug-in's Profilers: per profiler name, how often it ran and the milliseconds it took in all.
 */
final class ProfilerTimings {

    /**
     * Per name, [0] counts the entries and [1] sums their milliseconds. It is only touched under
     * the class lock.
     */
    private static final Map<String, long[]> TIMINGS = new HashMap<>();

    private ProfilerTimings() {
    }

    static synchronized void addEntry(ProfilerTiming entry) {
        long[] timing = TIMINGS.computeIfAbsent(entry.name, name -> new long[2]);
        timing[0]++;
        timing[1] += entry.millis;
    }
}
