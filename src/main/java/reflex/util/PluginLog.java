package reflex.util;

import java.util.UUID;

import logging.Level2;
import rip.reflex.api.db.LogImpl;

/**
 * The API's log: each line goes to the plug-in's own log (the console and the day's file, which MySQL storage keeps in
 * reflex_logs). The run is this loading of the plug-in: when it began and an id of its own.
 */
class PluginLog implements LogImpl {

    private final Reflex plugin;
    /**
     * Both are fixed when this log is made, so they stay the same for the whole run.
     */
    private final long startTime = System.currentTimeMillis();
    private final String executionId = UUID.randomUUID().toString();

    PluginLog(Reflex plugin) {
        this.plugin = plugin;
    }

    @Override
    public long getStarttime() {
        return startTime;
    }

    @Override
    public String getExecutionID() {
        return executionId;
    }

    /** The message with its arguments put in as by String.format. */
    @Override
    public void log(Level2 level, String message, Object[] args) {
        // String.format throws IllegalFormatException on a message whose % specifiers do not fit
        // the arguments.
        plugin.log(level, String.format(message, args));
    }
}
