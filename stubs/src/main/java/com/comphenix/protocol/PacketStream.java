// Stand-in for ProtocolLib's com.comphenix.protocol.PacketStream (host API): sends server packets.
package com.comphenix.protocol;

import java.lang.reflect.InvocationTargetException;

import com.comphenix.protocol.events.PacketContainer;
import org.bukkit.entity.Player;

public interface PacketStream {
    void sendServerPacket(Player receiver, PacketContainer packet) throws InvocationTargetException;
}
