/*
 * Starts a TestServer with the README's example plug-in loaded beside Reflex. It drives the public
 * API through that plug-in's command and checks what gets printed. Before each start, the static
 * init flags of ReflexAPIProvider and ReflexAPI are reset so the API is built again for that
 * server. The tests cover the load event and info, exemptions, violation counts and transfer, bans
 * kept in bans.yml and in MySQL, and switching a check off and on, with the check event reaching
 * the listener.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;
import rip.reflex.api.ReflexAPI;
import rip.reflex.api.ReflexAPIProvider;

/** The public API through the README's example plug-in (src/test/.../example, apiexample/plugin.yml) in the stand-in server. */
class ApiTest {

    /** The stand-in with the example plug-in. Every start in this JVM shares the API's classes: the API is built anew, as a fresh loading would. */
    private static TestServer start() throws Exception {
        // These classes stay loaded between tests in the same JVM, so their init flags are cleared
        // by reflection before each server starts.
        for (Class<?> type : List.of(ReflexAPIProvider.class, ReflexAPI.class)) {
            Field init = type.getDeclaredField("init");
            init.setAccessible(true);
            init.setBoolean(null, false);
        }
        // The example plug-in is located through its plugin.yml on the test classpath, and
        // TestServer loads it from that file's parent directory.
        return TestServer.start(new File(ApiTest.class.getResource("/apiexample/plugin.yml").toURI()).getParentFile());
    }

    /**
     * Lines carry prefixes such as [console], so a substring match anywhere in any line is enough.
     * On failure, the message lists every line.
     */
    private static void assertPrinted(List<String> lines, String text) {
        assertTrue(lines.stream().anyMatch(line -> line.contains(text)), text + " not in " + lines);
    }

    @Test
    void loadEventAndInfo() throws Exception {
        try (TestServer server = start()) {
            assertPrinted(server.output(), "[ReflexExample] Reflex 1.0 loaded, API 6");
            // The player must join before the command runs, because the command finds the player
            // by name with getPlayer.
            server.run("join Alice");
            List<String> lines = server.run("/apiexample info Alice");
            assertPrinted(lines, "[console] ping 0, lag NO_LAG, Reflex 1.0 build 1, API 6");
            // the protocol stops on a hidden class name (ReflexGuard.java:21, Class.forName(null))
            assertPrinted(lines, "An internal error occurred");
        }
    }

    @Test
    void exemptViolationsTransfer() throws Exception {
        try (TestServer server = start()) {
            server.run("join Alice");
            server.run("join Bob");
            assertPrinted(server.run("/apiexample exempt Alice FlyCheck"), "[console] exempt from FlyCheck: true");
            assertPrinted(server.run("/apiexample violations Alice SpeedCheck 7"), "[console] SpeedCheck violations: 7");
            // This value sits in Alice's PlayerData outside the violation counts, to show that
            // transfer carries it over as well.
            PlayerData.of(Bukkit.getPlayer("Alice")).set("samples", 3);
            // transfer moves Alice's data to Bob, so Bob ends up with her 7 SpeedCheck violations
            // and her samples value of 3.
            assertPrinted(server.run("/apiexample transfer Alice Bob SpeedCheck"), "[console] Bob's SpeedCheck violations: 7");
            assertEquals(3, PlayerData.of(Bukkit.getPlayer("Bob")).get("samples"));
        }
    }

    @Test
    void banInFile() throws Exception {
        try (TestServer server = start()) {
            server.run("join Bob");
            Player bob = Bukkit.getPlayer("Bob");
            List<String> lines = server.run("/apiexample ban Bob 60");
            assertPrinted(lines, "[server] Bob was kicked: Cheating");
            // 60 minutes shows as 3600000 ms (60 × 60000), and the count for the last hour
            // includes this ban.
            assertPrinted(lines, "[console] banned: true (Cheating, 3600000 ms), bans: 1, in the last hour: 1");
            // After the command's unban, the count is back to 0.
            assertPrinted(lines, "[console] banned: false, bans: 0");
            // a ban kept in bans.yml keeps the player out (LoginCheck asks the API)
            ReflexAPIProvider.getAPI().banPlayer(bob, "Cheating", 1, TimeUnit.HOURS);
            // The ban is written to bans.yml in the data folder, and when Bob joins again he is
            // refused with the ban's reason.
            assertTrue(new File(server.dataFolder(), "bans.yml").isFile());
            assertPrinted(server.run("join Bob"), "[server] Bob could not log in (KICK_OTHER): Cheating");
        }
    }

    @Test
    void banInMySql() throws Exception {
        try (TestServer server = start()) {
            // the client gets a connection opened by the test
            Reflex reflex = (Reflex) server.plugin();
            // With storage set to MYSQL, startStorage tries to connect and fails here with
            // SQLException, yet getDatabaseClient still returns a MySqlDatabaseClient afterwards.
            FileConfiguration config = reflex.getConfig();
            config.set("storage.type", "MYSQL");
            assertThrows(SQLException.class, reflex::startStorage);
            // The connection is opened with the host, port, database, user and password from the
            // config, through the MariaDB JDBC driver.
            Connection connection = DriverManager.getConnection("jdbc:mariadb://" + config.getString("storage.host") + ":"
                    + config.getInt("storage.port") + "/" + config.getString("storage.database"), config.getString("storage.user"),
                    config.getString("storage.password"));
            // The test's connection is placed into the client's private connection field by
            // reflection, in place of the one startStorage could not open.
            Field field = MySqlDatabaseClient.class.getDeclaredField("connection");
            field.setAccessible(true);
            field.set(reflex.getDatabaseClient(), connection);
            ((MySqlDatabaseClient) reflex.getDatabaseClient()).execute("DROP TABLE IF EXISTS reflex_bans");
            // With reflex_bans dropped, the ban count starts from zero whatever earlier runs
            // stored, so the command prints bans: 1 and then bans: 0.
            server.run("join Bob");
            List<String> lines = server.run("/apiexample ban Bob 60");
            assertPrinted(lines, "[console] banned: true (Cheating, 3600000 ms), bans: 1, in the last hour: 1");
            assertPrinted(lines, "[console] banned: false, bans: 0");
            // The test closes the connection it opened itself.
            connection.close();
        }
    }

    @Test
    void checkOnOffAndCheckEvent() throws Exception {
        try (TestServer server = start()) {
            // checks are registered behind the licence: the test registers one (first, as other test classes may have left theirs)
            BaseCheck check = new BaseCheck("test", "test", CheatCategory.MOVEMENT, Cheat.FlyCheck);
            CheatRegistry.getCheats().add(0, check);
            try {
                List<String> lines = server.run("/apiexample check FlyCheck");
                // disableCheck then enableCheck: the first line shows the check off, the second
                // shows it on, and isCheckDisabled agrees.
                assertPrinted(lines, "[console] FlyCheck enabled: false");
                assertPrinted(lines, "[console] FlyCheck enabled: true, disabled: false");
                server.run("join Alice");
                Player alice = Bukkit.getPlayer("Alice");
                // handleResult is called with no event and a result of mod 1. It fires the check
                // event, which the example plug-in logs with the violation id.
                BaseCheck.handleResult(alice, PlayerData.of(alice), null, check, new CheckResult().setMod(1));
                assertPrinted(server.output(), "[ReflexExample] Alice failed FlyCheck (");
            } finally {
                // The check is removed in finally so it does not outlive this test in the shared
                // registry.
                CheatRegistry.getCheats().remove(check);
            }
        }
    }
}
