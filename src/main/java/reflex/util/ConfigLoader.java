/*
 * Loads a FileConfiguration from the plugin's data file and records a hash of the loaded text. If
 * the file is missing, a bundled resource is copied into place first. load calls resolveFile,
 * which returns null when that copy fails, and each failure is reported through the instance's
 * sendMessage with an entry of the R table. The static initializer fills the R table and both name
 * constants once, before any method can run.
 */
package reflex.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigLoader {

    public static final int HASH_SEED = -1659450857;

    public static final String SECONDARY_NAME;
    public static final String PRIMARY_NAME;
    private static int lastHash = 0;
    /**
     * Message and path table built by the static block; index 3 is the data file name and index 5
     * the bundled resource name, both passed to the instance.
     */
    private final static String[] R;

    public static boolean load(final Reflex instance,
                               final FileConfiguration config) {
        // With a zero guard, resolveFile still runs, but load then returns true without reading
        // the file or changing lastHash.
        final int guard = TextUtil.guardValue();
        final File file = resolveFile(instance);
        if (guard == 0) return true;

        if (file == null) {
            instance.sendMessage(R[0]);
            return false;
        }

        try {
            config.load(file);
            // The hash of the re-serialized configuration is what getLastHash reports; a failed
            // load leaves the previous value, which is 0 before any successful load.
            lastHash = config.saveToString().hashCode();
            return true;

        } catch (IOException | InvalidConfigurationException ex) {

            instance.sendMessage(R[1]);
            instance.sendMessage(R[7]);
            ex.printStackTrace();

            return false;
        }
    }

    private static File resolveFile(Reflex instance) {
        int state = TextUtil.getState();
        final File file = instance.getDataFile(R[3]);
        // A nonzero state returns the file without the copy step, so the returned file may not
        // exist on disk.
        if (state != 0) return file;
        if (!file.exists()) {
            try (InputStream inputStream = instance.getResource(R[5])) {
                FileUtils.copyInputStreamToFile(inputStream, file);
            } catch (
                    IOException ex) {
                instance.sendMessage(R[2]);
                ex.printStackTrace();

                return null;
            }
        }
        return file;
    }

    public static int getLastHash() {
        return lastHash;
    }

    // Decodes the string table from two encoded sources.
    static {
        // Reads length-prefixed parts: the char just before each part gives its length, and the
        // first length is preset. Each char is XORed with base ^ key, where key cycles through
        // seven values by position, so position 0 of the first source uses 113 ^ 44 = 93. After
        // the first source the loop switches once to the second, with its own preset length and
        // base. The array holds eight entries, so a ninth part would throw.
        String[] flatArray = new String[8];
        int last = 0;
        String basis = "";
        int basisLength = "".length();
        char partLength = 'W';
        int offset = -1;
        int base = 113;
        boolean secondSource = false;
        while (true) {
            if (basis.isEmpty()) break;
            offset++;
            char[] ch = basis.substring(offset, offset + partLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 2;
                        break;
                    case 4:
                        key = 80;
                        break;
                    case 5:
                        key = 85;
                        break;
                    default:
                        key = 104;
                        break;
                }
                ch[k] = (char) (ch[k] ^ (base ^ key));
                k++;
            } while (k < ch.length);
            flatArray[last++] = new String(ch).intern();
            if ((offset += partLength) < basisLength) {
                partLength = basis.charAt(offset);
                continue;
            }
            if (!secondSource) {
                basis = "";
                basisLength = "".length();
                partLength = '\u0017';
                offset = -1;
                base = 26;
                secondSource = true;
                continue;
            }
            break;
        }
        R = flatArray;
        PRIMARY_NAME = R[6];
        SECONDARY_NAME = R[4];
    }
}
