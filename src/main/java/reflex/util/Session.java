package reflex.util;

import java.io.IOException;

import me.belrarix.easysockets.Client;

/**
 * The link to the licence and analysis server (config.yml network.host and network.port): the socket client with its
 * listeners, the ping delay, the pending remote checks and the task that reconnects.
 */
public class Session {

    // Obfuscator guards read by CheckScheduler and ReconnectTask; these values are the ones their own paths run with.
    private static boolean active = true;
    private static boolean suspended;
    private static boolean initialized;

    private final Reflex plugin;
    private final Client client;
    private final CheckScheduler sessionStore = new CheckScheduler();
    private final Stopwatch timer = new Stopwatch();
    /**
     * volatile, so a write through setDelay is seen by other threads without locking.
     */
    private volatile int delay;
    private volatile boolean closed;
    /**
     * Counts every connect since construction, successful or not. It is never reset and is sent as
     * the packet's amount.
     */
    private int attempts;

    public Session(Reflex plugin) {
        this.plugin = plugin;
        this.client = new Client((String) plugin.getSetting("network.host", "127.0.0.1"),
                (int) plugin.getSetting("network.port", NetworkConstants.defaultPort), NetworkConstants.maxBufferBytes, NetworkConstants.timeoutMillis);
        client.addListener(new LicenseCheckHandler());
        client.addListener(new SocketPacketHandler());
        // One reconnect task per session, repeating with a period of 20.
        TaskScheduler.getPrimary().scheduleRepeating(new ReconnectTask(this, "reconnect"), 20);
    }

    /** Connects (again) and asks for the licence: [amount: the attempt's number][label: the stamp]. */
    public synchronized void connect(String stamp) {
        // The timer restarts at the start of each attempt, even one that then fails.
        timer.reset();
        attempts++;
        try {
            client.connect();
            client.getChannel().send(new AmountPacket(attempts, stamp));
        } catch (IOException e) {
            // A failure is only logged, and the caller is not told. A later run of the reconnect
            // task can try again.
            plugin.getLogger().warning("No connection to the licence server " + client.getAddress() + ": " + e);
        }
    }

    /** Connected, and the server has accepted the licence. */
    public boolean isConnected() {
        return client.isConnected() && client.getState() == 0;
    }

    /** The delay to the server in ms (half the round trip of the last ping). */
    public int getStatus() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public Client getClient() {
        return client;
    }

    public CheckScheduler getSessionStore() {
        return sessionStore;
    }

    /** Reset by each connect and each ping. */
    public Stopwatch getTimer() {
        return timer;
    }

    public void close() {
        // closed is set before the client closes, so isStale reports true even if close throws.
        closed = true;
        client.close();
    }

    static boolean isOpen(Session session) {
        return session.client.isConnected();
    }

    static boolean isStale(Session session) {
        return session.closed;
    }

    static Stopwatch getSession(Session session) {
        return session.timer;
    }

    static void reconnect(Session session, String stamp) {
        session.connect(stamp);
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        Session.active = active;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
