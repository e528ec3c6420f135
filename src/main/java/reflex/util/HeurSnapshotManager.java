/*
 * Keeps seven static lists of Sample objects, fills them from a storage backend, sorts them, and
 * scores a new sample against the list at index 6. resetAndSortBuckets rebuilds the list of
 * buckets and calls loadBuckets, which picks a loader by database type and parses stored byte
 * entries into each bucket. reportSnapshot serializes a sample to padded text lines and passes the
 * bytes through xorWithKey, which uses loadKey and deriveKey. It then fires a Bukkit event or
 * writes a data file, depending on the user level. Most methods branch on Sample.getFlags(), and
 * the static initializer fills the string table that supplies log text, separators, map keys and
 * the charset name.
 */
package reflex.util;

import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import me.belrarix.CipherParams;
import me.belrarix.Crypto;
import me.belrarix.GuardLevel;
import rip.reflex.annotations.RuntimeFlag;
import me.belrarix.Keys;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import rip.reflex.api.event.ReflexHeurSnapshotEvent;

public class HeurSnapshotManager {
    /**
     * Outer list of the seven buckets in fixed order; buildSnapshot reads position 6 and needs at
     * least seven entries, and getBuckets hands out this same list.
     */
    private static final ArrayList buckets;
    private static final ArrayList headerBucket;
    private static final ArrayList lineBucket;
    private static final ArrayList frameBucket;
    private static final ArrayList dataBucket;
    private static final ArrayList extraBucket;
    private static final ArrayList ruleBucket;
    private static final ArrayList infoBucket;
    /**
     * Public counter that buildSnapshot increments and then settles; the clamp at the end keeps it
     * from staying negative.
     */
    public static int sampleCount = 0;

    private static final String[] stringTable;

    private static Object cachedKey = null;

    private static final byte[] emptyBytes = new byte[0];

    /**
     * loadKey branches on the parity of this value and moves it by 3 at a time, which flips the
     * parity on each move.
     */
    private static int phase = -419293;

    public static void resetAndSortBuckets() {
        String[] flags = Sample.getFlags();
        // Inner lists are cleared before the outer one because the same static lists are re-added
        // just below; clearing only the outer list would keep old samples.
        buckets.forEach((Consumer<ArrayList>) ArrayList::clear);
        buckets.clear();
        buckets.add(headerBucket);
        buckets.add(lineBucket);
        buckets.add(frameBucket);
        buckets.add(dataBucket);
        buckets.add(extraBucket);
        buckets.add(ruleBucket);
        buckets.add(infoBucket);

        try {
            loadBuckets();
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }

        Iterator iterator = buckets.iterator();

        while(iterator.hasNext()) {
            ArrayList bucket = (ArrayList)iterator.next();
            // Each bucket is sorted ascending by Sample index; when flags are null, the first
            // bucket is sorted, the marker is set and the loop stops.
            bucket.sort(Comparator.comparingInt(Sample::getIndex));
            if (flags == null) {
                BaseCheck.setMarker(new int[4]);
                break;
            }
        }
    }

    private static byte[] xorWithKey(byte[] data) {
        String[] flags = Sample.getFlags();
        // The Crypto transform runs first. Then each byte is XORed with deriveKey() and its own
        // position, so the byte at index 3 gets deriveKey() ^ 3.
        byte[] transformed = Crypto.transform(data, (CipherParams) Casts.convert(loadKey()));

        for(int i = 0; i < transformed.length; ++i) {
            if (flags == null) {
                return transformed;
            }

            transformed[i] = (byte)(transformed[i] ^ deriveKey() ^ i);
        }

        return transformed.clone();
    }

    private static int deriveKey() {
        return (Integer)computeKeyValue();
    }

    @RuntimeFlag
    @GuardLevel(
            level = 2,
            mode = 4
    )
    private static Object loadKey() {
        String[] flags = Sample.getFlags();
        // Java's % keeps the dividend's sign, so the starting value -419293 gives parity -1, not
        // 1; the tests therefore compare with 0 rather than 1.
        int parity = phase % 2;
        if (flags != null) {
            if (parity == 0) {
                if (cachedKey instanceof CipherParams) {
                    // Moving back by 3 makes the parity odd again, so the recursive call takes the
                    // create branch at 115, which adds 3 back; recursion goes only one level deep.
                    phase -= 3;
                    return loadKey();
                }

                // placeholder key bytes
                byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
                cachedKey = keyBytes;

                return cachedKey;
            }

            // A new key replaces the cache and phase moves by 3, e.g. -419293 to -419290, so
            // parity becomes 0 and the check at 120 leaves the new key in place.
            cachedKey = Keys.create(new byte[0]);
            phase += 3;
            parity = phase % 2;
        }

        if (parity != 0) {
            cachedKey = new byte[0];
        }

        // A null cache falls back to the shared emptyBytes array.
        return cachedKey == null ? emptyBytes : cachedKey;
    }

