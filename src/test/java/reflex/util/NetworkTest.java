/*
 * Drives the plug-in's licence link inside a test server and judges it by console lines. waitFor
 * polls the output until a marker appears a set number of times. That orders each test after the
 * link's background work, such as the first refusal after onEnable, a reconnect once the timer
 * reads over sixty seconds, and answered pings.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import me.belrarix.easysockets.PacketEvent;
import me.belrarix.easysockets.protocol.packet.Packet;

/** The plug-in against the licence stand-in that the stand-in server starts on 127.0.0.1:8109. */
class NetworkTest {

    static {
        // Runs when the class is initialised, so the property is set before any test starts a
        // server.
        System.setProperty("standin.licence.ping", "200");
    }

    /** The plug-in's link, which onEnable started. */
    private static Session network(TestServer server) {
        return ((Reflex) server.plugin()).getNetwork();
    }

    private static long count(TestServer server, String text) {
        return server.output().stream().filter(line -> line.contains(text)).count();
    }

    /**
     * Polls every 20 ms for at most 250 rounds, about five seconds, and stops once the count
     * reaches times. The assert then needs the count to equal times exactly, so an extra matching
     * line fails as well.
     */
    private static void waitFor(TestServer server, String text, long times) throws InterruptedException {
        for (int i = 0; i < 250 && count(server, text) < times; i++) {
            Thread.sleep(20);
        }
        assertEquals(times, count(server, text), text);
    }

    @Test
    void theRefusalReachesTheLicenceHandlerAndChangesNothing() throws Exception {
        try (TestServer server = TestServer.start()) {
            Session network = network(server);
            // The connection opened during onEnable has been refused once before the test adds its
            // listener.
            waitFor(server, "refused (count 1)", 1);
            List<Packet> replies = new CopyOnWriteArrayList<>();
            // The listener goes on before connect so that the reply to that connect is caught.
            // CopyOnWriteArrayList lets the listener's thread add while the test thread reads.
            network.getClient().addListener(event -> replies.add(((PacketEvent) event).getPacket()));
            network.connect("test");
            waitFor(server, "refused (count 1)", 2);
            for (int i = 0; i < 100 && replies.isEmpty(); i++) {
                Thread.sleep(20);
            }
            assertEquals(1, replies.get(0).getData().getInt(0));
            // LicenseCheckHandler and TimedCounterPacket compare the reply's name with hidden (null) entries: it is ignored.
            assertThrows(me.belrarix.easysockets.protocol.packet.PacketFormatException.class, () -> new TimedCounterPacket(replies.get(0)));
            assertEquals(1, network.getClient().getState());
            assertFalse(network.isConnected());
        }
    }

    @Test
    void theReconnectTaskReconnectsSixtySecondsAfterTheLastContact() throws Exception {
        try (TestServer server = TestServer.start()) {
            Session network = network(server);
            waitFor(server, "[licence] Connection from /", 1);
            network.getClient().close();
            Thread.sleep(1500);
            // No new connection was made in the 1.5 s after the close.
            assertEquals(1, count(server, "[licence] Connection from /"));
            // Moving the timer's start back by 60,001 ms makes the last contact look just over
            // sixty seconds old, so the reconnect task acts without a real wait.
            network.getTimer().setStart(System.currentTimeMillis() - 60_001);
            waitFor(server, "refused (count 1)", 2);
            assertTrue(network.getClient().isConnected());
        }
    }

    @Test
    void pingsAreAnswered() throws Exception {
        try (TestServer server = TestServer.start()) {
            Session network = network(server);
            // Two answered pings show that the exchange continues past the first round.
            waitFor(server, "[licence] Ping answered", 2);
            assertTrue(network.getStatus() >= 1);
        }
    }
}
