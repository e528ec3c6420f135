package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A player's sample compared with the reference (rule) bucket. Both series labels come from a hidden table
 * (LabelConstants), so here they are one key.
 */
class HeuristicsTest {

    /**
     * Both labels share one list, so every index is compared twice, once per label.
     */
    private static Sample sample(String name, boolean valid, double... series) {
        ArrayList<Double> values = new ArrayList<>();
        for (double value : series) {
            values.add(value);
        }
        HashMap map = new HashMap();
        map.put(LabelConstants.firstLabel, values);
        map.put(LabelConstants.secondLabel, values);
        return new Sample(name, map, valid);
    }

    @BeforeEach
    void emptyBuckets() {
        // The buckets are static and shared across tests, so each test starts with them emptied.
        HeurSnapshotManager.getBuckets().clear();
    }

    @Test
    void sampleAgainstBucketsGivesAnalysisResult() {
        // no buckets loaded: an empty result
        AnalysisResult none = HeurSnapshotManager.buildSnapshot(sample("p1", true, 0, 0));
        assertEquals(0, none.bad);
        // With no buckets, samples is null, not an empty list.
        assertNull(none.samples);

        ArrayList buckets = HeurSnapshotManager.getBuckets();
        // Seven buckets make index 6 exist; the rule samples go there.
        for (int i = 0; i < 7; i++) {
            buckets.add(new ArrayList<Sample>());
        }
        // Against the player's zeros, per index the closest value is held by:
        // 0: s1, 1: s1, 2: s1 s2, 3: s1 s2 s3, 4: s2, 5: s3 -> matches 4, 3, 2, 0, counted for both labels: 8, 6, 4, 0.
        Sample s1 = sample("s1", false, 0, 0, 0, 0, 9, 9);
        Sample s2 = sample("s2", true, 5, 5, 0, 0, 0, 9);
        Sample s3 = sample("s3", true, 5, 5, 5, 0, 9, 0);
        Sample s4 = sample("s4", true, 5, 5, 5, 5, 5, 5);
        ArrayList rules = (ArrayList) buckets.get(6);
        rules.addAll(List.of(s1, s2, s3, s4));
        // 300 valid samples far away (distance 12000), never the closest
        for (int i = 0; i < 300; i++) {
            rules.add(sample("f" + i, true, 1000, 1000, 1000, 1000, 1000, 1000));
        }

        AnalysisResult result = HeurSnapshotManager.buildSnapshot(sample("p1", true, 0, 0, 0, 0, 0, 0));
        // the three closest in order of their share of the matches: 8/18, 6/18, 4/18; only s1 is not valid
        assertEquals(List.of(s1, s2, s3), result.samples);
        assertEquals(1, result.bad);
        // total is the invalid samples' share of matches as a percent. Only s1 is invalid: 100 * 8
        // / 18 ≈ 44.44.
        assertEquals(800.0 / 18, result.total, 1e-4);
        // Sorted by distance (36, 38, 48, 60, then 12000 each), the valid ones counted per 100 ranks give the
        // buckets 0, 100, 100, 100: mean 75 outside 200..265 (2), deviation 50 / mean 75 = 0.67 outside 0.8..1.4 (1),
        // skewness (4 / 6) * (-375000 / 50^3) = -2 below 1 (2), nearest / farthest = 36 / 12000 below 0.15 (2);
        // 99 and 303 valid samples in the first 100 and 500 add nothing. The notes are hidden (emptied) texts.
        assertEquals(7, result.score);
        assertEquals("", result.notes);
    }

    @Test
    void twoRuleSamplesStillGiveTheLearnersResult() {
        // of two samples' match counts, the third highest is the lower one again
        DistanceSampleLearner learner = new DistanceSampleLearner(sample("p1", true, 0, 0));
        // Two rule samples, fewer than the three that the ranking takes.
        learner.learn(new ArrayList<>(List.of(sample("s1", true, 0, 0), sample("s2", true, 0, 5))));
        learner.update();
        assertNotNull(learner.getResult());
    }

    @Test
    void snapshotReportStopsOnHiddenCharsetName() {
        // serializeSnapshot: content.getBytes(stringTable[22]) with the entry null (HeurSnapshotManager.java:191),
        // before the ReflexHeurSnapshotEvent is fired (:311) or the file written (:325)
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> HeurSnapshotManager.reportSnapshot(false, sample("s9", true, 1, 2), null, 2));
        // The NullPointerException arrives wrapped as the cause.
        assertInstanceOf(NullPointerException.class, e.getCause());
    }
}