    @RuntimeFlag
    private static Object computeKeyValue() {
        int offset = 8;
        String[] flags = Sample.getFlags();
        double totalEnergy = 5.0D;
        double factor = 7.0D;
        double computed = totalEnergy * factor - 2.0D;

        // With flags present, the loop counts 33 down to 25; without them it stops after one step
        // at 32.
        while(computed > 25.0D) {
            computed -= 1.0D;
            if (flags == null) {
                break;
            }
        }

        if (flags != null) {
            while(computed % 1.0D != 0.0D) {
                computed -= 5.0D;
            }
        }

        // For 25 the result is sqrt 5 minus 10 minus 10, giving -15, so the method returns -15 + 8
        // - 7 + 1 = -13. For 32 the cast truncates -14.34 to -14, giving -14.
        computed = Math.sqrt(computed) - 10.0D - 2.0D * totalEnergy;
        int shifted = (int)computed;
        return shifted + offset - (int)factor + 1;
    }

    @RuntimeFlag
    @GuardLevel(
            level = 2,
            mode = 4
    )
    public static byte[] serializeSnapshot(Sample snapshot) {
        String[] flags = Sample.getFlags();
        try {
            StringBuilder data = new StringBuilder();
            data.append(snapshot.getId()).append('\n');
            data.append(snapshot.isValid()).append('\n');
            // output aliases data so the whole text is normally encoded; with null flags it is
            // redirected to the first frame's line alone.
            StringBuilder output = data;
            Iterator iterator = snapshot.getValues().values().iterator();

            while(iterator.hasNext()) {
                ArrayList frame = (ArrayList)iterator.next();
                StringBuilder line = new StringBuilder("" + frame.get(0));
                if (flags == null) {
                    output = line;
                    break;
                }

                int fixed = 0;

                // fixed counts values after the first, so a five-value frame gets 4 values plus
                // 196 zeros, 201 in all. Frames longer than 201 values are kept whole, not cut.
                for(int i = 1; i < frame.size(); ++i) {
                    line.append(stringTable[28]).append(frame.get(i));
                    ++fixed;
                }

                // pad every line to 200 values
                while(fixed < 200) {
                    line.append(stringTable[15]).append(0.0);
                    ++fixed;
                }

                data.append(line.toString()).append('\n');
            }

            String content = output.toString();
            // The text is encoded with the charset named by stringTable[22] before the key
            // transform.
            return xorWithKey(content.getBytes(stringTable[22]));
        } catch (Exception e) {
            // Any failure is rethrown unchecked with the snapshot id, including an unknown charset
            // or get(0) on an empty frame.
            throw new RuntimeException(stringTable[17] + snapshot.getId() + "", e);
        }
    }

