package reflex.util;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import rip.reflex.api.Cheat;

/**
 * Vertical knockback: after the server sends a player an upward velocity, PacketCheckListener has HeightCheckTask
 * watch how high the player rises, and flags a player who rises less than expected.
 */
public class VerticalVelocityCheck extends CustomCheck {

    // Obfuscator guard: null is the path on which PacketCheckListener checks.
    private static String[] decodedStrings;

    public VerticalVelocityCheck() {
        super("VerticalVelocity", "Rises less than the knockback the server sent", Cheat.ReflexCheatCheck);
        // Each construction adds another listener for outgoing entity-velocity packets.
        ProtocolLibrary.getProtocolManager().addPacketListener(
                new PacketCheckListener(this, plugin, new PacketType[] {PacketUtil.serverEntityVelocity}, this));
    }

    static String[] getDecodedStrings() {
        return decodedStrings;
    }

    /** Whether the rise reached the setting "min-rise": the player took the knockback. */
    static boolean isNearTargetOf(VerticalVelocityCheck check, double rise) {
        // Reads the option on each call. A rise exactly at the threshold counts as taken.
        return rise >= (double) check.getOption("min-rise", 0.4);
    }
}
