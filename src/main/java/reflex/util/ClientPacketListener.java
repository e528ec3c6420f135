package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

/**
 * PacketListenerRegistry's listener of every client packet of the play at the highest priority: after a failed integrity check
 * (PacketListenerRegistry.setReady(true)) it drops them.
 */
class ClientPacketListener extends PacketAdapter {
    /**
     * The registry and the second Reflex argument are not kept; only the plugin, priority and
     * types reach PacketAdapter.
     */
    ClientPacketListener(final PacketListenerRegistry registry, final Reflex reflex, final ListenerPriority priority, final PacketType[] types, final Reflex reflex2) {
        super(reflex, priority, types);
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {
        // Every incoming play packet is cancelled while the registry reports ready, so none is
        // handled further.
        if (PacketListenerRegistry.checkReady()) {
            event.setCancelled(true);
        }
    }
}
