/*
 * Turns a WriterAppender into a queued one: doAppend only queues the record and formatter as a
 * pair, and run, on whatever thread dispatch gives it, takes pairs in order and writes them
 * through the delegate. Subclasses decide how dispatch runs the loop. The constructor also flips
 * the shared WriterAppender enabled flag unless BaseCheck holds a marker.
 */
package logging;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import reflex.util.BaseCheck;

public abstract class AsyncAppender extends Appender implements Runnable
{
    private final WriterAppender delegate;

    private final BlockingQueue queue;

    public AsyncAppender(WriterAppender aDelegate, int savedRecordCount) {
        boolean oldState = WriterAppender.isDisabled();
        delegate           = aDelegate;
        // A count of -1 gives an unbounded queue; any other count sets a fixed capacity, which
        // ArrayBlockingQueue requires to be positive.
        queue              = savedRecordCount == -1 ? new  LinkedBlockingQueue<>(): new ArrayBlockingQueue<>(savedRecordCount);
        // The queue is assigned before this so that run never sees it unset.
        dispatch(this);
        if(BaseCheck.getMarker() != null) return;
        WriterAppender.setEnabled(!oldState);
    }

    public void run()
    {
        // Read once, so the exit on interrupt follows the flag's value when the loop started.
        boolean enabled = WriterAppender.isEnabled();
        while (delegate != null) try {
            // take blocks until a pair arrives; slot 0 holds the record and slot 1 the formatter,
            // as doAppend builds it.
            final Object[] next = (Object[])queue.take();
            delegate.doAppend((LogRecord)next[0], (Formatter)next[1]);
        } catch (InterruptedException e) {
            new RuntimeException(strings2[0], e).printStackTrace();
            // An interrupt stops the loop only when the flag was enabled; otherwise the thread
            // keeps taking records.
            if (enabled) break;
        }
    }

    @Override
    public void doAppend(LogRecord record, Formatter formatter) {
        // offer never blocks: on a bounded queue that is full the record is refused and the caller
        // gets a RuntimeException.
        if(!queue.offer(new Object[]{ record,formatter })) throw new RuntimeException(strings2[1]);
    }

    protected abstract void dispatch(Runnable r);
    private static final String[] strings2;
    // decodes the packed message table
    static {
        // Same chunked decoding as in SecretCipher: the first chunk is 13 characters, later
        // lengths come from the character before each chunk, and each character is XORed with 126
        // ^ mask.
        String[] executor = new String[2];
        int offset = 0;
        String t = "";
        int length = "".length();
        char c = '\r';
        int position = -1;
        while (true) {
            if (t.isEmpty()) break;
            position++;
            char[] chars = t.substring(position, position + c).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0: mask = 91; break;
                    case 1: mask = 85; break;
                    case 2: mask = 10; break;
                    case 3: mask = 91; break;
                    case 4: mask = 5; break;
                    case 5: mask = 119; break;
                    default: mask = 3; break;
                }
                chars[index] = (char) (chars[index] ^ (126 ^ mask));
            }
            executor[offset++] = new String(chars).intern();
            if ((position += c) < length) {
                c = t.charAt(position);
                continue;
            }
            break;
        }
        strings2 = executor;
    }
}
