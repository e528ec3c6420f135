/*
 * Serializable holder for one opaque object, which tpd returns only when an id matches a fixed
 * value and returns null otherwise.
 */
package rip.reflex.api;

import java.io.Serializable;

import reflex.util.ReflexAPIWrapper;
import reflex.util.Reflex;

public class ReflexPlayerData implements Serializable {
    private static final long serialVersionUID = 2013242925633046363L;

    private final Object tpd;

    public ReflexPlayerData(Object tpd) {
        this.tpd = tpd;
    }

    public Object tpd(String key, int keyId) {
        String marker = Cheat.getMarker();
        int id = keyId;
        // With a non-null marker, a negative keyId throws, and the id to compare comes from the
        // wrapper's measureText(key) instead of keyId.
        if (marker != null) {
            if (keyId < 0)
                throw new NullPointerException();
            Object wrapper = Reflex.getApiHandler();
            if (marker == null)
                return wrapper;
            id = ((ReflexAPIWrapper) wrapper).measureText(key);
        }
        if (id == -1546460115)
            return this.tpd;
        return null;
    }
}
