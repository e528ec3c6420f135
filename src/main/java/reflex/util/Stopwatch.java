/*
 * Tracks a start timestamp in epoch milliseconds and reports the time elapsed since it, counting
 * one tick as 50 ms. The add and subtract methods shift the start by the magnitude of their
 * argument, while the raw variants keep its sign. The static guards array, filled when the class
 * loads, changes how hasElapsedMillis and hasElapsedTicks turn a comparison into a boolean.
 */
package reflex.util;

import java.io.Serializable;

public class Stopwatch implements Serializable
{
    private static final int KEY_LOW = 128319532;
    private static final int KEY_HIGH = -578162988;
    private long startTime;
    private static BaseCheck[] guards;

    public Stopwatch(final long startTime) {
        this.startTime = startTime;
    }

    public Stopwatch() {
        this(System.currentTimeMillis());
    }

    public Stopwatch addMillis(final long millis) {
        this.startTime += Math.abs(millis);
        return this;
    }

    /**
     * Moving the start later shortens the measured elapsed time; addTicks(-2) still moves it 100
     * ms later.
     */
    public Stopwatch addTicks(final long ticks) {
        this.startTime += Math.abs(ticks * 50L);
        return this;
    }

    public Stopwatch addSeconds(final long seconds) {
        this.startTime += Math.abs(seconds * 1000L);
        return this;
    }

    public Stopwatch subtractMillis(final long millis) {
        this.startTime -= Math.abs(millis);
        return this;
    }

    public Stopwatch subtractTicks(final long ticks) {
        this.startTime -= Math.abs(ticks) * 50L;
        return this;
    }

    public Stopwatch subtractSeconds(final long seconds) {
        this.startTime -= Math.abs(seconds * 1000L);
        return this;
    }

    public Stopwatch addRawMillis(final long millis) {
        this.startTime += millis;
        return this;
    }

    public Stopwatch addRawTicks(final long ticks) {
        this.startTime += ticks * 50L;
        return this;
    }

    /**
     * Raw variants keep the sign, so addRawSeconds(-2) moves the start 2000 ms earlier.
     */
    public Stopwatch addRawSeconds(final long seconds) {
        this.startTime += seconds * 1000L;
        return this;
    }

    public boolean hasElapsedMillis(final long millis) {
        // Without guards this is true whenever the elapsed time differs from millis
        int result = Long.compare(this.elapsedMillis(), millis);
        if (getGuards() != null) {
            // With guards set, the result is true once the elapsed time reaches millis: an elapsed
            // 1000 against 1000 compares to 0 and yields true.
            result = result >= 0 ? 1 : 0;
        }
        return (result & 1) != 0;
    }

    public boolean hasElapsedTicks(final long ticks) {
        int result = Long.compare(this.elapsedTicks(), ticks);
        if (getGuards() != null) {
            result = result >= 0 ? 1 : 0;
        }
        return (result & 1) != 0;
    }

    public long elapsedMillis() {
        return System.currentTimeMillis() - this.startTime;
    }

    /**
     * Integer division drops partial ticks, so 149 ms counts as 2 ticks.
     */
    public long elapsedTicks() {
        return this.elapsedMillis() / 50L;
    }

    public long getStart() {
        return this.startTime;
    }

    public Stopwatch setStart(final long startTime) {
        // Values of 0 or below restart at the current time. reset passes the current clock, which
        // is above 0, so it does not loop back into reset.
        if (startTime < 1L) {
            this.reset();
            return this;
        }
        this.startTime = startTime;
        return this;
    }

    public Stopwatch reset() {
        this.setStart(System.currentTimeMillis());
        return this;
    }

    public static void setGuards(final BaseCheck[] guards) {
        Stopwatch.guards = guards;
    }

    public static BaseCheck[] getGuards() {
        return Stopwatch.guards;
    }

    private static logging.LogException passThrough(final logging.LogException ex) {
        return ex;
    }
    
    static {
        // guards is still null when the class initializes, so an array of four null slots is
        // installed before any caller can read it.
        if (getGuards() == null) {
            setGuards(new BaseCheck[4]);
        }
    }
}
