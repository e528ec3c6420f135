/*
 * Holds one map that getMap builds on first request as a UuidSessionMap linked to this holder,
 * unless the static configName is set, in which case the stored map is returned as is, even if
 * null.
 */
package reflex.util;

import java.util.Map;

public class LazyMap {
    private Map map;

    public Map createMap() {
        return this.map = new UuidSessionMap(this);
    }

    public Map getMap() {
        if (getConfigName() != null) {
            return this.map;
        }

        if (this.map == null) {
            this.createMap();
        }

        return this.map;
    }

    public LazyMap(Map map) {
        this.map = map;
    }

    public LazyMap() {}

    static {
        if (getConfigName() != null) {
            setConfigName("");
        }

    }

    public static void setConfigName(String configName) {
        LazyMap.configName = configName;
    }

    private static String configName;

    public static String getConfigName () {
        return configName;
    }
}
