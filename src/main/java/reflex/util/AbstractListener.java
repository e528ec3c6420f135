package reflex.util;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/**
 * A listener of the plug-in for one kind of event: ReflexRegistry registers it for the event that its onEvent takes.
 */
public abstract class AbstractListener implements Listener {

    protected final Reflex reflex;
    // the listener's name (an entry of its class's string table)
    private final String name;

    protected AbstractListener(Reflex reflex, String name) {
        this.reflex = reflex;
        this.name = name;
    }

    /**
     * The event arrives typed as Event; implementations narrow it to the kind they were registered
     * for.
     */
    public abstract void onEvent(Event event);
}
