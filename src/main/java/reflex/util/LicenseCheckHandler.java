package reflex.util;

import me.belrarix.easysockets.PacketEvent;
import me.belrarix.easysockets.SocketEvent;
import me.belrarix.easysockets.SocketListener;
import me.belrarix.easysockets.protocol.packet.Packet;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class LicenseCheckHandler implements SocketListener {

    private static final String[] messages;

    static {
        // Decodes the string table from two encoded blocks
        String[] decoded = new String[18];
        int messagesI = 0;
        String message = "";
        int msgLen = message.length();
        char partLen = '\u0007';
        int messageI = -1;
        int key = 5;
        boolean lastBlock = false;

        while (true) {
            if (message.isEmpty()) break;
            messageI++;
            char[] encryptedChars = message.substring(messageI, messageI + partLen).toCharArray();
            int charI = 0;
            do {
                int decryptedInt;
                switch (charI % 7) {
                    case 0:
                        decryptedInt = 44;
                        break;
                    case 1:
                        decryptedInt = 110;
                        break;
                    case 2:
                        decryptedInt = 79;
                        break;
                    case 3:
                        decryptedInt = 21;
                        break;
                    case 4:
                        decryptedInt = 15;
                        break;
                    case 5:
                        decryptedInt = 61;
                        break;
                    default:
                        decryptedInt = 102;
                }

                encryptedChars[charI] = (char) (encryptedChars[charI] ^ (key ^ decryptedInt));
                charI++;
            } while (charI < encryptedChars.length);

            decoded[messagesI++] = new String(encryptedChars).intern();

            if ((messageI += partLen) < msgLen) {
                partLen = message.charAt(messageI);
                continue;
            }

            if (lastBlock) {
                break;
            }

            message = "";
            msgLen = message.length();
            partLen = '\u001e';
            messageI = -1;
            key = 116;
            lastBlock = true;
        }

        messages = decoded;
    }

    @Override
    public void handle(SocketEvent event) {
        if (!event.isValid() || !(event instanceof PacketEvent))
            return;

        Packet packet = ((PacketEvent) event).getPacket();

        if (packet.getName().equals(messages[2])) {
            TimedCounterPacket resp = new TimedCounterPacket(packet);
            String errorMessage = null;

            switch (resp.getCount()) {
                case 5:
                    errorMessage = messages[9];
                    break;

                case 4:
                    errorMessage = messages[7];
                    break;

                case 3:
                    errorMessage = messages[16];
                    break;

                case 2:
                    errorMessage = messages[10];
                    break;

                case 1:
                    errorMessage = messages[15];
                    break;

                case 0:
                    Reflex.getInstance().info(messages[6]);
                    Reflex.getInstance().getNetwork().getClient().addListener(new PacketHandler());
                    Reflex.getInstance().getNetwork().getClient().setState(0);

                    long exp = resp.getTimestamp();
                    long timeTillExp = exp - System.currentTimeMillis();
                    String format = Reflex.getInstance().getDateFormat().format(new Date(exp));
                    long daysTillExp = TimeUnit.MILLISECONDS.toDays(timeTillExp);

                    Reflex.getInstance().info(messages[5] + format);

                    // The remaining notices are only shown within three days of expiry
                    if (timeTillExp > TimeUnit.DAYS.toMillis(3l)) {
                        break;
                    }

                    Reflex.getInstance().warn(messages[8]);
                    Reflex.getInstance().warn(messages[17]);

                    Reflex.getInstance().warn(messages[1] + (daysTillExp > 0l ? messages[3] + daysTillExp + messages[0] : messages[13]) + "");
                    Reflex.getInstance().warn(messages[11]);
                    Reflex.getInstance().warn(messages[12]);
                    break;

                default:
                    errorMessage = messages[4] + resp.getCount();
            }

            CheckRegistry.init(Reflex.getInstance());

            if (errorMessage != null) {
                Reflex.getInstance().warn(messages[14] + errorMessage);
            } else {
                HeurSnapshotManager.getBuckets().forEach((Consumer<ArrayList>) ArrayList::clear);
                HeurSnapshotManager.getBuckets().clear();
            }
        }
    }
}
