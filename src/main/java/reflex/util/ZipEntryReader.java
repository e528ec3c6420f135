/*
 * Reads a ZIP archive held in memory and passes each entry, with its full uncompressed content, to
 * the consumer given at construction. extract is the public entry point and rethrows any
 * IOException unchecked. The work is a single pass over a ZipInputStream, which a state value read
 * once at the start can end early.
 */
package reflex.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipEntryReader implements Closeable {
    private final byte[] data;
    private final BiConsumer consumer;

    public void extract() {
        try {
            this.extractEntries();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Hands every entry of the archive together with its content to the consumer.
    private void extractEntries() throws IOException {
        // Read only once; any nonzero value returns before an entry's content is read and without
        // calling close.
        int state = TextUtil.getState();
        ByteArrayInputStream input = new ByteArrayInputStream(this.data);
        ZipInputStream zipInput = new ZipInputStream(input);
        ZipEntry entry = null;
        byte[] buffer = new byte[1024];

        while((entry = zipInput.getNextEntry()) != null) {
            if (state != 0) {
                return;
            }

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int read;
            do {
                // read returns -1 at the end of the current entry, which ends the copy for that
                // entry; the 1024-byte buffer is reused for every entry.
                if ((read = zipInput.read(buffer)) <= 0) {
                    break;
                }

                output.write(buffer, 0, read);
                if (state != 0) {
                    break;
                }
            } while(state == 0);

            // Each entry is delivered only after its whole content is buffered, so the consumer
            // always receives complete byte arrays.
            this.consumer.accept(entry, output.toByteArray());
            output.close();
        }

        this.close();
    }

    @Override
    public void close() {
    }

    public ZipEntryReader(byte[] data, BiConsumer consumer) {
        this.data = data;
        this.consumer = consumer;
    }
}
