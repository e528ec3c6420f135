/*
 * Integer run-state codes: -1 marks an error, and 0 through 4 mark lifecycle stages.
 */
package me.belrarix;

public class StatusCodes {

    public static final int ERROR = -1;

    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;
    public static final int DONE = 4;

}
