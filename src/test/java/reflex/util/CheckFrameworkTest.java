package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.Test;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;
import rip.reflex.api.event.ReflexCommandEvent;

/**
 * The check framework behind the licence: checks registered by category, violations recorded per player and cheat,
 * and a failed result acted on (cancel, punishment command, then the alert to staff). The plug-in's own checks cannot
 * be built (their names and cheats are hidden entries), so a check of the test's own is used.
 */
class CheckFrameworkTest {

    /**
     * Counts loadSettings calls so the test can see that registering loads the settings exactly
     * once.
     */
    static final class TestCheck extends BaseCheck {
        int loads;

        TestCheck() {
            super("TestCheck", "a check of the test", CheatCategory.COMBAT, Cheat.AimCheck);
        }

        @Override
        public void loadSettings() {
            loads++;
        }
    }

    @Test
    void thePluginsChecksStopOnTheirHiddenCheatName() {
        // CheckRegistry.init builds ViolationData first: its constructor calls Cheat.valueOf(null).
        NullPointerException e = assertThrows(NullPointerException.class, ViolationData::new);
        StackTraceElement frame = java.util.Arrays.stream(e.getStackTrace())
                .filter(f -> f.getClassName().equals(ViolationData.class.getName())).findFirst().orElseThrow();
        assertEquals("<init>", frame.getMethodName());
    }

    @Test
    void registersRecordsAlertsAndPunishes() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex plugin = (Reflex) server.plugin();
            // Commands under level 3 run when the violations reach 3: 2 recorded below, then 1
            // more.
            plugin.getConfig().set("checks.TestCheck.commands.3", List.of("kick %player% flagged %vl%"));

            TestCheck check = new TestCheck();
            // A name registered for the first time is logged through the plug-in's log, which stops on the hidden
            // date pattern of logging.LogFormatter (line 61): the name is mapped beforehand so that nothing is logged.
            CheatRegistry.mapKey(check);
            CheatRegistry.register(check);
            assertEquals(1, check.loads);
            assertEquals(1, CheatRegistry.getCategoryCheats(CheatCategory.COMBAT).stream().filter(c -> c == check).count());
            assertTrue(CheatRegistry.listByCategory(CheatCategory.COMBAT).contains(check));
            assertFalse(CheatRegistry.listByCategory(CheatCategory.MOVEMENT).contains(check));
            assertSame(check, CheatRegistry.findByCheat(Cheat.AimCheck));

            server.run("join Steve");
            server.run("join Admin");
            server.run("op Admin");
            Player steve = Bukkit.getPlayer("Steve");

            // A mod of 2 adds 2 violations to AimCheck only; other cheats stay at 0.
            BaseCheck.recordResult(PlayerData.of(steve), Cheat.AimCheck, new CheckResult().setMod(2));
            assertEquals(2, PlayerData.of(steve).getViolations(Cheat.AimCheck));
            assertEquals(0, PlayerData.of(steve).getViolations(Cheat.FlyCheck));

            List<String> commands = new ArrayList<>();
            Bukkit.getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void onCommand(ReflexCommandEvent event) {
                    commands.add(event.getPlayer().getName() + ": " + event.getCommand());
                }
            }, plugin);

            PlayerData data = PlayerData.of(steve);
            PlayerMoveEvent move = new PlayerMoveEvent(steve, steve.getLocation(), steve.getLocation());
            CheckResult result = new CheckResult().setMod(1).cancel().addTag("test");
            // Output printed from here on is what this one result caused.
            int from = server.output().size();
            // Recording comes before handling: the count must already be 3 for the level-3 command
            // to fire.
            BaseCheck.recordResult(data, check.getCheat(), result);
            // the alert to Admin comes last: the staff language's notify format is a hidden default of LanguageData
            NullPointerException alert = assertThrows(NullPointerException.class, () -> BaseCheck.handleResult(steve, data, move, check, result));
            // The top frame is withPlayer, which shows the failure lies in the alert itself.
            assertEquals("withPlayer", alert.getStackTrace()[0].getMethodName());
            List<String> printed = server.output().subList(from, server.output().size());

            assertEquals(3, data.getViolations(Cheat.AimCheck));
            assertTrue(move.isCancelled());
            // No line to a player: the alert did not reach Admin.
            assertFalse(printed.stream().anyMatch(l -> l.startsWith("[to ")), printed.toString());
            assertEquals(List.of("Steve: kick %player% flagged %vl%"), commands);
            // ReflexCommandEvent sees the raw command; the server runs it with %player% and %vl%
            // filled in, 3 here.
            assertTrue(printed.contains("[server] CONSOLE issued server command: /kick Steve flagged 3"), printed.toString());

            // the command runs when the count reaches its level, not again above it
            server.run("quit Admin");
            BaseCheck.recordResult(data, check.getCheat(), result);
            BaseCheck.handleResult(steve, data, null, check, result);
            assertEquals(4, data.getViolations(Cheat.AimCheck));
            // At 4 the level-3 command does not run again: it fires only on reaching its level
            // exactly.
            assertEquals(1, commands.size());

            // the data is kept per player, run for each on a schedule, and dropped when the player leaves
            Broadcasts.scheduleEach(d -> d.add("ticks", 1), 1);
            server.run("tick 3");
            // the stand-in server also ticks on its own every 50 ms
            assertTrue(data.getInt("ticks") >= 3);
            server.run("quit Steve");
            // Quitting removes the player's data from the map.
            assertFalse(PlayerData.getDataMap().containsKey(steve));
        }
    }
}
