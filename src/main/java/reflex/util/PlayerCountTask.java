/*
 * Timer task that records the owner's last check and calls onStart when its computed count is
 * positive.
 */
package reflex.util;

import java.util.TimerTask;

import org.bukkit.Bukkit;

class PlayerCountTask extends TimerTask
{
    final ServerValidator owner;
    
    PlayerCountTask(final ServerValidator owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        final long now = ServerValidator.getPlugin(this.owner).getClock().getStart();
        final boolean enabled = Profiler.isUninitialized();
        ServerValidator.setLastCheck(this.owner, now);
        int size = Bukkit.getOnlinePlayers().size();
        if (enabled) {
            if (size <= 1) {
                return;
            }
            // Swaps the player count for the sign of now versus the stored attempts: now 500 and
            // attempts 300 give 1, so onStart runs.
            size = Long.compare(now, ServerValidator.getAttempts(this.owner));
        }
        if (size > 0) {
            this.owner.onStart();
        }
    }
}
