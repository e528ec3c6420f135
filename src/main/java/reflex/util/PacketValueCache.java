/*
 * Reads typed fields from a ProtocolLib packet by index and keeps each value in memory, so
 * repeated reads of the same field skip the packet. Values are grouped in one inner map per Java
 * type, keyed by field index, inside an outer map keyed by class. Each typed getter follows the
 * same path: get the type's map, read the packet and store on a miss, or look up on a hit. Both
 * paths reset a stopwatch, so callers can see how long the cache has gone unread. clear() empties
 * every type's map without touching the stopwatch.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class PacketValueCache implements Serializable {
    /**
     * Message given to requireNonNull when the constructor receives a null packet; it is built
     * once in the static block below.
     */
    private static final String nullMessage;

    static {
        final char[] charArray = "".toCharArray();
        // each character is XOR-ed with 32 and a key that repeats every 7 positions
        final int[] keys = {80, 100, 57, 126, 123, 121, 108};
        // The XOR happens in the update clause before i is incremented, so the loop body is empty;
        // for example, position 8 uses keys[1] because 8 % 7 is 1.
        for (int length = charArray.length, i = 0; i < length; charArray[i] ^= (32 ^ keys[i % 7]), ++i) {}
        nullMessage = new String(charArray).intern();
    }
    
    /**
     * Raw map from Class to an inner ConcurrentHashMap of index to value; the raw types are why
     * every getter casts its result.
     */
    private final Map cache;
    /**
     * Reset on every getter call, hit or miss, so its elapsed time is the time since the cache was
     * last read.
     */
    private final Stopwatch lastUse;
    private final PacketContainer packet;
    
    public PacketValueCache(final PacketContainer packet) {
        this.cache = new ConcurrentHashMap();
        this.lastUse = new Stopwatch();
        this.packet = Objects.requireNonNull(packet, PacketValueCache.nullMessage);
    }
    
    /**
     * Hit or miss is decided by containsKey, not by a null result. For example, the first
     * getInteger(0) reads integer field 0 from the packet and stores it, and a second
     * getInteger(0) returns the stored value without reading the packet. The other getters below
     * work the same way for their own types.
     */
    public Integer getInteger(final int index) {
        final Map map = this.cacheFor(Integer.class);
        Integer value;
        if (!map.containsKey(index)) {
            value = (Integer)this.store(map, index, this.packet.getIntegers().read(index));
        }
        else {
            value = (Integer)this.lookup(map, index);
        }
        return value;
    }
    
    public Short getShort(final int index) {
        final Map map = this.cacheFor(Short.class);
        Short value;
        if (!map.containsKey(index)) {
            value = (Short)this.store(map, index, this.packet.getShorts().read(index));
        }
        else {
            value = (Short)this.lookup(map, index);
        }
        return value;
    }
    
    public Long getLong(final int index) {
        final Map map = this.cacheFor(Long.class);
        Long value;
        if (!map.containsKey(index)) {
            value = (Long)this.store(map, index, this.packet.getLongs().read(index));
        }
        else {
            value = (Long)this.lookup(map, index);
        }
        return value;
    }
    
    public Float getFloat(final int index) {
        final Map map = this.cacheFor(Float.class);
        Float value;
        if (!map.containsKey(index)) {
            value = (Float)this.store(map, index, this.packet.getFloat().read(index));
        }
        else {
            value = (Float)this.lookup(map, index);
        }
        return value;
    }
    
    public Double getDouble(final int index) {
        final Map map = this.cacheFor(Double.class);
        Double value;
        if (!map.containsKey(index)) {
            value = (Double)this.store(map, index, this.packet.getDoubles().read(index));
        }
        else {
            value = (Double)this.lookup(map, index);
        }
        return value;
    }
    
    public Boolean getBoolean(final int index) {
        final Map map = this.cacheFor(Boolean.class);
        Boolean value;
        if (!map.containsKey(index)) {
            value = (Boolean)this.store(map, index, this.packet.getBooleans().read(index));
        }
        else {
            value = (Boolean)this.lookup(map, index);
        }
        return value;
    }
    
    public Byte getByte(final int index) {
        final Map map = this.cacheFor(Byte.class);
        Byte value;
        if (!map.containsKey(index)) {
            value = (Byte)this.store(map, index, this.packet.getBytes().read(index));
        }
        else {
            value = (Byte)this.lookup(map, index);
        }
        return value;
    }
    
    public String getString(final int index) {
        final Map map = this.cacheFor(String.class);
        String s;
        if (!map.containsKey(index)) {
            s = (String)this.store(map, index, this.packet.getStrings().read(index));
        }
        else {
            s = (String)this.lookup(map, index);
        }
        return s;
    }
    
    /**
     * Unlike the other getters, the miss path reads through PacketUtil.readPlayerAction instead of
     * a ProtocolLib field modifier.
     */
    public EnumWrappers.PlayerAction getPlayerAction(final int index) {
        final Map map = this.cacheFor(EnumWrappers.PlayerAction.class);
        EnumWrappers.PlayerAction playerAction;
        if (!map.containsKey(index)) {
            playerAction = (EnumWrappers.PlayerAction)this.store(map, index, PacketUtil.readPlayerAction(this.packet, index));
        }
        else {
            playerAction = (EnumWrappers.PlayerAction)this.lookup(map, index);
        }
        return playerAction;
    }
    
    public EnumWrappers.EntityUseAction getEntityUseAction(final int index) {
        final Map map = this.cacheFor(EnumWrappers.EntityUseAction.class);
        EnumWrappers.EntityUseAction entityUseAction;
        if (!map.containsKey(index)) {
            entityUseAction = (EnumWrappers.EntityUseAction)this.store(map, index, this.packet.getEntityUseActions().read(index));
        }
        else {
            entityUseAction = (EnumWrappers.EntityUseAction)this.lookup(map, index);
        }
        return entityUseAction;
    }
    
    /**
     * Drops every type's map, so later getters read the packet again; lastUse keeps its current
     * state.
     */
    public void clear() {
        this.cache.clear();
    }
    
    private Object lookup(final Map map, final int index) {
        this.lastUse.reset();
        return map.get(index);
    }
    
    /**
     * A null value is returned but not put, because ConcurrentHashMap rejects null values; a field
     * that reads as null is therefore read from the packet again on every call.
     */
    private Object store(final Map map, final int index, final Object value) {
        this.lastUse.reset();
        if (value != null) {
            map.put(index, value);
        }
        return value;
    }
    
    /**
     * computeIfAbsent on the concurrent outer map creates at most one inner map per class, even
     * when several threads ask at once.
     */
    private Map cacheFor(final Class cls) {
        return (Map)this.cache.computeIfAbsent(cls, key -> new ConcurrentHashMap());
    }
    
    /**
     * Returns the live outer map, so changes made through it affect later getter calls.
     */
    public Map getCache() {
        return this.cache;
    }
    
    public Stopwatch getLastUse() {
        return this.lastUse;
    }
}
