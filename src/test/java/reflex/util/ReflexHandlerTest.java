/*
 * Checks that ReflexHandler.isAtLeast compares the protocol version that ViaVersion records for a
 * player with a given release, using proxy players.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import us.myles.ViaVersion.api.Via;
import us.myles.ViaVersion.api.protocol.ProtocolVersion;

/** The ViaVersion hook that ServerVersionDetector consults (its gate ReflexGuard.isAvailable stops at ReflexGuard.java:21). */
class ReflexHandlerTest {
    private static Player player(String name) {
        // Only getName answers; any other call on the proxy returns null, which throws for a
        // primitive return type.
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> method.getName().equals("getName") ? name : null);
    }

    @Test
    void readsTheClientProtocolVersionThroughViaVersion() {
        Player steve = player("Steve");
        // Records 340 for Steve; the next two asserts place it at or above v1_12 and below v1_13.
        Via.setPlayerVersion(steve, 340);
        ReflexHandler handler = new ReflexHandler();
        assertTrue(handler.isAtLeast(steve, ProtocolVersion.v1_12));
        assertFalse(handler.isAtLeast(steve, ProtocolVersion.v1_13));
        // A player with no recorded version is not at least even v1_8.
        assertFalse(handler.isAtLeast(player("Unknown"), ProtocolVersion.v1_8));
    }
}
