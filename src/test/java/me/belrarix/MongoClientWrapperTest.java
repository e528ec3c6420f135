/*
 * Runs MongoClientWrapper against an in-memory MongoDB server on a free loopback port, started
 * before each test and shut down after it. The tests cover insert, findOne on one field,
 * countDocuments and deleteOne on a single collection. They also check that no collection can be
 * reached before useDatabase has chosen a database.
 */
package me.belrarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.bson.Document;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Against mongo-java-server on loopback. updateOne is not here: its "$" operator key is hidden (MongoClientWrapper.java:199). */
class MongoClientWrapperTest {
    private MongoServer server;
    private MongoClientWrapper mongo;

    @BeforeEach
    void start() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, which is read back below for the connection
        // string.
        server.bind("127.0.0.1", 0);
        InetSocketAddress address = server.getLocalAddress();
        mongo = new MongoClientWrapper().connectUri("mongodb://127.0.0.1:" + address.getPort());
    }

    @AfterEach
    void stop() {
        // The client is closed first, then the server, in reverse order of setup.
        mongo.close();
        server.shutdownNow();
    }

    @Test
    void storesFindsAndDeletesADocument() {
        // useDatabase must be called first; without it getCollection throws IllegalStateException,
        // as the last test shows.
        mongo.useDatabase("reflex");
        mongo.insert("bans", new Document("player", "Steve").append("reason", "fly"));
        mongo.insert("bans", new Document("player", "Alex").append("reason", "reach"));

        assertEquals("fly", mongo.findOne("bans", "player", "Steve").getString("reason"));
        assertEquals(2, mongo.countDocuments("bans"));
        // deleteOne returns how many documents it removed; only one Steve was stored, so the
        // result is 1.
        assertEquals(1, mongo.deleteOne("bans", "player", "Steve"));
        // findOne returns null, not an exception, when nothing matches.
        assertNull(mongo.findOne("bans", "player", "Steve"));
        assertEquals(1, mongo.countDocuments("bans"));
    }

    @Test
    void refusesACollectionBeforeADatabaseIsChosen() {
        assertThrows(IllegalStateException.class, () -> mongo.getCollection("bans"));
    }
}
