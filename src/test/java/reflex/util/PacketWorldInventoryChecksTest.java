package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import rip.reflex.api.Cheat;
import rip.reflex.api.event.ReflexCommandEvent;

/**
 * The packet, world, inventory and channel checks behind the licence. The plug-in's own checks stop in their
 * constructors on a hidden cheat name; TimerCheck, BadPacketCheck and CheckRules are built and registered as
 * CheckRegistry.init does and driven through the stand-in server and its ProtocolLib.
 */
class PacketWorldInventoryChecksTest {

    /** Registers as CheckRegistry.init does; the name is mapped first, as a new name would be logged (LogFormatter:61). */
    private static <T extends BaseCheck> T register(T check) {
        CheatRegistry.mapKey(check);
        CheatRegistry.register(check);
        return check;
    }

    /**
     * Undoes register: the registry is reached statically, so a check left in it would still be
     * listed in the next test; setListening(false) stops it taking events.
     */
    private static void unregister(BaseCheck check) {
        CheatRegistry.getCheats().remove(check);
        CheatRegistry.getCategoryCheats(check.getCategory()).removeIf(c -> c == check);
        check.setListening(false);
    }

    private static PacketEvent flying(Player player) {
        return ProtocolLibrary.getProtocolManager().handleClientPacket(player, new PacketContainer(PacketType.Play.Client.FLYING));
    }

    @Test
    void timerCheckFlagsPacketsFasterThanTheTickAndPunishes() throws Exception {
        try (TestServer server = TestServer.start()) {
            Reflex plugin = (Reflex) server.plugin();
            // Commands for violation level 1, so the first flag already runs the kick.
            plugin.getConfig().set("checks.TimerCheck.commands.1", List.of("kick %player% timer"));
            TimerCheck check = register(new TimerCheck());
            try {
                server.run("join Steve");
                server.run("join Alex");
                Player steve = Bukkit.getPlayer("Steve");
                Player alex = Bukkit.getPlayer("Alex");
                List<String> commands = new ArrayList<>();
                // Catches the command before %player% is filled in, to compare it with the
                // configured text.
                Bukkit.getPluginManager().registerEvents(new Listener() {
                    @EventHandler
                    public void onCommand(ReflexCommandEvent event) {
                        commands.add(event.getCommand());
                    }
                }, plugin);

                // in the rhythm of the ticks: no balance builds up
                for (int i = 0; i < 12; i++) {
                    assertFalse(flying(alex).isCancelled());
                    Thread.sleep(55);
                }
                assertEquals(0, PlayerData.of(alex).getViolations(Cheat.TimerCheck));

                // packets at once: 50 ms of balance each, over 150 ms from the fifth on (then the balance starts again)
                int cancelled = 0;
                for (int i = 0; i < 12; i++) {
                    cancelled += flying(steve).isCancelled() ? 1 : 0;
                }
                // Every cancel counts one violation, hence the equality on the next line.
                assertTrue(cancelled >= 2, "cancelled " + cancelled);
                assertEquals(cancelled, PlayerData.of(steve).getViolations(Cheat.TimerCheck));
                // One command although several packets were cancelled: the kick runs once.
                assertEquals(List.of("kick %player% timer"), commands);
                assertTrue(server.output().contains("[server] CONSOLE issued server command: /kick Steve timer"));
            } finally {
                unregister(check);
            }
        }
    }

    @Test
    void badPacketCheckFlagsAPitchNoClientSends() throws Exception {
        try (TestServer server = TestServer.start()) {
            // Built directly, not through register; the constructor makes it the instance
            // getInstance returns.
            BadPacketCheck check = new BadPacketCheck((Reflex) server.plugin());
            try {
                server.run("join Steve");
                PlayerData data = PlayerData.of(Bukkit.getPlayer("Steve"));
                // Pitch 45 lies inside the ±90 a client sends, so the move passes.
                assertFalse(String.join("\n", server.run("move Steve 0.5 64 1.5 10 45 true")).contains("cancelled"));
                assertEquals(0, data.getViolations(Cheat.BadPacketCheck));
                // Pitch 120 is past 90: the move is cancelled and 5 violations are added at once.
                assertTrue(String.join("\n", server.run("move Steve 0.5 64 2.5 10 120 true")).contains("Move of Steve cancelled"));
                assertEquals(5, data.getViolations(Cheat.BadPacketCheck));
                assertTrue(BadPacketCheck.getInstance() == check && check.isEnabled());
            } finally {
                // Only listening is turned off, since this check was never put in CheatRegistry.
                check.setListening(false);
            }
        }
    }

