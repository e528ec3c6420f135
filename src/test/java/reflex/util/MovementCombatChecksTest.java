/*
 * Runs each movement or combat check in a fresh TestServer with Steve online. Moves, block
 * placements and hits are fed in through server command lines, and the tests assert whether a line
 * made the player fail the check and how many violations it added. load pauses every registered
 * check, registers the one under test and adds a MoveLoop listener, so only that check can report.
 * MoveLoop records each ReflexCheckEvent in the static failed list and runs the movement and
 * combat checks on every move. fails clears that list, runs one line and looks for the player and
 * cheat, so each call starts from an empty list.
 */
package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.junit.jupiter.api.Test;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;
import rip.reflex.api.event.ReflexCheckEvent;

/**
 * The movement and combat checks behind the licence, registered the way CheckRegistry.init registers them. Hits run
 * them through the plug-in's own path (HitListener, DamageCheckTask). Moves do not: SecurityFlags stops on a hidden
 * data key before its check loop, so a listener of the test runs that loop (MovementCheck.performCheck, and
 * CombatCheck.checkMovement in a MoveCheckTask) on each PlayerMoveEvent of the stand-in server.
 */
class MovementCombatChecksTest {

    /** The ReflexCheckEvents since the last line: player and cheat. */
    private static final List<String> failed = new CopyOnWriteArrayList<>();

    /** The check loop of SecurityFlags.onEvent; records each ReflexCheckEvent. */
    static final class MoveLoop implements Listener {
        /**
         * The entry is the player name and cheat, such as "Steve VehicleExitCheck", which is
         * exactly the string fails and the direct assertions compare against.
         */
        @EventHandler
        public void onCheck(ReflexCheckEvent event) {
            failed.add(event.getPlayer().getName() + " " + event.getCheat());
        }

        @EventHandler
        public void onMove(PlayerMoveEvent event) {
            Player player = event.getPlayer();
            PlayerData data = PlayerData.of(player);
            for (Object check : CheatRegistry.listByCategory(CheatCategory.MOVEMENT)) {
                CheckResult result = ((MovementCheck) check).performCheck(player, data, event.getFrom(), event.getTo());
                // A null result means the move passed. Otherwise the result is recorded on the
                // player's data before handleResult, which fires the ReflexCheckEvent and can undo
                // the move.
                if (result != null) {
                    BaseCheck.recordResult(data, ((BaseCheck) check).getCheat(), result);
                    BaseCheck.handleResult(player, data, event, (BaseCheck) check, result);
                }
            }
            for (Object check : CheatRegistry.listByCategory(CheatCategory.COMBAT)) {
                // Each combat check sees the move through a MoveCheckTask run at once on this
                // thread with execute, not scheduled.
                new MoveCheckTask(null, "move", (BaseCheck) check, player, data, event.getFrom(), event.getTo(), new ArrayList<>(), event).execute();
            }
        }
    }

    /**
     * In the started server, with Steve online, registers the check as the only one that runs. The
     * check is built once the server runs: BaseCheck takes Reflex.getInstance() when it is built.
     */
    private static <C extends BaseCheck> C load(TestServer server, C check) {
        // Pausing the other registered checks keeps their events out of failed, so a failure can
        // be pinned on the check under test.
        for (Object other : CheatRegistry.getCheats()) {
            ((BaseCheck) other).pause();
        }
        // A name registered for the first time is logged, which stops on the hidden date pattern of the log
        // (logging/LogFormatter.java:61): the name is mapped first.
        CheatRegistry.mapKey(check);
        CheatRegistry.register(check);
        Bukkit.getPluginManager().registerEvents(new MoveLoop(), server.plugin());
        // Steve joins only after the check is registered, so the check also sees the join.
        server.run("join Steve");
        return check;
    }

    private static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    /** Runs the line; true when it made Steve fail the check (a ReflexCheckEvent). */
    private static boolean fails(TestServer server, BaseCheck check, String line) {
        // Clearing first keeps events from earlier lines from counting toward this one.
        failed.clear();
        server.run(line);
        return failed.contains("Steve " + check.getCheat());
    }

