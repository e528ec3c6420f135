package reflex.util;

import java.util.List;

/**
 * Outcome of comparing a sample with the reference buckets.
 */
public class AnalysisResult {
    /** Closest samples that are not marked valid. */
    public final int bad;
    /** Share (percent) of the closest samples that are not valid. */
    public final double total;
    public final List samples;
    public final int score;
    public final String notes;

    /**
     * Stores the values as given; samples keeps the caller's List, not a copy.
     */
    public AnalysisResult(int bad, double total, List samples, int score, String notes) {
        this.bad = bad;
        this.total = total;
        this.samples = samples;
        this.score = score;
        this.notes = notes;
    }
}
