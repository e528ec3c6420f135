package me.belrarix;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation with an enabled flag, retained at runtime.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface TypeFlag {
    boolean enabled();
}
