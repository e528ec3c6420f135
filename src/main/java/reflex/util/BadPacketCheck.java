package reflex.util;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/**
 * Bad packets: a vanilla client never looks further up or down than 90 degrees, so a move with a larger pitch comes
 * from a made-up packet; it fails and is cancelled. Built once by CheckRegistry.init, it listens
 * on its own. DistanceCheck runs only while it is enabled; the PlayerCheckTasks that RandomCheck starts send a
 * player the lines of its "messages".
 */
public class BadPacketCheck extends CustomCheck {

    private static BadPacketCheck instance;
    // Obfuscator guards read by PlayerCheckTask: canRun() true is the path on which the task sends.
    private static boolean state;
    private static boolean ready = true;

    private double maxPitch;

    public BadPacketCheck(Reflex plugin) {
        super("BadPacketCheck", "Rotations a client cannot send", Cheat.BadPacketCheck);
        // Holds the most recently built check.
        instance = this;
        // Settings load before listening starts. setListening registers only once, even if
        // shouldRegister later calls it again.
        restart();
        setListening(true);
    }

    @Override
    public void loadSettings() {
        // Re-read on every restart; the default is 90.
        maxPitch = (Double) getOption("max-pitch", 90.0);
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        PlayerData data = PlayerData.of(player);
        float pitch = event.getTo().getPitch();
        // The absolute pitch is compared, so the limit bounds looking both up and down, and a
        // pitch of exactly maxPitch passes.
        if (!data.shouldCheck(this) || Math.abs(pitch) <= maxPitch) {
            return;
        }
        // Each bad move adds 5 violations. Cancelling follows only the "cancel" option, not the
        // cancel limit.
        CheckResult result = new CheckResult().setMod(5).cancel(shouldCancel()).addTag("pitch " + pitch);
        // Recorded first, because handleResult compares the new count with the count minus the
        // mod.
        BaseCheck.recordResult(data, cheat, result);
        BaseCheck.handleResult(player, data, event, this, result);
    }

    public static BadPacketCheck getInstance() {
        return instance;
    }

    static Reflex getPlugin(BadPacketCheck check) {
        return check.plugin;
    }

    static void sendStoredMessagePacket(BadPacketCheck check, Player player, String message) {
        player.sendMessage(message);
    }

    static boolean getState() {
        return state;
    }

    static void setState(boolean state) {
        BadPacketCheck.state = state;
    }

    static boolean canRun() {
        return ready;
    }
}
