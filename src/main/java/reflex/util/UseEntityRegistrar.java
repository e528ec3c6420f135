/*
 * Constructing one registers a use-entity packet listener with ProtocolLib; it holds no state.
 */
package reflex.util;

import com.comphenix.protocol.PacketType;

public class UseEntityRegistrar {
    public UseEntityRegistrar() {
        UseEntityRegistry.getProtocolManager().addPacketListener(new UseEntityAdapter(this, Reflex.getInstance(), new PacketType[]{ PacketType.Play.Client.USE_ENTITY }));
    }
}
