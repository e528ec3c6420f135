package reflex.util;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class PacketValueCache implements Serializable {
    private static final String nullMessage;

    static {
        final char[] charArray = "".toCharArray();
        // each character is XOR-ed with 32 and a key that repeats every 7 positions
        final int[] keys = {80, 100, 57, 126, 123, 121, 108};
        for (int length = charArray.length, i = 0; i < length; charArray[i] ^= (32 ^ keys[i % 7]), ++i) {}
        nullMessage = new String(charArray).intern();
    }
    
    private final Map cache;
    private final Stopwatch guard;
    private final PacketContainer packet;
    
    public PacketValueCache(final PacketContainer packet) {
        this.cache = new ConcurrentHashMap();
        this.guard = new Stopwatch();
        this.packet = Objects.requireNonNull(packet, PacketValueCache.nullMessage);
    }
    
    public Integer getInteger(final int index) {
        final Map map = this.cacheFor(Integer.class);
        Integer n;
        if (!map.containsKey(index)) {
            n = (Integer)this.store(map, index, this.packet.getIntegers().read(index));
        }
        else {
            n = (Integer)this.lookup(map, index);
        }
        return n;
    }
    
    public Short getShort(final int index) {
        final Map map = this.cacheFor(Short.class);
        Short n;
        if (!map.containsKey(index)) {
            n = (Short)this.store(map, index, this.packet.getShorts().read(index));
        }
        else {
            n = (Short)this.lookup(map, index);
        }
        return n;
    }
    
    public Long getLong(final int index) {
        final Map map = this.cacheFor(Long.class);
        Long n;
        if (!map.containsKey(index)) {
            n = (Long)this.store(map, index, this.packet.getLongs().read(index));
        }
        else {
            n = (Long)this.lookup(map, index);
        }
        return n;
    }
    
    public Float getFloat(final int index) {
        final Map map = this.cacheFor(Float.class);
        Float n;
        if (!map.containsKey(index)) {
            n = (Float)this.store(map, index, this.packet.getFloat().read(index));
        }
        else {
            n = (Float)this.lookup(map, index);
        }
        return n;
    }
    
    public Double getDouble(final int index) {
        final Map map = this.cacheFor(Double.class);
        Double n;
        if (!map.containsKey(index)) {
            n = (Double)this.store(map, index, this.packet.getDoubles().read(index));
        }
        else {
            n = (Double)this.lookup(map, index);
        }
        return n;
    }
    
    public Boolean getBoolean(final int index) {
        final Map map = this.cacheFor(Boolean.class);
        Boolean n;
        if (!map.containsKey(index)) {
            n = (Boolean)this.store(map, index, this.packet.getBooleans().read(index));
        }
        else {
            n = (Boolean)this.lookup(map, index);
        }
        return n;
    }
    
    public Byte getByte(final int index) {
        final Map map = this.cacheFor(Byte.class);
        Byte n;
        if (!map.containsKey(index)) {
            n = (Byte)this.store(map, index, this.packet.getBytes().read(index));
        }
        else {
            n = (Byte)this.lookup(map, index);
        }
        return n;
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
    
    public void clear() {
        this.cache.clear();
    }
    
    private Object lookup(final Map map, final int index) {
        this.guard.reset();
        return map.get(index);
    }
    
    private Object store(final Map map, final int index, final Object value) {
        this.guard.reset();
        if (value != null) {
            map.put(index, value);
        }
        return value;
    }
    
    private Map cacheFor(final Class cls) {
        return (Map)this.cache.computeIfAbsent(cls, key -> new ConcurrentHashMap());
    }
    
    public Map getCache() {
        return this.cache;
    }
    
    public Stopwatch getGuard() {
        return this.guard;
    }
}
