/*
 * Writes a plain-text diagnostic dump into the plugin's data folder and builds the memory-usage
 * table that goes into it. writeDumpFile opens a timestamped file and writes sections framed by
 * separator lines. It inserts the table from buildStatsReport, then lists the stack traces of live
 * threads whose frames contain a marker string. buildStatsReport walks the registries, packet
 * caches, per-player data, random pools and heuristic sample buckets, counting entries and
 * estimating their sizes through measureSize, and ends with JVM heap figures from getMemoryStats.
 * Both methods read Profiler's state, which changes how far their loops run, and writeDumpFile may
 * update that state at the end.
 */
package reflex.util;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class DiagnosticReport {

    private static final String lineSeparator;
    private static final String headerLabel;
    private static final String footerLabel;
    /**
     * Total estimated size from the latest setLastSize call, read back by getLastSize; starts at
     * zero.
     */
    private static long lastSize;
    /**
     * Table of 33 strings filled once by the static block; every label and fixed piece of report
     * text is read from it by index.
     */
    private static final String[] strings;

    static {
        // Decodes the two packed string pools into the string table
        String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 5;
        int offset = -1;
        int key = 117;
        boolean secondPool = false;
        // Each pass XORs one part of the current pool with key ^ mask, where mask cycles through
        // seven values by character position, then interns the result into the next table slot.
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            final char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            boolean checkFirst = chars.length > 1;
            while (!checkFirst || index < chars.length) {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 78;
                        break;
                    }
                    case 1: {
                        mask = 1;
                        break;
                    }
                    case 2: {
                        mask = 6;
                        break;
                    }
                    case 3: {
                        mask = 75;
                        break;
                    }
                    case 4: {
                        mask = 65;
                        break;
                    }
                    case 5: {
                        mask = 40;
                        break;
                    }
                    default: {
                        mask = 68;
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
                checkFirst = true;
            }
            decoded[count++] = new String(chars).intern();
            // The char right after a part gives the next part's length; once the offset passes the
            // pool's end, the first pool hands over to the second with key 6 and a part length of
            // 5, and finishing the second pool ends the loop.
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPool) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = 5;
            offset = -1;
            key = 6;
            secondPool = true;
        }
        // The three label fields are bound only after the table is complete, because they are read
        // from it.
        strings = decoded;
        headerLabel = DiagnosticReport.strings[6];
        footerLabel = DiagnosticReport.strings[26];
        lineSeparator = DiagnosticReport.strings[19];
        DiagnosticReport.lastSize = 0L;
    }

    /**
     * Returns the absolute path of the dump file, also when the thread section stopped early.
     */
    public static String writeDumpFile() {
        final boolean uninitialized = Profiler.isUninitialized();
        final String folder = Reflex.getInstance().getDataFolder().getPath();
        final StringBuilder sb = new StringBuilder();
        String concat = folder;
        if (!folder.endsWith("")) {
            concat = folder + "";
        }
        // The name is the folder, a fixed prefix, the current epoch milliseconds and a fixed
        // suffix, so dumps made in different milliseconds get different files.
        final File dumpFile = new File(sb.append(concat).append(DiagnosticReport.strings[25]).append(System.currentTimeMillis()).append(DiagnosticReport.strings[27]).toString());
        // An existing file with the same name is deleted only when the profiler is not
        // uninitialized.
        if (!uninitialized) {
            if (dumpFile.exists()) {
                dumpFile.delete();
            }
        }
        final String absolutePath = dumpFile.getAbsolutePath();
        try (final FileWriter fileWriter = new FileWriter(dumpFile)) {
            fileWriter.append(DiagnosticReport.lineSeparator);
            fileWriter.append('\n');
            fileWriter.append(DiagnosticReport.strings[15]);
            fileWriter.append(DiagnosticReport.lineSeparator);
            fileWriter.append('\n');
            fileWriter.append(buildStatsReport());
            fileWriter.append(DiagnosticReport.lineSeparator);
            fileWriter.append('\n');
            fileWriter.append(DiagnosticReport.strings[21]);
            fileWriter.append(DiagnosticReport.lineSeparator);
            fileWriter.append('\n');
            // The header's first label is padded to 50 chars so thread names and their frames line
            // up in two columns below it.
            fileWriter.append(TextUtil.pad(DiagnosticReport.strings[20], 50)).append(DiagnosticReport.strings[11]);
            fileWriter.append(DiagnosticReport.strings[23]);
            int dumpedThreads = 0;
            boolean aborted = false;
            // Only threads with at least one frame whose text contains the marker string are
            // written; when uninitialized, the loop stops at the first thread.
            for (final Thread thread : Thread.getAllStackTraces().keySet()) {
                final StackTraceElement[] stackTrace = thread.getStackTrace().clone();
                if (uninitialized) {
                    // leaves the loop without writing the footer
                    aborted = true;
                    break;
                }
                if (stackTrace.length == 0) {
                    continue;
                }
                boolean found = false;
                for (final StackTraceElement element : stackTrace) {
                    if (element.toString().contains(DiagnosticReport.strings[32])) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    continue;
                }
                ++dumpedThreads;
                fileWriter.append(TextUtil.pad(thread.getName(), 50)).append(stackTrace[0].toString()).append('\n');
                if (stackTrace.length > 1) {
                    // Frames after the first are indented by 50 blanks and capped at 75 per
                    // thread, e.g. a 200-frame trace prints frames 0 to 74 while a 3-frame trace
                    // prints all 3.
                    for (int j = 1; j < Math.min(75, stackTrace.length); ++j) {
                        fileWriter.append(TextUtil.pad("", 50)).append(stackTrace[j].toString()).append('\n');
                    }
                }
                fileWriter.append('\n');
            }
            if (!aborted) {
                fileWriter.append(DiagnosticReport.lineSeparator);
                fileWriter.append('\n');
                // The footer gives how many threads matched the marker.
                fileWriter.append(String.valueOf(dumpedThreads)).append(DiagnosticReport.strings[28]);
                fileWriter.append(DiagnosticReport.lineSeparator);
                fileWriter.flush();
                fileWriter.close();
            }
        } catch (Exception ex) {
            // Any write failure is rethrown unchecked with the cause attached, so callers need no
            // throws clause.
            throw new RuntimeException(DiagnosticReport.strings[17], ex);
        }
        // With a marker set, the profiler state is left as it was; otherwise it is set to the
        // opposite of the uninitialized flag read on entry.
        if (BaseCheck.getMarker() != null) {
            return absolutePath;
        }
        Profiler.setInitialized(!uninitialized);
        return absolutePath;
    }

    /**
     * Each row holds a label, an entry count and an estimated byte size, with the first two
     * columns padded to 50 chars.
     */
    public static String buildStatsReport() {
        // When init is false, most loops below stop after their first element, so the counts they
        // report are partial.
        final boolean init = Profiler.isInitialized();
        final StringBuilder sb = new StringBuilder();
        int checkCount = 0;
        long checkSize = 0L;
        final Iterator<BaseCheck> checks = CheatRegistry.getCheats().iterator();
        while (true) {
            if (checks.hasNext()) {
                // the checks (and the plug-in below) keep no data of their own: their state is in PlayerData
                final BaseCheck check = checks.next();
                if (!init) {
                    break;
                }
                if (init) {
                    continue;
                }
                BaseCheck.setMarker(new int[3]);
            }
            break;
        }
        // The tracker count starts with the number of cache map entries, and its size with the
        // whole map's estimate; each cache's entries are added on top, e.g. 2 entries holding 3
        // and 4 items give 2 + 3 + 4 = 9.
        int trackerCount = PacketUtil.getValueCaches().size();
        long trackerSize = DiagnosticReport.measureSize(PacketUtil.getValueCaches());
        final Iterator<PacketValueCache> caches = PacketUtil.getValueCaches().values().iterator();
        int carried;
        while (true) {
            if (caches.hasNext()) {
                final PacketValueCache packetValueCache = caches.next();
                carried = trackerCount + packetValueCache.getCache().size();
                if (!init) {
                    break;
                }
                trackerCount = carried;
                trackerSize += measureSize(packetValueCache.getCache());
                if (init) {
                    continue;
                }
            }
            // After a full pass carried is reset, so recordCount starts at zero; an early exit
            // instead hands the partial carried value on to recordCount.
            carried = 0;
            break;
        }
        int recordCount = carried;
        int historyCount = 0;
        int cacheCount = 0;
        int pendingCount = 0;
        long recordSize = 0L;
        long historySize = 0L;
        long cacheSize = 0L;
        long pendingSize = 0L;
        // Records and cache of each online player are counted and sized through PlayerData.of.
        final Iterator<? extends Player> players = Bukkit.getOnlinePlayers().iterator();
        int dataCount;
        while (true) {
            if (players.hasNext()) {
                final PlayerData playerData = PlayerData.of(players.next());
                recordCount += playerData.getRecords().size();
                recordSize += measureSize(playerData.getRecords());
                cacheCount += playerData.getCache().size();
                cacheSize += measureSize(playerData.getCache());
                // PlayerData keeps its history and pending entries among its values (getCache)
                dataCount = pendingCount;
                if (!init) {
                    break;
                }
                pendingCount = dataCount;
                if (init) {
                    continue;
                }
            }
            // dataCount becomes the size of the player data map only when the loop runs to its
            // end; an early exit leaves it equal to pendingCount.
            dataCount = PlayerData.getDataMap().size();
            break;
        }
        final long dataSize = DiagnosticReport.measureSize(PlayerData.getDataMap());
        final int keyCount = CheatRegistry.getKeyMap().size();
        final long keySize = DiagnosticReport.measureSize(CheatRegistry.getKeyMap());
        int valueCount = 0;
        long valueSize = 0L;
        // Random pools follow the tracker pattern: value maps are summed per instance, and
        // sampleStart is reset to zero after a full pass.
        final Iterator<UniqueRandom> randoms = UniqueRandom.getInstances().iterator();
        int sampleStart;
        while (true) {
            if (randoms.hasNext()) {
                final UniqueRandom uniqueRandom = randoms.next();
                sampleStart = valueCount + uniqueRandom.getValuesByClass().size();
                if (!init) {
                    break;
                }
                valueCount = sampleStart;
                valueSize += DiagnosticReport.measureSize(uniqueRandom.getValuesByClass());
                if (init) {
                    continue;
                }
            }
            sampleStart = 0;
            break;
        }
        int sampleCount = sampleStart;
        long sampleSize = 0L;
        // With init false, continue buckets moves on after each bucket's first sample, so only one
        // sample per bucket is counted.
        buckets:
        for (final List<Sample> list : HeurSnapshotManager.getBuckets()) {
            for (final Sample sample : list) {
                sampleCount += sample.getValues().size();
                sampleSize += DiagnosticReport.measureSize(sample.getValues());
                if (!init) {
                    continue buckets;
                }
                if (!init) {
                    break;
                }
            }
            if (!init) {
                break;
            }
        }
        // The totals add all ten rows; sizes are kept as long so that many int estimates can be
        // summed.
        final int totalCount = checkCount + trackerCount + recordCount + historyCount + cacheCount + pendingCount + keyCount + valueCount + sampleCount + dataCount;
        final long totalSize = checkSize + trackerSize + recordSize + historySize + cacheSize + pendingSize + keySize + valueSize + sampleSize + dataSize;
        final long[] memoryStats = getMemoryStats();
        sb.append(TextUtil.pad(DiagnosticReport.strings[0], 50)).append(TextUtil.pad(DiagnosticReport.strings[8], 50)).append(DiagnosticReport.strings[4]);
        sb.append(DiagnosticReport.strings[2]);
        sb.append(TextUtil.pad(DiagnosticReport.strings[3], 50)).append(TextUtil.pad(String.valueOf(checkCount), 50)).append(String.valueOf(checkSize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[9], 50)).append(TextUtil.pad(String.valueOf(trackerCount), 50)).append(String.valueOf(trackerSize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[30], 50)).append(TextUtil.pad(String.valueOf(recordCount), 50)).append(String.valueOf(recordSize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[16], 50)).append(TextUtil.pad(String.valueOf(historyCount), 50)).append(String.valueOf(historySize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[18], 50)).append(TextUtil.pad(String.valueOf(cacheCount), 50)).append(String.valueOf(cacheSize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[31], 50)).append(TextUtil.pad(String.valueOf(pendingCount), 50)).append(String.valueOf(pendingSize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[7], 50)).append(TextUtil.pad(String.valueOf(dataCount), 50)).append(String.valueOf(dataSize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[1], 50)).append(TextUtil.pad(String.valueOf(keyCount), 50)).append(String.valueOf(keySize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[24], 50)).append(TextUtil.pad(String.valueOf(valueCount), 50)).append(String.valueOf(valueSize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[12], 50)).append(TextUtil.pad(String.valueOf(sampleCount), 50)).append(String.valueOf(sampleSize)).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[5], 50)).append(TextUtil.pad(String.valueOf(totalCount), 50)).append(String.valueOf(totalSize)).append("\n");
        sb.append(DiagnosticReport.strings[13]).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[22], 50)).append(memoryStats[0]).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[29], 50)).append(memoryStats[1]).append("\n");
        sb.append(TextUtil.pad(DiagnosticReport.strings[14], 50)).append(memoryStats[2]).append("\n");
        // The last row is the absolute value of |max - free| - totalSize, and setLastSize also
        // stores totalSize; e.g. max 4096, free 1000 and total 500 give 2596.
        sb.append(TextUtil.pad(DiagnosticReport.strings[10], 50)).append(Math.abs(Math.abs(memoryStats[0] - memoryStats[2]) - setLastSize(totalSize))).append("\n");
        return sb.toString();
    }

    /**
     * Returns its argument so the store can happen inside an expression.
     */
    public static long setLastSize(final long size) {
        DiagnosticReport.lastSize = size;
        return size;
    }

    /**
     * Delegates to SizeEstimator; the int result is widened when it is added to the long totals.
     */
    public static int measureSize(final Object o) {
        return SizeEstimator.estimate(o);
    }

    /**
     * Order is max heap, committed heap, then free part of the committed heap, all in bytes;
     * buildStatsReport reads these positions by index.
     */
    public static long[] getMemoryStats() {
        final Runtime runtime = Runtime.getRuntime();
        final long maxMemory = runtime.maxMemory();
        return new long[]{maxMemory, runtime.totalMemory(), runtime.freeMemory()};
    }

    /**
     * Gives the value stored by the latest setLastSize call, or zero if none has run yet.
     */
    public static long getLastSize() {
        return DiagnosticReport.lastSize;
    }
}
