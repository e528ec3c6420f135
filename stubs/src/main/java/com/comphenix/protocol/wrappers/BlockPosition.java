// Stand-in for ProtocolLib's com.comphenix.protocol.wrappers.BlockPosition (host API).
package com.comphenix.protocol.wrappers;

public class BlockPosition {
}
