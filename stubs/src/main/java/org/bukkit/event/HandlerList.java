// Stand-in for Bukkit's org.bukkit.event.HandlerList (host API): the listeners registered for one event class, by priority.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> allLists = new ArrayList<>();
    private final EnumMap<EventPriority, List<RegisteredListener>> handlerSlots = new EnumMap<>(EventPriority.class);
    private volatile RegisteredListener[] handlers;

    public HandlerList() {
        for (EventPriority priority : EventPriority.values()) {
            handlerSlots.put(priority, new ArrayList<>());
        }
        synchronized (allLists) {
            allLists.add(this);
        }
    }

    public synchronized void register(RegisteredListener listener) {
        // A listener registered twice is stored twice here; Bukkit throws IllegalStateException
        // for a duplicate.
        handlerSlots.get(listener.getPriority()).add(listener);
        handlers = null;
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> list : handlerSlots.values()) {
            list.removeIf(l -> l.getPlugin().equals(plugin));
        }
        handlers = null;
    }

    public static void unregisterAll(Plugin plugin) {
        synchronized (allLists) {
            for (HandlerList list : allLists) {
                list.unregister(plugin);
            }
        }
    }

    public static void unregisterAll(Listener listener) {
        synchronized (allLists) {
            for (HandlerList list : allLists) {
                synchronized (list) {
                    list.handlerSlots.values().forEach(l -> l.removeIf(r -> r.getListener() == listener));
                    list.handlers = null;
                }
            }
        }
    }

    /** The listeners in the order they are called: LOWEST first, MONITOR last. */
    public synchronized RegisteredListener[] getRegisteredListeners() {
        if (handlers == null) {
            List<RegisteredListener> all = new ArrayList<>();
            handlerSlots.values().forEach(all::addAll);
            handlers = all.toArray(new RegisteredListener[0]);
        }
        return handlers;
    }
}
