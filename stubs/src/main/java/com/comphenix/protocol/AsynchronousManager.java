// Stand-in for ProtocolLib's com.comphenix.protocol.AsynchronousManager (host API), only the member the plug-in calls.
package com.comphenix.protocol;

public interface AsynchronousManager {
    PacketStream getPacketStream();
}
