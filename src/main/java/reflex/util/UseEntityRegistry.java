/*
 * Holds the listener list that the use-entity packet adapter dispatches to, plus a detected server
 * version and a random source, behind static accessors. initialize() must run first: it publishes
 * this object as the shared instance, creates the random source, then registers the packet
 * listener. The static getters for version, listeners and random dereference that instance and
 * throw NullPointerException before it is set.
 */
package reflex.util;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.SplittableRandom;

import logging.LogException;
import me.belrarix.GlobalFlag;

public class UseEntityRegistry
{
    public final ArrayList<PlayerPacketListener> listeners = new ArrayList<>();
    private final MinecraftVersion serverVersion = ServerVersionDetector.detectVersion();
    public SplittableRandom random;
    private static UseEntityRegistry instance;
    
    public static ProtocolManager getProtocolManager() {
        return ProtocolLibrary.getProtocolManager();
    }
    
    public static MinecraftVersion getServerVersion() {
        return getInstance().serverVersion;
    }
    
    public static UseEntityRegistry getInstance() {
        return UseEntityRegistry.instance;
    }
    
    public static ArrayList getListeners() {
        return getInstance().listeners;
    }

    public static SplittableRandom getRandom() {
        return getInstance().random;
    }
    
    public void initialize() {
        // The instance is published before the registrar is built, so packets arriving once the
        // listener is registered find the registry.
        UseEntityRegistry.instance = this;
        this.random = new SplittableRandom();
        new UseEntityRegistrar();
    }
    
    public void addListener(final PlayerPacketListener listener) {
        final boolean enabled = GlobalFlag.isEnabled();
        try {
            final boolean contains = this.listeners.contains(listener);
            if (!enabled) {
                return;
            }
            if (contains) {
                return;
            }
        }
        catch (LogException ex) {
            throw wrapException(ex);
        }
        this.listeners.add(listener);
    }
    
    public void removeListener(final PlayerPacketListener listener) {
        this.listeners.remove(listener);
    }
    
    private static LogException wrapException(final LogException cause) {
        return cause;
    }
}
