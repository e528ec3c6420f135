/*
 * Checks that CallRateWindow counts calls within a time span. updateAndCount returns the number of
 * calls in the current window, and a span of zero or a null unit is refused.
 */
package me.belrarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class CallRateWindowTest {
    private static final int LIMIT = 3;

    @Test
    void refusesPastItsLimitUntilTheWindowMovesOn() throws InterruptedException {
        CallRateWindow window = new CallRateWindow(200, TimeUnit.MILLISECONDS);
        int allowed = 0;
        for (int i = 0; i < 5; i++) {
            // The count climbs with each call, so only the first three of the five calls are at
            // most 3.
            if (window.updateAndCount() <= LIMIT) {
                allowed++;
            }
        }
        assertEquals(LIMIT, allowed);
        // After sleeping past the 200 ms span, the next call counts as 1 again.
        Thread.sleep(300);
        assertEquals(1, window.updateAndCount());
    }

    @Test
    void rejectsAnEmptyWindow() {
        assertThrows(IllegalArgumentException.class, () -> new CallRateWindow(0, TimeUnit.SECONDS));
        assertThrows(NullPointerException.class, () -> new CallRateWindow(1, null));
    }
}
