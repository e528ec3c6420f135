package reflex.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rip.reflex.api.db.DataImpl;

/**
 * The file-backed twin of DataUpdater: the data and its hash are kept in two files in a folder instead of the database.
 */
class FileFetcher extends DataUpdater {

    FileFetcher(File folder, String baseUrl, String path, boolean enabled) {
        super(new FileData(new File(folder, path)), baseUrl, path);
        this.setEnabled(enabled);
    }

    static final class FileData implements DataImpl {
        private final File dataFile;
        private final File hashFile;

        FileData(File dataFile) {
            this.dataFile = dataFile;
            // The hash lies beside the data file, e.g. rules.json and rules.json.hash.
            this.hashFile = new File(dataFile.getPath() + ".hash");
        }

        @Override
        public void saveData(String hash, byte[] data) {
            try {
                // Data is written before the hash, so a failure between the two leaves new data
                // beside the old hash.
                Files.createDirectories(this.dataFile.getAbsoluteFile().getParentFile().toPath());
                Files.write(this.dataFile.toPath(), data);
                Files.write(this.hashFile.toPath(), hash.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public boolean contains() {
            // With only one of the two files present, nothing counts as stored.
            return this.dataFile.isFile() && this.hashFile.isFile();
        }

        @Override
        public byte[] getData() {
            try {
                return Files.readAllBytes(this.dataFile.toPath());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String getHash() {
            try {
                // Read back as UTF-8, exactly as saveData wrote it, without trimming.
                return new String(Files.readAllBytes(this.hashFile.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
