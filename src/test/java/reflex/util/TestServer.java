package reflex.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.plugin.java.JavaPlugin;

import standin.Server;

/**
 * The stand-in server in this JVM with the plug-in of the build (the classes folder that holds plugin.yml), on a fresh
 * temporary data folder. Everything printed to standard output meanwhile (the server's lines and what the plug-in
 * prints itself) is recorded, line by line. Use it in try-with-resources: close() stops the server and deletes the folder.
 */
public final class TestServer implements AutoCloseable {

    private final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private final PrintStream previousOut = System.out;
    private final Path dataDir;
    private final Server server;
    private boolean stopped;

    private TestServer(File... others) throws Exception {
        dataDir = Files.createTempDirectory("reflex-test");
        // Standard output is redirected before the server starts, so the start-up lines are
        // recorded as well.
        System.setOut(new PrintStream(new Tee(), true, StandardCharsets.UTF_8));
        try {
            // The plug-in is the folder on the test class path that holds plugin.yml. Without
            // plugin.yml, getResource gives null and the start fails here.
            server = Server.start(new File(TestServer.class.getClassLoader().getResource("plugin.yml").toURI()).getParentFile(), dataDir.toFile(), others);
        } catch (Exception | Error e) {
            // The object is never built, so close() cannot put standard output back. It is done
            // here before rethrowing.
            System.setOut(previousOut);
            throw e;
        }
    }

    /** Starts the server and, in it, loads and enables the plug-in. */
    public static TestServer start() throws Exception {
        return new TestServer();
    }

    /** Starts the server with other plug-ins (jars or classes folders with a plugin.yml), enabled before the plug-in. */
    public static TestServer start(File... others) throws Exception {
        return new TestServer(others);
    }

    /** Runs one console line (as typed into the stand-in server) and returns the lines printed while it ran. */
    public List<String> run(String line) {
        // The count is taken before the line runs. Lines that another thread prints meanwhile are
        // returned too.
        int from = printed.size();
        server.execute(line);
        return printedSince(from);
    }

    /** Every line printed since the start. */
    public List<String> output() {
        return printedSince(0);
    }

    private List<String> printedSince(int from) {
        synchronized (printed) {
            // The copy is taken under the list's own lock, so a concurrent add cannot break
            // subList. A start past the end gives an empty list.
            return new ArrayList<>(printed.subList(Math.min(from, printed.size()), printed.size()));
        }
    }

    public JavaPlugin plugin() {
        return server.getPlugin();
    }

    /** The plug-in's data folder (DATA/plugins/NAME). */
    public File dataFolder() {
        return plugin().getDataFolder();
    }

    public Server server() {
        return server;
    }

    /** Runs the console line "stop" (the plug-in is disabled); the data folder stays until close(). */
    public void stop() {
        if (!stopped) {
            // This is set first, so a server.stop() that throws is not retried by close(), which
            // still deletes the folder.
            stopped = true;
            try {
                server.stop();
            } finally {
                System.setOut(previousOut);
            }
        }
    }

    @Override
    public void close() {
        stop();
        try (Stream<Path> paths = Files.walk(dataDir)) {
            // Reverse order deletes each file before its folder. A failed delete is ignored and
            // leaves that path behind.
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Passes standard output on and records it line by line. */
    private final class Tee extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        @Override
        public synchronized void write(int b) {
            previousOut.write(b);
            // Lines are cut at '\n' and every '\r' is dropped, so "a\r\n" records "a". Text after
            // the last '\n' is never recorded.
            if (b == '\n') {
                // The bytes are decoded only once the line is whole, so a multi-byte UTF-8
                // character is never split.
                printed.add(line.toString(StandardCharsets.UTF_8).replace("\r", ""));
                line.reset();
            } else {
                line.write(b);
            }
        }

        @Override
        public void flush() {
            previousOut.flush();
        }
    }
}
