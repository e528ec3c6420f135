package reflex.util;

import java.util.HashMap;
import java.util.Map;

public class DataHolder
{
    private Map map;
    
    public DataHolder() {
        final int bkp = SettingsStore.getState();
        this.map = new HashMap();
        if (Guard.current() == null) {
            SettingsStore.setState(bkp + 1);
        }
    }
    
    public Map getMap() {
        return this.map;
    }
}
