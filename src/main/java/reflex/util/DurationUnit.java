package reflex.util;

// units of DurationParser, from the smallest to the largest (a month is 30 days, a year 365)
public enum DurationUnit {
    MILLISECONDS(1L),
    SECONDS(1000L),
    MINUTES(60_000L),
    HOURS(3_600_000L),
    DAYS(86_400_000L),
    WEEKS(7 * 86_400_000L),
    MONTHS(30 * 86_400_000L),
    YEARS(365 * 86_400_000L);

    private final long millis;

    DurationUnit(final long millis) {
        this.millis = millis;
    }

    // the amount, given in this unit, expressed in the target unit
    public long convert(final long amount, final DurationUnit target) {
        // Multiplies before dividing, so the result truncates toward zero. For example, 90 SECONDS
        // in MINUTES is 90000 / 60000 = 1.
        return amount * millis / target.millis;
    }
}
