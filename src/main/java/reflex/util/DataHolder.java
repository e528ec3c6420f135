/*
 * Wraps a per-instance raw HashMap returned by getMap; construction raises SettingsStore's state
 * by one when Guard.current() is null.
 */
package reflex.util;

import java.util.HashMap;
import java.util.Map;

public class DataHolder
{
    private Map map;
    
    public DataHolder() {
        final int state = SettingsStore.getState();
        this.map = new HashMap();
        if (Guard.current() == null) {
            SettingsStore.setState(state + 1);
        }
    }
    
    public Map getMap() {
        return this.map;
    }
}
