package rip.reflex.api.event;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ReflexLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    private final String version;
    private final int apiVersion;

    public ReflexLoadEvent(String version, int apiVersion) {
        this.version = version;
        this.apiVersion = apiVersion;
    }

    /**
     * Returns the version of Reflex
     * @return The version of Reflex
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Returns the api version
     * @return Returns the api version
     */
    public int getApiVersion() {
        return this.apiVersion;
    }

}
