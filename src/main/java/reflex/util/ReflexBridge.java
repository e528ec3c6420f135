/*
 * Detects once whether an optional class named in the messages table can be loaded, caches the
 * answer in available and logs it, and gates creation of a ProtocolVersionReader on that answer.
 * Callers should run initialize() before getHandler(), which returns null until a handler is set;
 * isLoaded() reports whether one was. When the providers array is set, isAvailable skips the
 * lookup and returns whatever is cached.
 */
package reflex.util;

import lombok.Getter;
import lombok.Setter;

public class ReflexBridge {

    private static final String[] messages;

    static {
        // Decodes the string table from two encoded blocks
        String[] decoded = new String[4];
        int messagesI = 0;
        String message = "";
        int msgLen = message.length();
        // Calls the Lombok-generated setter before the table is built, leaving providers null so
        // isAvailable takes the class-lookup path.
        setProviders(null);
        char partLen = '\u001a';
        int messageI = -1;
        int key = 77;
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
                        decryptedInt = 119;
                        break;
                    case 1:
                        decryptedInt = 24;
                        break;
                    case 2:
                        decryptedInt = 31;
                        break;
                    case 3:
                        decryptedInt = 28;
                        break;
                    case 4:
                        decryptedInt = 123;
                        break;
                    case 5:
                        decryptedInt = 121;
                        break;
                    default:
                        decryptedInt = 30;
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
            partLen = '.';
            messageI = -1;
            key = 17;
            lastBlock = true;
        }

        messages = decoded;
        // Clearing the cache here makes the first isAvailable call perform the lookup; the field
        // declarations below carry no initializers, so this assignment stands.
        available = null;
    }

    private static Boolean available;
    private static ProtocolVersionReader handler;
    @Getter
    @Setter
    private static BaseCheck[] providers;

    public static boolean isAvailable() {
        BaseCheck[] guard = getProviders();
        if (guard != null) {
            return available;
        }
        // A cached true or false ends the method early, so the lookup and its log messages happen
        // only on the first call.
        if (available != null) return available;
        try {
            // Class.forName throws ClassNotFoundException when the named class is absent, which
            // selects the false branch; the assignment inside each return both caches and returns
            // the flag.
            Class.forName(messages[1]);
            Reflex.getInstance().info(messages[0]);
            Reflex.getInstance().warn(messages[2]);
            return available = true;
        } catch (ClassNotFoundException e) {
            Reflex.getInstance().info(messages[3]);
            return available = false;
        }
    }

    public static boolean isLoaded() {
        return handler != null;
    }

    public static void initialize() {
        // When the class is unavailable the handler field is left untouched.
        if (!isAvailable()) return;
        setHandler(new ProtocolVersionReader());
    }

    public static ProtocolVersionReader getHandler() {
        return handler;
    }

    public static void setHandler(ProtocolVersionReader reader) {
        handler = reader;
    }
}
