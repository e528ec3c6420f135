// Stand-in for ProtocolLib's com.comphenix.protocol.ProtocolLibrary (host API): hands out the one ProtocolManager.
package com.comphenix.protocol;

public class ProtocolLibrary {
    private static final ProtocolManager protocolManager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return protocolManager;
    }
}
