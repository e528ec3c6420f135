/*
 * ProtocolLib listener for incoming use-entity packets that passes the target entity id from the
 * packet's first integer field to the listeners held by UseEntityRegistry. Each listener is called
 * twice per packet, first with player and id, then in a second pass with the raw packet as well.
 */
package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.Iterator;

import me.belrarix.GlobalFlag;
import org.bukkit.plugin.Plugin;

class UseEntityAdapter extends PacketAdapter
{
    final UseEntityRegistrar owner;
    
    UseEntityAdapter(final UseEntityRegistrar registrar, final Plugin plugin, final PacketType[] listenerTypes) {
        super(plugin, listenerTypes);
        this.owner = registrar;
    }
    
    public void onPacketReceiving(final PacketEvent event) {
        final boolean enabled = GlobalFlag.isEnabled();
        if (enabled && event == null) {
            return;
        }
        try {
            // The type test rejects packets of other types before their first integer is read as
            // the id.
            int entityId = event.getPacket().getType().equals(PacketUtil.clientUseEntity) ? 1 : 0;
            if (enabled) {
                if (entityId == 0) {
                    return;
                }
                entityId = PacketUtil.getInteger(event.getPacket(), 0);
            }
            // Listeners are read from the shared registry instance on each packet, so additions
            // take effect for the next packet.
            Iterator iterator = UseEntityRegistry.getListeners().iterator();
            while (iterator.hasNext()) {
                final PlayerPacketListener listener = (PlayerPacketListener) iterator.next();
                listener.onPacket(event.getPlayer(), entityId);
                if (!enabled) {
                    break;
                }
            }
            // The first loop exhausted the iterator, so a fresh one is needed for the second pass.
            if (enabled) {
                iterator = UseEntityRegistry.getListeners().iterator();
            }
            while (iterator.hasNext()) {
                final PlayerPacketListener listener = (PlayerPacketListener) iterator.next();
                listener.onPacket(event.getPlayer(), entityId, event.getPacket());
                if (!enabled) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            // Failures while handling the packet are ignored.
        }
    }
}
