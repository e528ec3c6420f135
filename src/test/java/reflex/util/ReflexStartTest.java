/*
 * Starts a test server and checks the plug-in's life cycle in order. The plug-in is enabled with
 * its instance published, config.yml is written to the data folder, and then stop disables it.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The stand-in server loads the plug-in by its plugin.yml and enables it; on first start config.yml is saved; stop disables it. */
class ReflexStartTest {

    @Test
    void startsEnabledSavesConfigAndStops() throws Exception {
        try (TestServer server = TestServer.start()) {
            assertTrue(server.plugin() instanceof Reflex);
            // getInstance returns the very object the server loaded.
            assertSame(server.plugin(), Reflex.getInstance());
            assertTrue(server.plugin().isEnabled());
            assertTrue(server.output().contains("[INFO] [Reflex] Enabling Reflex v1.0"), String.valueOf(server.output()));

            File config = new File(server.dataFolder(), "config.yml");
            assertTrue(config.isFile());
            assertEquals("yyyy-MM-dd HH:mm:ss", ((Reflex) server.plugin()).getSetting("date-format", null));
            try (InputStream bundled = Reflex.class.getClassLoader().getResourceAsStream("config.yml")) {
                // The saved file must have the same text as the config.yml resource bundled with
                // the plug-in.
                assertEquals(new String(bundled.readAllBytes()), Files.readString(config.toPath()));
            }

            // Stopping inside the try block lets the test inspect the disabled state and the
            // disable log line before the server is closed.
            server.stop();
            assertFalse(server.plugin().isEnabled());
            assertTrue(server.output().contains("[INFO] [Reflex] Disabling Reflex v1.0"), String.valueOf(server.output()));
        }
    }
}
