package reflex.util;

import java.util.TimerTask;

import org.bukkit.Bukkit;

class PlayerCountTask extends TimerTask
{
    final PlayerCounter owner;
    
    PlayerCountTask(final PlayerCounter counter) {
        super();
        this.owner = counter;
    }
    
    @Override
    public void run() {
        final long now = PlayerCounter.getTimer(this.owner).getClock().now();
        final boolean enabled = Profiler.isActive();
        PlayerCounter.setLastCount(this.owner, now);
        int size = Bukkit.getOnlinePlayers().size();
        if (enabled) {
            if (size <= 1) {
                return;
            }
            size = Long.compare(now, PlayerCounter.getLastCount(this.owner));
        }
        if (size > 0) {
            this.owner.checkCount();
        }
    }
}
