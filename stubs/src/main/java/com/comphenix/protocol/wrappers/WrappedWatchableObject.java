// Stand-in for ProtocolLib's com.comphenix.protocol.wrappers.WrappedWatchableObject (host API): one entity metadata entry.
package com.comphenix.protocol.wrappers;

public class WrappedWatchableObject {
    private final int index;
    /**
     * Can be set but not read back here; ProtocolLib's class also offers getValue.
     */
    private Object value;

    public WrappedWatchableObject(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "WrappedWatchableObject[index=" + index + ", value=" + value + "]";
    }
}
