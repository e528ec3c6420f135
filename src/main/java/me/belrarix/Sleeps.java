/*
 * Blocking sleep helpers; the TimeUnit overload converts to milliseconds and delegates.
 */
package me.belrarix;

import java.util.concurrent.TimeUnit;

public class Sleeps {

    public static void sleep(long duration, TimeUnit timeUnit) {
        sleep(timeUnit.toMillis(duration));
    }

    public static void sleep(long duration) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException interrupted) {
            // Restores the interrupt flag so callers can still detect the interruption.
            Thread.currentThread().interrupt();
        }
    }

}