    @Test
    void checkRulesJudgesVerdictsByTheSettingAndThreshold() throws Exception {
        try (TestServer server = TestServer.start()) {
            // Set before the check is built, so getThreshold reads 4.
            server.plugin().getConfig().set("checks.CheckRules.threshold", 4);
            // Also assigned to CheckRegistry.checkRules, as init does.
            CheckRules rules = register(CheckRegistry.checkRules = new CheckRules());
            try {
                server.run("join Steve");
                PlayerData data = PlayerData.of(Bukkit.getPlayer("Steve"));
                assertEquals(4, CheckRules.getThreshold(rules));
                FlagSet clean = CheckRules.evaluate(1, 2, 0, data);
                assertFalse(clean.getFirst() || clean.getSecond() || clean.getThird() || clean.getFourth());
                // 100 violations, far over the threshold of 4.
                data.adjustViolations(Cheat.CheckRules, 100);
                FlagSet flagged = CheckRules.evaluate(3, 2, 5, data);
                assertTrue(flagged.getFirst() && flagged.getSecond() && flagged.getFourth());
                assertFalse(flagged.getThird());
                // the sweep that flags a player's counter stops on the empty integrity table MathUtils.values
                ArrayIndexOutOfBoundsException e = assertThrows(ArrayIndexOutOfBoundsException.class,
                        () -> new PlayerWorldCheckTask(rules, "sweep", rules).execute());
                // Matches the top stack frame by file and line, so any edit that moves that
                // statement breaks this assertion.
                assertEquals("PlayerWorldCheckTask.java:26", e.getStackTrace()[0].getFileName() + ":" + e.getStackTrace()[0].getLineNumber());
            } finally {
                unregister(rules);
            }
        }
    }

    @Test
    void cachedPacketValuesArePurgedOnTheStartsSchedule() throws Exception {
        try (TestServer server = TestServer.start()) {
            // Caching is switched on before the first read, or nothing would be kept.
            server.plugin().getConfig().set("packet-caching", true);
            PacketContainer packet = new PacketContainer(PacketType.Play.Client.FLYING);
            packet.getIntegers().write(0, 1);
            assertEquals(1, PacketUtil.getInteger(packet, 0));
            packet.getIntegers().write(0, 2);
            // Still 1: the second read comes from the cache, not from the packet.
            assertEquals(1, PacketUtil.getInteger(packet, 0));
            // a field that holds nothing reads null
            packet.getStrings().write(0, null);
            assertNull(PacketUtil.getString(packet, 0));
            // a packet's values are kept for 5 s; the stand-in server ticks on its own, the purge runs every 20 ticks
            Thread.sleep(6500);
            assertEquals(2, PacketUtil.getInteger(packet, 0));
        }
    }

    @Test
    void inventoryOpenAndBlockPlaceListenersStopOnHiddenKeys() throws Exception {
        try (TestServer server = TestServer.start()) {
            server.run("join Steve");
            // the inventory-open listener and the block-place dispatcher (registered at the start, the latter again by
            // CheckRegistry.init, which takes the first one's place) stop on their hidden PlayerData keys
            assertTrue(String.join("\n", server.run("open Steve CHEST")).contains("Could not pass event InventoryOpenEvent"));
            ReflexRegistry.registerBlockPlaceCheck(new BlockPlaceCheck());
            // Exactly one SEVERE line shows the later registration replaced the earlier
            // dispatcher; two would mean both ran.
            assertEquals(1, server.run("place Steve 3 64 3 STONE").stream().filter(l -> l.startsWith("[SEVERE] Could not pass event BlockPlaceEvent")).count());
        }
    }
}
