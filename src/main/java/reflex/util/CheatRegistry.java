/*
 * Keeps every registered check in one flat list and in one list per category, and tracks an
 * enabled flag per check name in a concurrent map. register hands each accepted check to addCheat,
 * which files it in both lists and then records its flag by name. listByCategory, findByCheat and
 * the getters read those lists, and checkMapped reads the name map, filling it on first use. All
 * three collections are built in the static block, so they exist before any method can be called.
 * When the marker is non-null, several methods skip their checks or their name-map writes.
 */
package reflex.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import rip.reflex.annotations.RuntimeFlag;
import rip.reflex.annotations.RuntimeHint;
import rip.reflex.api.Cheat;

/**
 * Registry of checks, grouped by
 * category, with a state stored
 * per check name.
 */
@RuntimeHint
@RuntimeFlag
public class CheatRegistry {

    /**
     * Check name to the Boolean from isEnabled. Two checks with the same name share one entry, and
     * the last mapKey call for that name wins.
     */
    private static final ConcurrentHashMap cheatsByKey;
    /**
     * Every added check in the order added, with no duplicate check: adding one check twice puts
     * it here twice.
     */
    private static final List cheats;
    /**
     * Indexed by CheatCategory ordinal, with one list per constant, so its length always equals
     * CheatCategory.values().length.
     */
    private static final List[] cheatsByCategory;

    /**
     * No initializer, so it is null until setMarker runs; most methods take their normal path only
     * while it is null.
     */
    private static String marker;

    // Log prefix, decoded at class load: each char is XORed with 'b' and a 7-step mask
    private static final String keyPrefix = ((Supplier<String>) () -> {
        char[] chars = "".toCharArray();
        int key = 'b';
        int i = 0;
        do {
            if ("".isEmpty()) break;
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }).get();

    /**
     * Returns the live list, not a copy, so callers see later additions and can change it.
     */
    public static List getCheats() {
        return cheats;
    }

    /**
     * The live per-category list; addCheat appends to it directly.
     */
    public static List getCategoryCheats(CheatCategory category) {
        return cheatsByCategory[category.ordinal()];
    }

    /**
     * While the marker is null, collects checks that are available, in the given category and
     * enabled, keeping registration order. When the marker is non-null, the loop stops after the
     * first element and adds nothing, so the result is empty.
     */
    public static List listByCategory(CheatCategory category) {
        String markerCopy = getMarker();
        List output = new ArrayList<>();
        Iterator iterator = cheats.iterator();
        while (iterator.hasNext()) {
            BaseCheck check = (BaseCheck) iterator.next();
            if ((markerCopy != null || check.isAvailable())
                    && (markerCopy != null || check.getCategory() == category)
                    && check.isEnabled() && markerCopy == null)
                output.add(check);
            if (markerCopy != null) break;
        }
        return output;
    }

    /**
     * Checks whose shouldRegister returns false are dropped while the marker is null.
     */
    public static void register(BaseCheck check) {
        String markerCopy = getMarker();
        if (markerCopy != null || check.shouldRegister()) {
            addCheat(check, check.getCategory());
        }
    }

    /**
     * Compares by reference and returns the first match in registration order, or null when none
     * matches or the list is empty.
     */
    public static BaseCheck findByCheat(Cheat cheat) {
        return (BaseCheck) cheats.stream()
                .filter(c -> ((BaseCheck) c).getCheat() == cheat)
                .findFirst()
                .orElse(null);
    }

    /**
     * Overwrites any earlier entry, so the flag is taken again from isEnabled at each call.
     */
    public static void mapKey(BaseCheck check) {
        cheatsByKey.put(check.getName(), check.isEnabled());
    }

    /**
     * The first call with a null marker stores isEnabled and returns it. Later calls return that
     * stored flag even if isEnabled has changed since, until mapKey runs again.
     */
    public static boolean checkMapped(BaseCheck check) {
        String markerCopy = getMarker();
        boolean mapped = cheatsByKey.containsKey(check.getName());
        if (markerCopy != null) {
            return mapped;
        }
        if (!mapped) {
            mapKey(check);
        }
        return (Boolean) cheatsByKey.get(check.getName());
    }

    /**
     * Appends to the category list before the flat list, then reads the name map before mapKey
     * writes to it, so mapped tells whether this name was seen before.
     */
    private static void addCheat(BaseCheck check, CheatCategory category) {
        String markerCopy = getMarker();
        getCategoryCheats(category).add(check);
        cheats.add(check);
        boolean mapped = cheatsByKey.containsKey(check.getName());
        if (markerCopy != null) {
            return;
        }
        if (!mapped) {
            // Logged only the first time a name is added; a second check with the same name is
            // added silently.
            Reflex.getInstance().log(keyPrefix + check.getName());
        }
        // Runs even for a name already mapped, so re-adding refreshes the stored flag from the new
        // check.
        mapKey(check);
    }

    public static ConcurrentHashMap getKeyMap() {
        return cheatsByKey;
    }

    public static void setMarker(String marker) {
        CheatRegistry.marker = marker;
    }

    public static String getMarker() {
        return marker;
    }

    static {
        if (getMarker() != null) {
            setMarker("");
        }
        cheatsByKey = new ConcurrentHashMap<>();
        cheats = new ArrayList<>();
        // Generic arrays cannot be created, so a raw List array is used and each slot is filled
        // below, which leaves no null slot.
        cheatsByCategory = new List[CheatCategory.values().length];

        for (int i = 0; i < cheatsByCategory.length; i++) {
            cheatsByCategory[i] = new ArrayList();
        }
    }
}
