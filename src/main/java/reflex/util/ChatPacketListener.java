package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

/**
 * PacketListenerRegistry's listener of the chat packets at the monitor priority: after a failed integrity check
 * (PacketListenerRegistry.setReady(true)) it drops them.
 */
class ChatPacketListener extends PacketAdapter {
    ChatPacketListener(final PacketListenerRegistry registry, final Reflex reflex, final ListenerPriority priority, final PacketType[] types) {
        super(reflex, priority, types);
    }

    @Override
    public void onPacketReceiving(final PacketEvent event) {
        // checkReady() is read for every received packet of the registered types; while it returns
        // true, each packet is cancelled.
        if (PacketListenerRegistry.checkReady()) {
            event.setCancelled(true);
        }
    }
}