    private static void loadBuckets() throws MalformedURLException {
        String[] flags = Sample.getFlags();
        Updatable updatable;
        if (flags == null) {
            Reflex.getInstance().log(stringTable[3]);
        } else if (!Reflex.getInstance().isQuiet()) {
            Reflex.getInstance().log(stringTable[9]);
            Reflex.getInstance().log(stringTable[11]);
            Reflex.getInstance().log(stringTable[7]);
            Reflex.getInstance().log(stringTable[18]);
            Reflex.getInstance().log(stringTable[3]);
        }

        // The loader fills this map; its values are used as lists of byte arrays, one list per
        // key.
        HashMap data = new DefaultingMap(ArrayList::new);
        // With flags present, each case breaks after building its own loader. Otherwise control
        // falls through every case and updatable ends as null.
        switch(StorageTypeOrdinals.ORDINALS[Reflex.getInstance().getDatabaseType().ordinal()]) {
            case 1:
                updatable = new ZipDataUpdater(Reflex.getInstance().getDatabase(), Reflex.getInstance().getStorageContext(), stringTable[10], data);
                if (flags != null) {
                    break;
                }
                // fall through
            case 2:
                updatable = new JarResourceLoader(new File(Reflex.getInstance().getDataPath()), Reflex.getInstance().getStorageContext(), stringTable[12], false, data);
                if (flags != null) {
                    break;
                }
                // fall through
            default:
                updatable = null;
        }

        // When no update is available the cached copy is loaded; otherwise a full update runs.
        if (flags != null && !updatable.hasUpdate()) {
            updatable.loadCached();
        } else {
            updatable.update();
        }

        Object tlsDataBucket = null;
        boolean found = false;
        int i = 0;

        // Bucket i reads two keys built around the one-based number i + 1. Each byte entry is
        // decoded with the platform default charset, parsed and appended to that bucket.
        while(i < buckets.size()) {
            StringBuilder bucketKey = new StringBuilder();
            tlsDataBucket = ((List)data.get(bucketKey.append(stringTable[1]).append(i + 1).append(stringTable[4]).toString())).iterator();
            if (flags == null) {
                found = true;
                break;
            }

            Iterator entries = (Iterator)tlsDataBucket;
            while(entries.hasNext()) {
                byte[] snap = (byte[])entries.next();
                ((ArrayList)buckets.get(i)).add(Sample.parse(new String(snap)));
            }

            StringBuilder tlsSummaryKey = new StringBuilder();
            entries = ((List)data.get(tlsSummaryKey.append(stringTable[8]).append(i + 1).append(stringTable[6]).toString())).iterator();

            while(entries.hasNext()) {
                byte[] tlsData = (byte[])entries.next();
                ((ArrayList)buckets.get(i)).add(Sample.parse(new String(tlsData)));
            }

            ++i;
        }

        if (!found) {
            i = 0;
        }

        // empty every bucket except the last one
        while(true) {
            if (found) {
                ((ArrayList)tlsDataBucket).clear();
                ++i;
                if (flags == null) {
                    break;
                }

                found = false;
                continue;
            }

            if (i >= buckets.size() - 1) {
                Reflex.getInstance().setStorageResult(updatable.status());
                break;
            }

            tlsDataBucket = buckets.get(i);
            found = true;
        }

        if (flags == null || !Reflex.getInstance().isQuiet()) {
            Reflex.getInstance().log(stringTable[19]);
        }
    }

    private static byte readByteConstant() {
        // Byte.valueOf parses decimal text in -128..127 and throws NumberFormatException
        // otherwise.
        return Byte.valueOf(stringTable[2]);
    }

    public static void reportSnapshot(boolean forceWrite, Sample snapshot, Player player, int userLevel) {
        String[] flags = Sample.getFlags();
        // Level 0 returns before any serialization work.
        if (userLevel == 0) {
            return;
        }

        byte[] raw = serializeSnapshot(snapshot);
        if (flags == null) {
            if (userLevel != 1 || forceWrite) {
                return;
            }
        } else {
            // With flags present, every level from 1 up fires the event. The file is written for
            // level 2 always, for level 3 only when forced, and for level 4 only when not forced.
            // Levels 1, 5 and higher, and negative levels never write.
            if (userLevel >= 1) {
                // Listeners get a clone, so changes they make to it don't reach the bytes written
                // below.
                Bukkit.getPluginManager().callEvent(new ReflexHeurSnapshotEvent(player, forceWrite, snapshot.getId(), raw.clone()));
            }

            if (userLevel != 2) {
                if (userLevel == 3) {
                    if (!forceWrite) {
                        return;
                    }
                } else if (userLevel != 4 || forceWrite) {
                    return;
                }
            }
        }

        writeSnapshotFile(snapshot.getId(), raw);
    }

    private static void writeSnapshotFile(String id, byte[] raw) {
        try {
            // Files.write with default options creates the file or truncates an existing one, so a
            // repeated id overwrites its earlier snapshot.
            Files.write(Reflex.getInstance().getDataFile(stringTable[13] + id).toPath(), raw);
        } catch (Exception e) {
            throw new RuntimeException(stringTable[27] + raw.length + stringTable[14] + id, e);
        }

    }