    @Test
    void speed() throws Exception {
        try (TestServer server = TestServer.start()) {
            SpeedCheck check = load(server, new SpeedCheck());
            assertFalse(fails(server, check, "move Steve 1.0 64 0.5 0 0 true"));
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.SpeedCheck));
            // After a move to x 1.0 passes, a jump of 2 blocks to x 3.0 in one move fails and adds
            // 13 violations.
            assertTrue(fails(server, check, "move Steve 3.0 64 0.5 0 0 true"));
            assertEquals(13, PlayerData.of(player("Steve")).getViolations(Cheat.SpeedCheck));
            // The failed move was undone: Steve stays at x 1.0, the last accepted position.
            assertEquals(1.0, player("Steve").getLocation().getX());
        }
    }

    @Test
    void fly() throws Exception {
        try (TestServer server = TestServer.start()) {
            FlyCheck check = load(server, new FlyCheck());
            server.run("place Steve 0 63 0 STONE");
            // The stone under Steve gives a ground start. The y values rise to 65.25 and fall back
            // to 64, and every step of that arc passes.
            for (double y : new double[] {64, 64.42, 64.75, 65.0, 65.17, 65.25, 65.17, 64.9, 64.5, 64}) {
                assertFalse(fails(server, check, "move Steve 0.5 " + y + " 0.5 0 0 false"));
            }
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.FlyCheck));
            // Six moves to the same airborne point at y 70 pass and the seventh fails, so the
            // check reports only after a run of such moves.
            for (int i = 0; i < 6; i++) {
                assertFalse(fails(server, check, "move Steve 3.5 70 0.5 0 0 false"));
            }
            assertTrue(fails(server, check, "move Steve 3.5 70 0.5 0 0 false"));
            assertEquals(2, PlayerData.of(player("Steve")).getViolations(Cheat.FlyCheck));
        }
    }

    @Test
    void noFall() throws Exception {
        try (TestServer server = TestServer.start()) {
            NoFallCheck check = load(server, new NoFallCheck());
            server.run("place Steve 0 63 0 STONE");
            assertFalse(fails(server, check, "move Steve 0.5 64 0.5 0 0 true"));
            // Landing on the stone passes, then a move to y 67 marked off-ground passes. The next
            // move claims ground at y 66, 2 blocks above the stone's top at 64, and fails.
            assertFalse(fails(server, check, "move Steve 3.5 67 0.5 0 0 false"));
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.NoFallCheck));
            assertTrue(fails(server, check, "move Steve 3.5 66 0.5 0 0 true"));
            assertEquals(2, PlayerData.of(player("Steve")).getViolations(Cheat.NoFallCheck));
        }
    }

    @Test
    void verticalSpeed() throws Exception {
        try (TestServer server = TestServer.start()) {
            VerticalSpeedCheck check = load(server, new VerticalSpeedCheck());
            assertFalse(fails(server, check, "move Steve 0.5 64.42 0.5 0 0 false"));
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.MovementSpeedCheck2));
            // A move to y 64.42 passes; a move to y 66 in one step fails and adds 5 violations.
            assertTrue(fails(server, check, "move Steve 0.5 66 0.5 0 0 false"));
            assertEquals(5, PlayerData.of(player("Steve")).getViolations(Cheat.MovementSpeedCheck2));
        }
    }

    @Test
    void phase() throws Exception {
        try (TestServer server = TestServer.start()) {
            PhaseCheck check = load(server, new PhaseCheck());
            // The stone at block x 2 fills x 2.0 to 3.0. A move to 1.5, beside it, passes; a move
            // to 2.5, inside it, fails.
            server.run("place Steve 2 64 0 STONE");
            assertFalse(fails(server, check, "move Steve 1.5 64 0.5 0 0 true"));
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.MovementCheck3));
            assertTrue(fails(server, check, "move Steve 2.5 64 0.5 0 0 true"));
            assertEquals(3, PlayerData.of(player("Steve")).getViolations(Cheat.MovementCheck3));
        }
    }

    @Test
    void vehicleExit() throws Exception {
        try (TestServer server = TestServer.start()) {
            VehicleExitCheck check = load(server, new VehicleExitCheck());
            // the stand-in server has no vehicles: a player on foot is not flagged
            assertFalse(fails(server, check, "move Steve 5.5 64 0.5 0 0 true"));
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.VehicleExitCheck));
            // Steve as riding a vehicle
            Player steve = player("Steve");
            // A dynamic proxy answers isInsideVehicle with true and forwards every other call to
            // Steve, so Steve appears to ride a vehicle.
            Player riding = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                    (proxy, method, args) -> method.getName().equals("isInsideVehicle") ? Boolean.TRUE : method.invoke(steve, args));
            PlayerData data = PlayerData.of(riding);
            // The check is called directly with the proxy for a 3-block move along x, bypassing
            // MoveLoop.
            CheckResult result = check.performCheck(riding, data, steve.getLocation(), steve.getLocation().add(3, 0, 0));
            BaseCheck.recordResult(data, check.getCheat(), result);
            failed.clear();
            // With a null event handleResult still fires the ReflexCheckEvent, and the entry shows
            // Steve because getName is forwarded.
            BaseCheck.handleResult(riding, data, null, check, result);
            assertEquals(2, data.getViolations(Cheat.VehicleExitCheck));
            assertEquals(List.of("Steve VehicleExitCheck"), failed);
        }
    }

    @Test
    void reach() throws Exception {
        try (TestServer server = TestServer.start()) {
            ReachCheck check = load(server, new ReachCheck());
            server.run("join Alex");
            assertFalse(fails(server, check, "hit Steve Alex"));
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.ReachCheck));
            // Alex joins next to Steve for a hit that passes; after Alex moves to x 6.5, the same
            // hit fails and adds 8 violations.
            server.run("move Alex 6.5 64 0.5 0 0 true");
            assertTrue(fails(server, check, "hit Steve Alex"));
            assertEquals(8, PlayerData.of(player("Steve")).getViolations(Cheat.ReachCheck));
        }
    }

    @Test
    void killAura() throws Exception {
        try (TestServer server = TestServer.start()) {
            KillAuraCheck check = load(server, new KillAuraCheck());
            server.run("join Alex");
            server.run("move Alex 0.5 64 3.5 0 0 true");
            assertFalse(fails(server, check, "hit Steve Alex"));
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.KillAuraCheck));
            // Alex is moved from z 3.5 to z -2.5, the other side of Steve along z, and the hit
            // there fails.
            server.run("move Alex 0.5 64 -2.5 0 0 true");
            assertTrue(fails(server, check, "hit Steve Alex"));
            assertEquals(2, PlayerData.of(player("Steve")).getViolations(Cheat.KillAuraCheck));
        }
    }

    @Test
    void entityJitter() throws Exception {
        try (TestServer server = TestServer.start()) {
            EntityJitterCheck check = load(server, new EntityJitterCheck());
            for (int i = 0; i < 15; i++) {
                assertFalse(fails(server, check, "hit Steve ZOMBIE"));
            }
            assertEquals(0, PlayerData.of(player("Steve")).getViolations(Cheat.EntityJitterCheck));
            // Fifteen hits on a zombie pass and the sixteenth fails, so the check counts hits
            // before it reports.
            assertTrue(fails(server, check, "hit Steve ZOMBIE"));
            assertEquals(1, PlayerData.of(player("Steve")).getViolations(Cheat.EntityJitterCheck));
        }
    }

    @Test
    void velocity() throws Exception {
        try (TestServer server = TestServer.start()) {
            VelocityCheck check = load(server, new VelocityCheck());
            server.run("join Alex");
            server.run("hit Steve Alex");
            assertFalse(fails(server, check, "move Alex 0.5 64 0.9 0 0 true"));
            assertEquals(0, PlayerData.of(player("Alex")).getViolations(Cheat.VelocityCheck));
            server.run("hit Steve Alex");
            // Cleared by hand because this line is run directly, so the whole list can be asserted
            // instead of a single entry.
            failed.clear();
            server.run("move Alex 0.5 64 0.9 0 0 true");
            // Only Alex's VelocityCheck entry is recorded: the move after the second hit fails,
            // while the same move after the first hit passed.
            assertEquals(List.of("Alex VelocityCheck"), failed);
            assertEquals(2, PlayerData.of(player("Alex")).getViolations(Cheat.VelocityCheck));
        }
    }

    @Test
    void verticalVelocityStopsOnAHiddenDataKey() throws Exception {
        try (TestServer server = TestServer.start()) {
            VerticalVelocityCheck check = load(server, new VerticalVelocityCheck());
            // Finds the ProtocolLib listener whose check field is this very check object;
            // orElseThrow fails the test if registration added none.
            PacketListener listener = ProtocolLibrary.getProtocolManager().getPacketListeners().stream()
                    .filter(l -> l instanceof PacketCheckListener && ((PacketCheckListener) l).check == check).findFirst().orElseThrow();
            PacketContainer velocity = new PacketContainer(PacketUtil.serverEntityVelocity);
            // Integer field 0 is set to Steve's entity id and field 2 to 3000, so the packet is
            // addressed to Steve.
            velocity.getIntegers().write(0, player("Steve").getEntityId()).write(2, 3000);
            PacketEvent event = PacketEvent.fromServer(ProtocolLibrary.getProtocolManager(), velocity, player("Steve"));
            NullPointerException e = assertThrows(NullPointerException.class, () -> listener.onPacketSending(event));
            // The deepest PacketCheckListener frame must be onPacketSending, so the exception
            // arises in the sending handler or in code it calls.
            StackTraceElement frame = Arrays.stream(e.getStackTrace()).filter(f -> f.getClassName().equals(PacketCheckListener.class.getName())).findFirst().orElseThrow();
            assertEquals("onPacketSending", frame.getMethodName());
        }
    }
}
