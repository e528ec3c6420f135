package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

import rip.reflex.api.Cheat;
import rip.reflex.api.CheckResult;

/**
 * Timer check: a client sends one movement packet per tick (50 ms). Each packet adds 50 ms to the player's balance
 * and the time since the previous packet takes it off again; a client whose clock runs fast builds up a balance.
 * Above "max-balance" ms the check fails and the balance starts again. The balance cannot sink below "min-balance",
 * so packets held back by lag are not saved up for later.
 */
public class TimerCheck extends Check {

    private static final long TICK = 50L;

    private int maxBalance;
    private int minBalance;

    public TimerCheck() {
        super("TimerCheck", "Movement packets faster than the server's tick", Cheat.TimerCheck);
    }

    @Override
    public void loadSettings() {
        maxBalance = (Integer) getOption("max-balance", 150);
        minBalance = (Integer) getOption("min-balance", -1000);
    }

    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet, CheckContext context) {
        if (!PacketUtil.isPlayerMove(packet) || !data.shouldCheck(this)) {
            return null;
        }
        long now = System.currentTimeMillis();
        long last = data.getLong("timer.last");
        // Stored before the first-packet return, so the next packet always measures its interval
        // from this one.
        data.set("timer.last", now);
        // The first packet only records the time. Without an earlier packet there is no interval
        // to measure.
        if (last == 0L) {
            return null;
        }
        // For example, a balance of 100 with a packet 30 ms after the last gives 100 + 50 - 30 =
        // 120. With steady 20 ms gaps, the balance rises by 30 per packet.
        long balance = Math.max(minBalance, data.getLong("timer.balance") + TICK - (now - last));
        data.set("timer.balance", balance);
        CheckResult result = new CheckResult();
        if (balance > maxBalance) {
            data.set("timer.balance", 0L);
            result.setMod(1).cancel(shouldCancel(data)).addTag("balance " + balance + "ms").addTag("max " + maxBalance + "ms");
        }
        return result;
    }

    /**
     * The overload without a CheckContext never flags anything.
     */
    @Override
    public CheckResult check(Player player, PlayerData data, PacketContainer packet) {
        return null;
    }
}