    public static AnalysisResult buildSnapshot(Sample snapshot) {
        String[] flags = Sample.getFlags();
        if (flags == null) {
            sampleCount = buckets.size() + 7;
        } else if (buckets.size() < 7) {
            // With fewer than seven buckets, the result is empty: zero counts, a null list and
            // empty notes.
            return new AnalysisResult(0, 0.0, null, 0, "");
        } else {
            ++sampleCount;
        }

        ArrayList snapshots = new ArrayList<>();
        float total = 0.0F;
        // Position 6 is the bucket that loadBuckets leaves filled; both the learner and its result
        // learn from it.
        ArrayList ruleBucket = (ArrayList)buckets.get(6);
        DistanceSampleLearner learner = new DistanceSampleLearner(snapshot);
        learner.learn(ruleBucket);
        learner.update();
        Result result = learner.getResult();
        FrequencyMap frequencyMap = result.getSource();
        frequencyMap.update();
        result.learn(ruleBucket);
        result.update();
        Sample[] resultSamples = result.getSlots();
        float[] weights = frequencyMap.getWeights();
        // With flags present the validity test is inverted, so badCount counts slots that are not
        // valid.
        int badCount = (int)Arrays.stream(resultSamples).filter((sample) -> {
            String[] sampleFlags = Sample.getFlags();
            boolean valid = sample.isValid();
            if (sampleFlags != null) {
                valid = !valid;
            }
            return valid;
        }).count();
        snapshots.addAll(Arrays.asList(resultSamples));

        int newCount = -1;
        for(int i = 0; i < resultSamples.length; ++i) {
            boolean valid = resultSamples[i].isValid();
            if (flags == null) {
                newCount = valid ? 1 : 0;
                break;
            }

            if (!valid) {
                // Weights of slots that are not valid are summed; e.g. 60 and 55 give 115, which
                // the clamp below caps at 100.
                total += frequencyMap.getWeight(resultSamples[i]);
            }
        }

        if (newCount < 0) {
            total = Math.max(0.0F, Math.min(100.0F, total));
            // sampleCount was just incremented, so this returns it to its earlier value; 0 becomes
            // 1 and then 0 again, and -2 ends at 0.
            newCount = Math.max(0, sampleCount - 1);
        }

        sampleCount = newCount;
        // snapshots already holds the slot references copied at 369, so it keeps them after these
        // resets.
        learner.clearSamples();
        frequencyMap.reset();
        result.reset();
        return new AnalysisResult(badCount, total, snapshots, learner.getScore(), learner.getNotes());
    }

    public static void shutdownOnTamper(String cause, ReflexException exception) {
        String[] flags = Sample.getFlags();
        logError(stringTable[25]);
        logError(stringTable[5]);
        logError(stringTable[24] + cause);
        logError(" ");

        StackTraceElement[] stackTrace = exception.getStackTrace();
        if (flags != null) {
            // Only stack frames whose text contains stringTable[26] are logged, each with the
            // stringTable[0] prefix.
            for (StackTraceElement element : stackTrace) {
                String frame = element.toString();
                if (frame.contains(stringTable[26])) {
                    logError(stringTable[0] + frame);
                }
            }
        }

        logError(" ");
        logError(stringTable[20]);
        logError(stringTable[16]);
        logError(stringTable[21]);
        // After the messages, the plugin is disabled through Bukkit's plugin manager.
        Bukkit.getPluginManager().disablePlugin(Reflex.getInstance());
    }

    public static void logError(String message) {
        // Writes straight to standard error with a fixed prefix, outside the plugin's own log
        // method.
        System.err.println(stringTable[23] + message);
    }

    public static ArrayList<ArrayList<Sample>> getBuckets() {
        // Returns the live static list, so callers share and can change the buckets that the reset
        // and load methods rebuild.
        return buckets;
    }

    static {
        String[] data = new String[29];
        int elementsIndex = 0;
        String dataString = "";
        int dataLength = dataString.length();
        // '\b' is char 8, so the first chunk is 8 characters long. Each later chunk's length is
        // read from the character just before it.
        int partLength = '\b';
        int position = -1;
        int key = 53;
        boolean lastBlock = false;

        while(true) {
            if (dataString.isEmpty()) break;
            ++position;
            // position starts at -1 and is incremented first, so the first chunk starts at 0;
            // later increments skip the length character.
            char[] chars = dataString.substring(position, position + partLength).toCharArray();
            int index = 0;

            do {
                int mask;
                // The mask repeats every seven positions, so index 7 reuses the mask for index 0,
                // which is 50.
                switch(index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 111;
                }

                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while(index < chars.length);

            data[elementsIndex++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = dataString.charAt(position);
                continue;
            }

            if (lastBlock) {
                break;
            }

            // second block of the table
            dataString = "";
            dataLength = dataString.length();
            // The second block starts again with its own first-chunk length, 17, and key 52.
            // lastBlock ends the loop once that block is used up.
            partLength = 17;
            position = -1;
            key = 52;
            lastBlock = true;
        }

        stringTable = data;
        // The bucket lists are created after the table because static finals must all be assigned
        // in this initializer.
        buckets = new ArrayList<>();
        headerBucket = new ArrayList<>();
        lineBucket = new ArrayList<>();
        frameBucket = new ArrayList<>();
        dataBucket = new ArrayList<>();
        extraBucket = new ArrayList<>();
        ruleBucket = new ArrayList<>();
        infoBucket = new ArrayList<>();
    }
}
