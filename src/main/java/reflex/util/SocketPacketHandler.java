/*
 * Socket listener that answers packets whose name equals the decoded R. It wraps the packet in a
 * PingPacket, sets the network session's delay to half the ping delta, echoes the ping over the
 * session's client channel and resets the session timer. The shared flowState array, created at
 * class load if absent, decides how strictly events are filtered.
 */
package reflex.util;

import me.belrarix.easysockets.PacketEvent;
import me.belrarix.easysockets.SocketEvent;
import me.belrarix.easysockets.SocketListener;
import me.belrarix.easysockets.protocol.packet.Packet;

public class SocketPacketHandler implements SocketListener {

    private static int[] flowState;

    private final static String R;

    static {
        if (getFlowState() == null) setFlowState(new int[5]);

        // Decodes the packet name this handler reacts to.
        char[] chars = "".toCharArray();
        int index = 0;
        // Each char is XORed with 9 ^ key, where key cycles through seven values by position, so
        // position 0 uses 9 ^ 5 = 12.
        do {
            if ("".isEmpty()) break;
            int key;
            switch (index % 7) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 86;
                    break;
                case 4:
                    key = 27;
                    break;
                case 5:
                    key = 17;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (9 ^ key));
            index++;
        } while (index < chars.length);
        R = new String(chars).intern();
    }

    @Override
    public void handle(SocketEvent event) {
        int[] state = getFlowState();
        boolean isInstance = event.isValid();
        // With flowState set, invalid events and non-PacketEvent events return early; with it
        // null, only isValid gates the cast below.
        if (state != null) {
            if (!isInstance) return;
            isInstance = event instanceof PacketEvent;
        }
        if (!isInstance) return;

        Packet packet = ((PacketEvent) event).getPacket();
        if (packet.getName().equals(R)) {
            Session session = Reflex.getInstance().getNetwork();

            PingPacket ping = new PingPacket(packet);
            // The delta is halved and the delay floored at 1: a delta of 40 gives 20.0 before
            // conversion, and a delta of 1 gives 0.5, which Math.max keeps at no less than 1.
            session.setDelay(Math.max(1, MathUtils.toInt(ping.getDelta() / 2.0)));

            session.getClient().getChannel().send(ping);
            session.getTimer().reset();
        }
    }

    public static void setFlowState(int[] state) {
        SocketPacketHandler.flowState = state;
    }

    public static int[] getFlowState() {
        return flowState;
    }
}
