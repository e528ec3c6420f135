package reflex.util;

/**
 * One timing of a Profiler: its name and the milliseconds it took.
 */
final class ProfilerTiming {

    final String name;

    /**
     * Elapsed milliseconds read from the profiler's stopwatch when dispatched.
     */
    final long millis;

    ProfilerTiming(String name, long millis) {
        this.name = name;
        this.millis = millis;
    }
}
