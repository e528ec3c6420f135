/*
 * Starts a TestServer for each test and drives the Reflex plug-in's config loading, config reload,
 * logging, team setup, join handling, metrics, language fallback and server check. Most tests
 * assert which exception is raised and the method it surfaces in, rather than a finished result.
 * thrownIn ties a caught exception to a method by scanning its stack frames, so a test passes only
 * if the failure happens at the expected place and not earlier. Each server is opened in
 * try-with-resources, so it is closed even when an assertion fails.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

/** The config, language, logging, metrics, server-check and scoreboard parts, run in the stand-in server. */
class ConfigLanguageTest {

    /** True when the exception was thrown in (or below) the method of the class. */
    private static boolean thrownIn(Throwable e, Class<?> type, String method) {
        // Any frame counts, not just the top one, so an exception thrown in a helper that the
        // method calls still matches. The class is compared by its full binary name from getName.
        return Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(type.getName()) && f.getMethodName().equals(method));
    }

    @Test
    void firstStartStopsAtTheHiddenConfigFileName() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex plugin = (Reflex) server.plugin();
            // Startup catches the config failure and logs it, so the server still starts. The
            // check looks for a single output line that names both the message and the exception
            // type.
            assertTrue(server.output().stream().anyMatch(l -> l.contains("Could not start config") && l.contains("NullPointerException")));
            // ConfigLoader's file name R[3] is hidden: getDataFile(null) throws before it reads config.yml
            NullPointerException stop = assertThrows(NullPointerException.class, () -> ConfigLoader.load(plugin, plugin.getConfig()));
            // Pins the exception to resolveFile, so a NullPointerException raised elsewhere in
            // load would not satisfy the test.
            assertTrue(thrownIn(stop, ConfigLoader.class, "resolveFile"));
        }
    }

    @Test
    void apiReloadReadsTheChangedSettingThenStopsInConfigLoader() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex plugin = (Reflex) server.plugin();
            // The packaged default is in place before any file is written to disk.
            assertEquals("yyyy-MM-dd HH:mm:ss", plugin.getConfig().getString("date-format"));
            // Files.write does not create parent directories, so the data folder must exist before
            // config.yml is written into it.
            server.dataFolder().mkdirs();
            Files.write(new File(server.dataFolder(), "config.yml").toPath(), "date-format: 'dd.MM.yyyy'\n".getBytes(StandardCharsets.UTF_8));
            // what ReflexAPIWrapper.reload() calls
            NullPointerException stop = assertThrows(NullPointerException.class, plugin::reloadConfig);
            assertTrue(thrownIn(stop, ConfigLoader.class, "resolveFile"));
            // reloadConfig threw, yet the new value is already visible. This shows the file was
            // re-read before ConfigLoader was entered.
            assertEquals("dd.MM.yyyy", plugin.getConfig().getString("date-format"));
        }
    }

    @Test
    void logLinesStopAtTheHiddenDatePattern() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex plugin = (Reflex) server.plugin();
            // LogFormatter's date pattern parts[0] is hidden: Formatter.NONE cannot be built, so neither can the logger
            assertThrows(LinkageError.class, () -> plugin.info("started"));
            assertFalse(server.output().contains("started"));
            // listFiles returns null when the logs folder does not exist, so both null and an
            // empty array mean no log file was written.
            File[] logs = new File(server.dataFolder(), "logs").listFiles();
            assertTrue(logs == null || logs.length == 0);
        }
    }

    @Test
    void joinStopsAtTheHiddenTeamSetting() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex plugin = (Reflex) server.plugin();
            // what onEnable does after the config: the plug-in's team, then the join listener
            ScoreboardManager.initialize();
            // The team may not be set when initialize returns. The loop polls up to 100 times at
            // 20 ms, about 2 seconds, and otherwise leaves the null to assertNotNull.
            for (int i = 0; i < 100 && ScoreboardManager.getTeam() == null; i++) {
                Thread.sleep(20);
            }
            Team team = ScoreboardManager.getTeam();
            assertNotNull(team);
            // Only the length of the team name is checked, 15 characters, not its content.
            assertEquals(15, team.getName().length());
            assertFalse(team.canSeeFriendlyInvisibles());
            assertTrue(team.allowFriendlyFire());
            // The plug-in is registered as its own listener, as at startup; without this the join
            // below would never reach its handler.
            Bukkit.getPluginManager().registerEvents(plugin, plugin);
            // the client version lookup (ReflexGuard's hidden class names) stops the join before the team
            assertTrue(server.run("join Alice").stream().anyMatch(l -> l.contains("Could not pass event PlayerJoinEvent") && l.contains("NullPointerException")));
            assertFalse(team.hasEntry("Alice"));
            // and the team's task stops at its hidden PlayerData key
            Player alice = Bukkit.getPlayer("Alice");
            // Built directly from the player's data and a fresh RuntimeFlags for the name, so
            // execute can be reached without the join handler.
            TeamJoinTask task = new TeamJoinTask("team", PlayerData.of(alice), alice, new RuntimeFlags(alice.getName()));
            assertTrue(thrownIn(assertThrows(NullPointerException.class, task::execute), TeamJoinTask.class, "execute"));
            assertFalse(team.hasEntry("Alice"));
        }
    }

    @Test
    void metricsCountAlertsAndReset() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex.StatsReporter reporter = new Reflex.StatsReporter((Reflex) server.plugin());
            reporter.addProvider(new AlertCounterReset("alerts"));
            reporter.addProvider(new CounterReset("violations"));
            // This first collect drains whatever the static counters already held, so the next
            // expectation counts only the three increments below.
            reporter.collect();
            Reporter.incrementAlertCount();
            Reporter.incrementAlertCount();
            Reporter.incrementViolationCount();
            // Two alerts and one violation give 2 and 1. The immediate second collect returns 0
            // for both, so each collect resets the counters it reads.
            assertEquals(Map.of("alerts", 2, "violations", 1), reporter.collect());
            assertEquals(Map.of("alerts", 0, "violations", 0), reporter.collect());
            Reporter.register();
            assertTrue(Reporter.isEnabled());
        }
    }

    @Test
    void languageFallsBackToTheJarFileAndExtraFilesAreCompleted() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex plugin = (Reflex) server.plugin();
            server.run("join Bob 47");
            // nothing is loaded (loading stops at its hidden setting key), so every language is the jar's language.json
            assertThrows(NullPointerException.class, LanguageDataCache::load);
            // assertSame checks identity: the player gets the very fallback object, not an equal
            // copy.
            LanguageData fallback = Reflex.getFallbackLanguage();
            assertSame(fallback, plugin.getLanguage(Bukkit.getPlayer("Bob")));
            server.dataFolder().mkdirs();
            File extra = new File(server.dataFolder(), "extra.json");
            Files.write(extra.toPath(), "{\"title\": \"Reflex\"}".getBytes(StandardCharsets.UTF_8));
            // The file sets only the title, and true is the flag under which missing texts are
            // filled in.
            LanguageData data = LanguageDataCache.readData(extra, true);
            assertEquals("Reflex", data.getTitle());
            // a text that the extra file leaves out is the jar file's
            assertEquals("Kicks a player with a reason.", data.getCommandDescription());
        }
    }

    @Test
    void serverCheckStopsAtItsHiddenSettingKey() throws Exception {
        try (TestServer server = TestServer.start()) {
            ServerValidator validator = new ServerValidator((Reflex) server.plugin());
            // Building the validator succeeds; only execute throws, and thrownIn confirms the
            // exception comes from inside it.
            NullPointerException stop = assertThrows(NullPointerException.class, validator::execute);
            assertTrue(thrownIn(stop, ServerValidator.class, "execute"));
        }
    }
}
