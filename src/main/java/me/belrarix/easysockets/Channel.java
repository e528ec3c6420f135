package me.belrarix.easysockets;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

import me.belrarix.easysockets.protocol.packet.Packet;
import me.belrarix.easysockets.protocol.packet.PacketData;
import me.belrarix.easysockets.protocol.packet.PacketFormatException;
import me.belrarix.easysockets.protocol.packet.AbstractPacket;

/**
 * One open connection of a {@link Client}. Wire format, both ways: frames of a 4-byte big-endian length (1 to the
 * client's maximum) and that many bytes, {@link Serializer#serialize} of {@code Object[] {String name, Object[] slots}}.
 */
public class Channel {

    private final Client client;
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;

    /**
     * Output is buffered, so a frame's length and bytes leave together on one flush.
     */
    Channel(Client client, Socket socket) throws IOException {
        this.client = client;
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    public boolean isOpen() {
        return !socket.isClosed();
    }

    /** Writes the packet's fields to its slots and sends it; false if the connection is closed. */
    public boolean send(AbstractPacket packet) {
        // write() runs first so the slots hold the packet's current fields. The name may be null;
        // decode accepts that.
        byte[] frame = Serializer.serialize(new Object[]{packet.write().name(), packet.getData().toArray()});
        try {
            // Locking out keeps frames sent from different threads from interleaving on the wire.
            synchronized (out) {
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            close();
            return false;
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The reader thread: hands each packet to the client's listeners until the connection ends or breaks the format. */
    void read() {
        try {
            while (true) {
                // Ends only through an exception, on end of stream, an I/O error or a malformed
                // frame.
                client.fire(new PacketEvent(this, decode(readFrame(in, client.getMaxFrame()))));
            }
        } catch (EOFException e) {
            // the server closed the connection
        } catch (IOException | RuntimeException e) {
            // Reports only while the socket is still open, so a drop caused by close() stays
            // silent.
            if (isOpen()) {
                System.err.println("[easysockets] Connection to " + socket.getRemoteSocketAddress() + " dropped: " + e);
            }
        } finally {
            close();
        }
    }

    static byte[] readFrame(DataInputStream in, int maxFrame) throws IOException {
        int length = in.readInt();
        // Rejects 0, negative or oversized lengths before allocating, so a bad header cannot force
        // a huge array.
        if (length < 1 || length > maxFrame) {
            throw new PacketFormatException("Frame length " + length + " is not within 1.." + maxFrame);
        }
        byte[] frame = new byte[length];
        // Blocks until the whole frame arrives; an early end of stream throws EOFException.
        in.readFully(frame);
        return frame;
    }

    static Packet decode(byte[] frame) {
        Object value = Serializer.deserialize(frame);
        // A packet is exactly a two-element array {name, slots}.
        if (!(value instanceof Object[]) || ((Object[]) value).length != 2) {
            throw new PacketFormatException("Frame is not a packet: " + value);
        }
        Object[] parts = (Object[]) value;
        // The name may be null, but the slots must be an Object[].
        if (parts[0] != null && !(parts[0] instanceof String) || !(parts[1] instanceof Object[])) {
            throw new PacketFormatException("Frame is not a packet: name " + parts[0] + ", slots " + parts[1]);
        }
        return new Packet((String) parts[0], new PacketData((Object[]) parts[1]));
    }

}
