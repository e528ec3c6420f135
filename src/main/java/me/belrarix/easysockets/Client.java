package me.belrarix.easysockets;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TCP client of one server: connects (again) on {@link #connect()}, reads packets on its own thread and hands them to
 * its listeners. Its state is 1 on each new connection until a listener sets 0 (the server has accepted the client).
 */
public class Client {

    private final String host;
    private final int port;
    private final int maxFrame;
    private final int timeoutMillis;
    /**
     * Copy-on-write, so listeners can be added while the reader thread is iterating in fire.
     */
    private final List<SocketListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Channel channel;
    /**
     * Volatile because listeners set it on the reader thread and other threads read it.
     */
    private volatile int state = 1;

    public Client(String host, int port, int maxFrame, int timeoutMillis) {
        this.host = (String) Preconditions.requireNonNull(host, "host");
        this.port = port;
        this.maxFrame = maxFrame;
        this.timeoutMillis = timeoutMillis;
    }

    /** Closes the current connection, if any, and opens a new one. */
    public synchronized void connect() throws IOException {
        // Closing first makes the old reader thread fail on its socket and exit.
        close();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMillis);
            channel = new Channel(this, socket);
        } catch (IOException e) {
            // Closes the unconnected socket on failure. channel still refers to the previous
            // connection.
            socket.close();
            throw e;
        }
        // Reset before the reader starts, so no listener of the new connection can have set 0 yet.
        state = 1;
        Thread reader = new Thread(channel::read, "easysockets " + host + ":" + port);
        // Daemon, so an open connection does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
    }

    public boolean isConnected() {
        Channel current = channel;
        return current != null && current.isOpen();
    }

    /** The last connection (null before the first). */
    public Channel getChannel() {
        return channel;
    }

    public void addListener(SocketListener listener) {
        listeners.add(listener);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAddress() {
        return host + ":" + port;
    }

    int getMaxFrame() {
        return maxFrame;
    }

    /**
     * channel stays set after closing; isConnected turns false.
     */
    public void close() {
        Channel current = channel;
        if (current != null) {
            current.close();
        }
    }

    void fire(SocketEvent event) {
        for (SocketListener listener : listeners) {
            try {
                listener.handle(event);
            } catch (RuntimeException | LinkageError e) {
                System.err.println("[easysockets] " + listener.getClass().getName() + " failed on a packet:");
                e.printStackTrace();
            }
        }
    }

}
