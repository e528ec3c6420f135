/*
 * A BufferedReader over the given reader that also keeps a reference to the ReaderOwner it was
 * created for.
 */
package reflex.util;

import java.io.BufferedReader;
import java.io.Reader;

class BufferedReaderWrapper extends BufferedReader {
   final ReaderOwner owner;

   public BufferedReaderWrapper(ReaderOwner owner, Reader reader) {
      super(reader);
      this.owner = owner;
   }
}
