/*
 * Keeps one shared ReflexAPI instance and a flag recording whether init has run, plus a small
 * table of message strings built once in the static block. init builds the API and a
 * ReflexAPIWrapper around the given Reflex, registers the wrapper as the API handler, fires a
 * ReflexLoadEvent with the plugin and API versions, then logs. getAPI returns the stored instance
 * only after init has set the flag, and throws IllegalStateException otherwise. Both methods
 * branch on Cheat.getMarker(), and init may set BaseCheck's marker.
 */
package rip.reflex.api;

import org.bukkit.Bukkit;

import reflex.util.ReflexAPIWrapper;
import reflex.util.Reflex;
import rip.reflex.api.event.ReflexLoadEvent;
import reflex.util.BaseCheck;

public class ReflexAPIProvider {

    private static ReflexAPI api;
    private static boolean init;

    private static final String[] strings;

    static {
        int index = 0;
        int charIndex = -1;
        String[] array = new String[3];
        String string = "";
        int length = ("".toCharArray()).length;
        char ch = '(';
        while (true) {
            if (string.isEmpty()) break;
            charIndex++;
            char[] chars = string.substring(charIndex, charIndex + ch).toCharArray();
            // every character is decoded; the first one before the length is looked at
            int pos = 0;
            do {
                char c = chars[pos];
                int n6;
                switch (pos % 7) {
                    case 0: {
                        n6 = 92;
                        break;
                    }
                    case 1: {
                        n6 = 89;
                        break;
                    }
                    case 2: {
                        n6 = 31;
                        break;
                    }
                    case 3: {
                        n6 = 22;
                        break;
                    }
                    case 4: {
                        n6 = 104;
                        break;
                    }
                    case 5: {
                        n6 = 127;
                        break;
                    }
                    default: {
                        n6 = 28;
                        break;
                    }
                }
                // Each character is XORed with a key picked by its position modulo 7, so the key
                // pattern repeats every seven characters.
                chars[pos] = (char)(c ^ (46 ^ n6));
                pos++;
            } while (pos < chars.length);
            // Each decoded chunk is interned and stored in the next of the three slots.
            array[index++] = new String(chars).intern();
            charIndex += ch;
            // Decoding ends once the read position reaches the source length; otherwise the
            // character at that position gives the next chunk's length.
            if (charIndex >= length) {
                break;
            }
            ch = string.charAt(charIndex);
        }
        strings = array;
        api = null;
        init = false;
    }

    public static ReflexAPI getAPI() {
        String marker = Cheat.getMarker();
        // The instance is returned only when init is true and either the marker is null or an API
        // was stored; every other case throws.
        if (init && (marker == null || ReflexAPIProvider.api != null)) {
            return ReflexAPIProvider.api;
        }
        throw new IllegalStateException(ReflexAPIProvider.strings[0]);
    }

    public static void init(final Reflex reflex) {
        String marker = Cheat.getMarker();
        boolean loaded = init;
        // The API is built only when the marker is non-null, and a second such call throws instead
        // of building another. With a null marker, init keeps its earlier value.
        if (marker != null) {
            if (!loaded) {
                // The new API is stored in the static field before it is wrapped, so getAPI can
                // return the same instance the handler holds.
                Reflex.setApiHandler(new ReflexAPIWrapper(reflex, ReflexAPIProvider.api = new ReflexAPI(reflex)));
                loaded = true;
            }
            else {
                throw new IllegalStateException(ReflexAPIProvider.strings[2]);
            }
        }
        init = loaded;
        // The load event and log line run on every call that does not throw, including calls with
        // a null marker.
        Bukkit.getPluginManager().callEvent(new ReflexLoadEvent(Reflex.getInstance().getDescription().getVersion(), ReflexAPI.API_VERSION));
        Reflex.getInstance().log(ReflexAPIProvider.strings[1]);
        if (marker == null) {
            // When the marker is null, BaseCheck's marker is set to a one-element int array.
            BaseCheck.setMarker(new int[1]);
        }
    }
}
