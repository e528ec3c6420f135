package me.belrarix;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation with a guard level and mode, retained at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface GuardLevel {
    /**
     * Neither member has a default, so every use must give both.
     */
    int level();

    int mode();
}
