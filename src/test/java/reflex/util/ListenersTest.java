package reflex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * The listeners that ListenerRegistry.registerAll registers at the start, reached by the stand-in server's lines (a quit
 * dropping the data through QuitDataListener is in CheckFrameworkTest).
 */
class ListenersTest {

    @Test
    void joinAndTeleportReachThePlayersData() throws Exception {
        try (TestServer server = TestServer.start()) {
            server.run("join Steve");
            Player steve = Bukkit.getPlayer("Steve");
            // LoginCheck builds the PlayerData (JoinListener then stops on a hidden key, JoinListener.java:27)
            assertTrue(PlayerData.getDataMap().containsKey(steve));
            PlayerData data = PlayerData.of(steve);

            // TeleportListener: on the tick after a teleport the set-back is the destination
            steve.teleport(new Location(steve.getWorld(), 100.5, 70, 100.5));
            // Advances one tick so the teleport becomes the set-back.
            server.run("tick 1");
            // One block east of the teleport destination.
            server.run("move Steve 101.5 70 100.5 0 0 true");
            // Cancelling sends Steve to the set-back, so X returns to 100.5 rather than staying at
            // 101.5.
            data.cancel();
            assertEquals(100.5, steve.getLocation().getX());
        }
    }
}
