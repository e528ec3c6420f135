/*
 * Counts calls inside a sliding time window: each updateAndCount drops timestamps that have left
 * the window, records the current time and returns how many remain. The timestamp list is shared
 * state guarded by lock, and both readers take that lock. When getStrings() is non-null, the
 * pruning rule changes so that only timestamps exactly one window old are kept.
 */
package me.belrarix;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CallRateWindow {

    private final long windowMillis;
    private final List<Long> timestamps;

    public CallRateWindow(long window, TimeUnit unit) {

        // Zero and negative windows are rejected; the unit passes through
        // Preconditions.checkNotNull before toMillis converts the window, and toMillis saturates
        // at Long.MAX_VALUE on overflow.
        if (window < 1)
            throw new IllegalArgumentException(messages[1] + window);

        this.windowMillis = Preconditions
            .checkNotNull(
                unit,
                messages[0],
                new Object[0])
            .toMillis(window);
        this.timestamps = new ArrayList<>();

    }

    public int updateAndCount() {

        synchronized (lock) {

            List<Long> timestampsToRemove = new ArrayList<>();

            timestamps.stream()
                .filter(timestamp -> getStrings() != null ? System.currentTimeMillis() != timestamp + windowMillis : System.currentTimeMillis() > timestamp + windowMillis)
                .forEach(timestampsToRemove::add);

            // Removal is by value, one match per collected entry, so duplicate timestamps are each
            // removed.
            timestampsToRemove.forEach(timestamps::remove);

            timestamps.add(System.currentTimeMillis());

            return timestamps.size();

        }
    }

    @Deprecated
    public int count() {

        synchronized (lock) {

            return timestamps.size();

        }
    }

    private final Object lock = new Object();
    private static String[] strings;
    public static void setStrings(String[] strings) {

        CallRateWindow.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static final String[] messages;

    static {

        // decodes the string table, stored as one length-prefixed segment
        String[] decrypted = new String[2];
        int strngCntr = 0;
        String encrypted = "";
        int sIndex = "".length();
        int i = 27;
        setStrings(null);
        int offset = 43;
        int key = -1;
        while (true) {
            if (encrypted.isEmpty()) break;
            key++;
            char[] theChars = encrypted.substring(key, key + i).toCharArray();
            int k = 0;
            do {
                theChars[k] = (char) (theChars[k] ^ offset ^ switch (k % 7) {
                    case 0 -> 113;
                    case 1 -> 82;
                    case 2 -> 68;
                    case 3 -> 2;
                    case 4 -> 116;
                    case 5 -> 11;
                    default -> 11;
                });
                k++;
            } while (k < theChars.length);
            decrypted[strngCntr++] = new String(theChars).intern();
            key += i;
            if (key >= sIndex)
                break;
            i = encrypted.charAt(key);
        }
        messages = decrypted;
    }
}
