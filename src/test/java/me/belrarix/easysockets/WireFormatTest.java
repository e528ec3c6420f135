/*
 * Drives the easysockets Client against a plain ServerSocket on loopback to pin down its wire
 * format. Each frame is a 4-byte big-endian length followed by that many bytes of Serializer
 * output. A packet is an Object[] holding its name and an Object[] of its slot values. frame and
 * length build raw frames; receive writes bytes to a connected client and collects what its
 * listener is handed. A frame whose length is zero, negative or over the limit, or whose body does
 * not decode to a name and a slot array, makes the client drop the connection without delivering a
 * packet.
 */
package me.belrarix.easysockets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import me.belrarix.easysockets.protocol.packet.Packet;
import me.belrarix.easysockets.protocol.packet.PacketData;
import me.belrarix.easysockets.protocol.packet.PacketFormatException;
import me.belrarix.easysockets.protocol.packet.AbstractPacket;

class WireFormatTest {

    /**
     * DataOutputStream.writeInt writes the length as four bytes, high byte first, then the body
     * follows, so a 5-byte body becomes 9 bytes.
     */
    private static byte[] frame(byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(body.length);
        out.write(body);
        return bytes.toByteArray();
    }

    /**
     * This writes only the length prefix with no body, for lengths the client must refuse before
     * reading any further.
     */
    private static byte[] length(int length) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(length);
        return bytes.toByteArray();
    }

    /** Connects a client (1 KiB frames) to a server socket that writes the given bytes; returns the packets it got. */
    private static List<Packet> receive(boolean thenClose, byte[]... writes) throws Exception {
        // A copy-on-write list, because the listener adds packets on the client's own reading
        // thread while the test thread reads the list.
        List<Packet> got = new CopyOnWriteArrayList<>();
        // Backlog 1 on the loopback address with port 0: one client and a free port.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // 1024 is the frame limit that the oversized-frame test exceeds by one byte.
            Client client = new Client("127.0.0.1", server.getLocalPort(), 1024, 2000);
            client.addListener(event -> got.add(((PacketEvent) event).getPacket()));
            client.connect();
            try (Socket socket = server.accept()) {
                for (byte[] bytes : writes) {
                    socket.getOutputStream().write(bytes);
                }
                if (thenClose) {
                    // Half-closing the output gives the client end of stream after the bytes, so
                    // it stops on a cut-off frame instead of waiting for more.
                    socket.shutdownOutput();
                }
                // The reads below time out after 2 s instead of hanging if the client keeps the
                // connection open.
                socket.setSoTimeout(2000);
                if (!thenClose) {
                    // a broken frame: the client closes the connection (a reset if bytes were left unread)
                    try {
                        // The client sends nothing back, so the first read sees either end of
                        // stream or a reset.
                        assertEquals(-1, socket.getInputStream().read());
                    } catch (SocketException e) {
                        assertTrue(e.getMessage().contains("reset"));
                    }
                }
            }
            // Polls up to 100 × 20 ms, about 2 s, for the client to notice that the connection is
            // gone.
            for (int i = 0; i < 100 && client.isConnected(); i++) {
                Thread.sleep(20);
            }
            assertFalse(client.isConnected());
        }
        return got;
    }

    @Test
    void packetsGoBothWays() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Client client = new Client("127.0.0.1", server.getLocalPort(), 1024, 2000);
            List<Packet> got = new CopyOnWriteArrayList<>();
            client.addListener(event -> {
                assertTrue(event.isValid());
                got.add(((PacketEvent) event).getPacket());
            });
            client.connect();
            try (Socket socket = server.accept()) {
                // write fills slot 1 before slot 0, yet the decoded frame below still lists the
                // slots by index as [7, "x"]. send returns true when the packet has gone out.
                assertTrue(client.getChannel().send(new AbstractPacket("hello") {
                    @Override
                    public AbstractPacket write() {
                        getData().set(1, "x");
                        getData().set(0, 7);
                        return this;
                    }
                }));
                // Channel.readFrame reads one length-prefixed frame from the server side of the
                // socket, with the same 1024-byte limit.
                byte[] sent = Channel.readFrame(new DataInputStream(socket.getInputStream()), 1024);
                // A sent packet decodes to {name, {slots...}}.
                assertArrayEquals(new Object[]{"hello", new Object[]{7, "x"}}, (Object[]) Serializer.deserialize(sent));

                // A hand-built reply in the same shape; 9L stays a long and is read back with
                // getLong.
                socket.getOutputStream().write(frame(Serializer.serialize(new Object[]{"reply", new Object[]{3, 9L}})));
                for (int i = 0; i < 100 && got.isEmpty(); i++) {
                    Thread.sleep(20);
                }
                assertEquals("reply", got.get(0).getName());
                assertEquals(3, got.get(0).getData().getInt(0));
                assertEquals(9L, got.get(0).getData().getLong(1));
            }
            // close disconnects at once: isConnected is false straight after it, with no polling.
            client.close();
            assertFalse(client.isConnected());
        }
    }

    @Test
    void frameLengthsOutsideTheLimitDropTheConnection() throws Exception {
        // Lengths 0 and -5 are refused as they stand. 1025 is one over the limit and is refused
        // even though all 1025 bytes follow.
        assertTrue(receive(false, length(0)).isEmpty());
        assertTrue(receive(false, length(-5)).isEmpty());
        assertTrue(receive(false, length(1025), new byte[1025]).isEmpty());
    }

    @Test
    void framesThatAreNoPacketDropTheConnection() throws Exception {
        // Each of these fails to make a packet: bytes that are not Serializer output, a bare
        // string, a name that is an Integer, and slots given as a String.
        assertTrue(receive(false, frame("garbage".getBytes())).isEmpty());
        assertTrue(receive(false, frame(Serializer.serialize("a string"))).isEmpty());
        assertTrue(receive(false, frame(Serializer.serialize(new Object[]{5, new Object[0]}))).isEmpty());
        assertTrue(receive(false, frame(Serializer.serialize(new Object[]{"name", "no slots"}))).isEmpty());
    }

    @Test
    void aTruncatedFrameEndsTheConnection() throws Exception {
        // The second copy is cut in half. The whole first frame is delivered, the partial second
        // is not, and end of stream then closes the connection.
        byte[] whole = frame(Serializer.serialize(new Object[]{"p", new Object[0]}));
        byte[] half = java.util.Arrays.copyOf(whole, whole.length / 2);
        assertEquals(1, receive(true, whole, half).size());
    }

    @Test
    void slotsOfTheWrongTypeAreRefused() {
        PacketData data = new PacketData(new Object[]{"text", null});
        // Reading a String slot as an int, a null slot as a long, or index 5 of a 2-slot array
        // throws PacketFormatException, while getString returns null for the null slot.
        assertThrows(PacketFormatException.class, () -> data.getInt(0));
        assertThrows(PacketFormatException.class, () -> data.getLong(1));
        assertThrows(PacketFormatException.class, () -> data.getLong(5));
        assertEquals(null, data.getString(1));
    }
}
