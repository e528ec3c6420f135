/*
 * Turns matching socket packets into check reports. A valid PacketEvent whose packet name equals
 * CHANNEL is wrapped in a SessionPacket, and its session id is looked up among the session store's
 * pending checks. If the session exists and has a non-null player, the entry is removed and
 * processReport receives the packet's type and result plus the session's level and sample. Events
 * that fail any of these steps return early and leave the pending map untouched.
 */
package reflex.util;

import org.bukkit.entity.Player;

import me.belrarix.easysockets.PacketEvent;
import me.belrarix.easysockets.SocketEvent;
import me.belrarix.easysockets.SocketListener;
import me.belrarix.easysockets.protocol.packet.Packet;

public class PacketHandler implements SocketListener {

    /**
     * This is the packet name handle accepts. It is built once during class initialisation and
     * interned.
     */
    private static final String CHANNEL;

    static {
        // xors every character with the key and a seven-step pattern
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            if ("".isEmpty()) break;
            chars[index] = (char) (chars[index] ^ (85 ^ mask(index)));
            index++;
        } while (index < chars.length);
        CHANNEL = new String(chars).intern();
    }

    @Override
    public void handle(SocketEvent event) {
        if (!event.isValid() ||
                !(event instanceof PacketEvent))
            return;

        Packet packet = ((PacketEvent) event).getPacket();

        if (!packet.getName().equals(CHANNEL)) // yes, equals (not ==)
            return;

        SessionPacket sessionPacket = new SessionPacket(packet);

        CheckScheduler sessionStore = Reflex.getInstance().getNetwork().getSessionStore();

        long sessionId = sessionPacket.getSessionId();
        int type = sessionPacket.getType();

        // Entries in the pending map are cast to PlayerSession, and the lookup key is the boxed
        // long session id.
        PlayerSession session = (PlayerSession) sessionStore.getPendingChecks().get(sessionId);

        if (session == null)
            return;

        Player player = session.getPlayer();

        if (player == null)
            return;

        // Removal happens only after both the session and its player are found, so each pending
        // session is reported at most once through this path.
        sessionStore.getPendingChecks().remove(sessionId);

        sessionStore.processReport(player, type,
                sessionPacket.getResult(),
                session.getLevel(), session.getSample());
    }

    /**
     * Picks one of seven fixed values by index mod 7, so index 7 uses the same value as index 0.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 86;
            case 1:
                return 54;
            case 2:
                return 91;
            case 3:
                return 72;
            case 4:
                return 18;
            case 5:
                return 10;
            default:
                return 11;
        }
    }
}
