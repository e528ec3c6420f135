/*
 * Contract for a log sink with a start time and execution ID; init and off default to doing
 * nothing.
 */
package rip.reflex.api.db;

import logging.Level2;

public interface LogImpl {

    long getStarttime();

    String getExecutionID();

    void log(Level2 level, String message, Object[] args);

    default void init() {

    }

    default void off() {

    }
}
