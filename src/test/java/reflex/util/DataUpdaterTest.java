/*
 * Tests the data update path against a local loopback HttpServer that serves a zip. The tests
 * check that both updater constructors fail before any request is made, that ZipEntryReader hands
 * each entry and its bytes to a callback, and that stored data round-trips through AesCipherUtil
 * and FileFetcher.FileData. The zip helper builds the in-memory archives every test uses as input.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataUpdaterTest {

    /**
     * Takes alternating names and contents; an odd count throws ArrayIndexOutOfBoundsException on
     * the last content. Entries are written in argument order, and the extract test relies on that
     * order for list positions.
     */
    private static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        // Read only after the try block, once close has written the zip's central directory;
        // reading inside the block would give an incomplete archive.
        return bytes.toByteArray();
    }

    @Test
    void updaterStopsOnHiddenDigestNameBeforeFetching(@TempDir Path dir) throws Exception {
        byte[] zip = zip("data/rules/1/a", "s1\ntrue\n1");
        // Counts every request, so the test can prove that no fetch happened.
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            FileFetcher.FileData store = new FileFetcher.FileData(dir.resolve("data.bin").toFile());
            // DataUpdater's constructor hashes the key with MessageDigest.getInstance(strings[15]); the entry is
            // hidden (null) -> DataUpdater.java:204, reached from :30, before any URL is built or fetched
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> new ZipDataUpdater(store, base, "key", new DefaultingMap(ArrayList::new)));
            // The constructor wraps the underlying NullPointerException in a RuntimeException, so
            // the test checks the cause.
            assertInstanceOf(NullPointerException.class, e.getCause());
            assertThrows(RuntimeException.class,
                    () -> new JarResourceLoader(dir.toFile(), base, "key", false, new DefaultingMap(ArrayList::new)));
            // No request and an empty store together show that both constructors failed before any
            // download or write.
            assertEquals(0, requests.get());
            assertFalse(store.contains());
        } finally {
            // stop(0) shuts the server down at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    void zipEntriesAreHandedOutWithTheirContent() throws Exception {
        // get must create an empty list for an unknown key, so the callback can add to a group
        // without checking for it first.
        HashMap<String, List<byte[]>> groups = new DefaultingMap(ArrayList::new);
        new ZipEntryReader(zip("data/rules/1/a", "one", "data/rules/1/b", "two", "data/extra/2/c", "three"),
                (entry, content) -> {
                    // The group key is the third-to-last and second-to-last path parts:
                    // data/rules/1/a gives rules.1 and data/extra/2/c gives extra.2.
                    String[] parts = ((ZipEntry) entry).getName().split("/");
                    groups.get(parts[parts.length - 3] + "." + parts[parts.length - 2]).add((byte[]) content);
                }).extract();
        assertEquals(2, groups.get("rules.1").size());
        // "two" sits at index 1, so entries within a group keep the zip's order.
        assertEquals("two", new String(groups.get("rules.1").get(1), StandardCharsets.UTF_8));
        assertEquals("three", new String(groups.get("extra.2").get(0), StandardCharsets.UTF_8));
    }

    @Test
    void storedDataRoundTrips(@TempDir Path dir) throws Exception {
        byte[] data = zip("a/b/c/d", "content");
        // decrypt turns the plain zip into the stored form and encrypt restores it; the test
        // checks that the two undo each other in this order.
        byte[] stored = AesCipherUtil.decrypt(data);
        assertFalse(java.util.Arrays.equals(data, stored));
        assertArrayEquals(data, AesCipherUtil.encrypt(stored));

        // The sub folder does not exist yet, and contains returns true after saveData, so saving
        // creates it.
        File file = dir.resolve("sub/data.bin").toFile();
        FileFetcher.FileData store = new FileFetcher.FileData(file);
        assertFalse(store.contains());
        store.saveData("abc123", stored);
        assertTrue(store.contains());
        assertEquals("abc123", store.getHash());
        // getData returns the stored form, so encrypt is applied again to get back the original
        // zip.
        assertArrayEquals(data, AesCipherUtil.encrypt(store.getData()));
    }
}
