package reflex.util;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import rip.reflex.api.CheckResult;

/**
 * Runs the PACKET checks on the packets that they read (PacketUtil's types), client and server ones: check(player,
 * data, packet) first, then check(player, data, packet, context) in a ReceiveTask, now for the checks that run on the
 * packet's thread (their result can cancel the packet), on the scheduler for the others.
 */
public class ReflexPacketListener extends GamePacketHandler {

    /**
     * ReflexRegistry registers exactly these types with ProtocolLib. A packet type left out here
     * never reaches any check.
     */
    static final PacketType[] TYPES = {
            PacketUtil.clientFlying, PacketUtil.clientPosition, PacketUtil.clientLook, PacketUtil.clientPositionLook,
            PacketUtil.clientUseEntity, PacketUtil.clientUseItem, PacketUtil.clientEntityAction, PacketUtil.clientBlockPlace,
            PacketUtil.clientArmAnimation, PacketUtil.clientKeepAlive, PacketUtil.clientTransaction, PacketUtil.clientAbilities,
            PacketUtil.clientCommand, PacketUtil.clientChat, PacketUtil.clientSettings, PacketUtil.clientHeldItemSlot,
            PacketUtil.clientVehicleMove, PacketUtil.clientResourcePackStatus, PacketUtil.clientWindowClick,
            PacketUtil.serverEntityVelocity, PacketUtil.serverKeepAlive, PacketUtil.serverTransaction, PacketUtil.serverAbilities,
            PacketType.Play.Server.POSITION
    };

    public ReflexPacketListener(Reflex plugin) {
        super(plugin);
    }

    @Override
    public void onReceive(PacketEvent event) {
        runChecks(event);
    }

    @Override
    public void onSend(PacketEvent event) {
        runChecks(event);
    }

    /**
     * Exempt players skip both phases, the immediate checks and the scheduled ones.
     */
    private void runChecks(PacketEvent event) {
        Player player = event.getPlayer();
        PlayerData data = PlayerData.of(player);
        if (data.isExempt()) {
            return;
        }
        PacketContainer packet = event.getPacket();
        List<BaseCheck> now = new ArrayList<>();
        List<BaseCheck> later = new ArrayList<>();
        for (Object checked : CheatRegistry.listByCategory(CheatCategory.PACKET)) {
            BaseCheck check = (BaseCheck) checked;
            // A disabled or skipped check runs in neither phase.
            if (check.isDisabledIn(player.getWorld()) || !data.shouldCheck(check)) {
                continue;
            }
            // The three-argument check runs on the packet's thread for every enabled check. Its
            // result is recorded and handled at once, so it can still act on the event.
            CheckResult result = ((Check) check).check(player, data, packet);
            if (result != null) {
                BaseCheck.recordResult(data, check.getCheat(), result);
                BaseCheck.handleResult(player, data, event, check, result);
            }
            (check.runsSync() ? now : later).add(check);
        }
        // Both phases share one context, taken from the player's location at this moment, so
        // scheduled checks see these values even if the player moves later.
        CheckContext context = contextOf(player, packet);
        // The immediate list runs even when it is empty; a scheduler task is created only when
        // there are deferred checks.
        new ReceiveTask(this, "packet " + packet.getType(), now, player, data, packet, context, event).execute();
        if (!later.isEmpty()) {
            TaskScheduler.getPrimary().scheduleTask(new ReceiveTask(this, "packet " + packet.getType(), later, player, data, packet, context, event));
        }
    }

    /**
     * A move packet's position (x, y, z), its move from where the server has the player (deltaX, deltaY, deltaZ) and
     * its look (yaw, pitch); a value the packet does not carry is the player's.
     */
    static CheckContext contextOf(Player player, PacketContainer packet) {
        Location at = player.getLocation();
        double x = at.getX();
        double y = at.getY();
        double z = at.getZ();
        float yaw = at.getYaw();
        float pitch = at.getPitch();
        // Position packets carry x, y and z as doubles 0 to 2.
        if (PacketUtil.isPositionPacket(packet)) {
            x = PacketUtil.getDouble(packet, 0);
            y = PacketUtil.getDouble(packet, 1);
            z = PacketUtil.getDouble(packet, 2);
        }
        // Only look and position-look packets carry yaw and pitch, as floats 0 and 1.
        if (packet.getType().equals(PacketUtil.clientLook) || packet.getType().equals(PacketUtil.clientPositionLook)) {
            yaw = PacketUtil.getFloat(packet, 0);
            pitch = PacketUtil.getFloat(packet, 1);
        }
        return new CheckContext().setX(x).setY(y).setZ(z)
                .setDeltaX(x - at.getX()).setDeltaY(y - at.getY()).setDeltaZ(z - at.getZ())
                .setYaw(yaw).setPitch(pitch);
    }
}
