package reflex.util;

import java.io.InputStream;

class IntFetchTask extends FetchTask
{
    final int[] result;
    final FileFetcher owner;
    
    IntFetchTask(final FileFetcher owner, final String s, final String s2, final int[] result) {
        super(s, s2);
        this.owner = owner;
        this.result = result;
    }
    
    @Override
    protected void readStream(final InputStream inputStream) {
        this.result[0] = Integer.parseInt(Casts.readAll(inputStream));
    }
    
    @Override
    protected InputStream openStream(final InputStream inputStream) {
        return inputStream;
    }
}
