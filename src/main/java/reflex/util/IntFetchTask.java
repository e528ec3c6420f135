/*
 * Runs an HTTP POST through HttpPostTask, parses the whole response as an integer and stores it in
 * slot 0 of the caller's array; the stream passes through unwrapped.
 */
package reflex.util;

import java.io.InputStream;

class IntFetchTask extends HttpPostTask
{
    final int[] result;
    final DataUpdater owner;
    
    IntFetchTask(final DataUpdater owner, final String url, final String body, final int[] result) {
        super(url, body);
        this.owner = owner;
        this.result = result;
    }
    
    @Override
    protected void onInput(final InputStream inputStream) {
        this.result[0] = Integer.parseInt(Casts.readAll(inputStream));
    }
    
    @Override
    protected InputStream wrapInput(final InputStream inputStream) {
        return inputStream;
    }
}
