/*
 * Buffers log records in an AsyncAppender that passes each write on to a WriterAppender delegate.
 * Dispatched work runs as an asynchronous Bukkit scheduler task owned by the plugin.
 */
package reflex.util;

import org.bukkit.Bukkit;

import logging.AsyncAppender;
import logging.Formatter;
import logging.LogRecord;
import logging.WriterAppender;

// extended AsyncAppender with custom dispatch() method
class AsyncLogAppender extends AsyncAppender {

    final Reflex reflex;

    AsyncLogAppender(Reflex reflex, WriterAppender delegate, int bufferCapacity) {
        super(delegate, bufferCapacity);
        this.reflex = reflex;
    }

    @Override
    public void doAppend(LogRecord record, Formatter formatter) {
        super.doAppend(record, formatter);
    }

    @Override
    protected void dispatch(Runnable task) {
        // The task owner is the Reflex singleton, not the stored reflex field. The task runs on a
        // Bukkit async worker thread, not the main server thread.
        Bukkit.getScheduler().runTaskAsynchronously(Reflex.getInstance(), task);
    }
}
