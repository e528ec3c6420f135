// Stand-in for ProtocolLib's com.comphenix.protocol.wrappers.EnumWrappers (host API), only the enums the plug-in reads.
package com.comphenix.protocol.wrappers;

public abstract class EnumWrappers {
    public enum PlayerAction {
        START_SNEAKING, STOP_SNEAKING, STOP_SLEEPING, START_SPRINTING, STOP_SPRINTING, START_RIDING_JUMP, STOP_RIDING_JUMP,
        OPEN_INVENTORY, START_FALL_FLYING
    }

    public enum EntityUseAction {
        INTERACT, ATTACK, INTERACT_AT
    }
}
