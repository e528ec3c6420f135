/*
 * A plug-in that uses the Reflex API from outside. It registers itself as a listener when it is
 * enabled. It takes the API from ReflexAPIProvider once Reflex fires its load event, and it logs
 * each failed check it is told of. It serves one command whose first argument picks which API
 * calls to try. The api field is set only by the load event, so every command branch depends on
 * that event having arrived first.
 */
package example;

import java.util.concurrent.TimeUnit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import rip.reflex.api.BanInfo;
import rip.reflex.api.Cheat;
import rip.reflex.api.ReflexAPI;
import rip.reflex.api.ReflexAPIProvider;
import rip.reflex.api.event.ReflexCheckEvent;
import rip.reflex.api.event.ReflexLoadEvent;

/** The README's example: another plug-in using the Reflex API (plugin.yml: loadbefore: [Reflex]). */
public class ReflexExample extends JavaPlugin implements Listener {

    private ReflexAPI api;

    @Override
    public void onEnable() {
        // The same object is both the plug-in and the listener, so from here on its two
        // @EventHandler methods receive Reflex's events.
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onLoad(ReflexLoadEvent event) {
        // The API is fetched on the load event, and onCommand then uses it for every subcommand.
        api = ReflexAPIProvider.getAPI();
        getLogger().info("Reflex " + event.getVersion() + " loaded, API " + event.getApiVersion());
    }

    @EventHandler
    public void onCheck(ReflexCheckEvent event) {
        getLogger().info(event.getPlayer().getName() + " failed " + event.getCheat() + " (" + event.getViolationId() + ")");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every subcommand reads args[1]. For most it is a player name; for "check" it is a cheat
        // name, and the player looked up here goes unused. With fewer than two arguments this line
        // throws ArrayIndexOutOfBoundsException.
        Player player = getServer().getPlayer(args[1]);
        switch (args[0]) {
            case "exempt": // exempt NAME CHEAT
                // Cheat.valueOf throws IllegalArgumentException for a name that is not an enum
                // constant, for example "Fly" instead of "FlyCheck".
                api.allowHacking(player, Cheat.valueOf(args[2]), true);
                sender.sendMessage("exempt from " + args[2] + ": " + api.canBypass(player, Cheat.valueOf(args[2])));
                break;
            case "violations": // violations NAME CHEAT COUNT
                // Integer.parseInt throws NumberFormatException for a count that is not a number.
                // The reply reads the count back through getViolations.
                api.setViolations(player, Cheat.valueOf(args[2]), Integer.parseInt(args[3]));
                sender.sendMessage(args[2] + " violations: " + api.getViolations(player, Cheat.valueOf(args[2])));
                break;
            case "transfer": // transfer FROM TO CHEAT
                Player to = getServer().getPlayer(args[2]);
                // transfer takes no cheat. args[3] only chooses which of the receiver's counts is
                // reported after the move.
                api.transfer(player, to);
                sender.sendMessage(to.getName() + "'s " + args[3] + " violations: " + api.getViolations(to, Cheat.valueOf(args[3])));
                break;
            case "ban": // ban NAME MINUTES: bans (and kicks), then unbans
                // The ban lasts args[2] minutes, and getBanInfo reports its length in
                // milliseconds, so 60 minutes shows as 3600000 ms.
                api.banPlayer(player, "Cheating", Long.parseLong(args[2]), TimeUnit.MINUTES);
                BanInfo ban = api.getBanInfo(player);
                sender.sendMessage("banned: " + api.isPlayerBanned(player) + " (" + ban.getMessage() + ", " + ban.getBanTime()
                        + " ms), bans: " + api.getBanCount() + ", in the last hour: " + api.getBanCountIn(TimeUnit.HOURS, 1));
                // Unbanning straight away lets one command show the ban count both before and
                // after, for example bans: 1 and then bans: 0.
                api.unbanPlayer(player);
                sender.sendMessage("banned: " + api.isPlayerBanned(player) + ", bans: " + api.getBanCount());
                break;
            case "check": // check CHEAT
                Cheat cheat = Cheat.valueOf(args[1]);
                // The check is switched off and then on again, so the command leaves it enabled
                // and prints both states.
                api.disableCheck(cheat);
                sender.sendMessage(cheat + " enabled: " + api.isCheckEnabled(cheat));
                api.enableCheck(cheat);
                sender.sendMessage(cheat + " enabled: " + api.isCheckEnabled(cheat) + ", disabled: " + api.isCheckDisabled(cheat));
                break;
            // Any first argument other than those above, not only "info", ends up here.
            default: // info NAME
                sender.sendMessage("ping " + api.getPing(player) + ", lag " + api.getLagStatus(player) + ", Reflex "
                        + api.reflexVersion() + " build " + api.nnVersion() + ", API " + api.apiVersion());
                // This is sent as a separate message, so the line above still arrives if reading
                // the protocol version throws.
                sender.sendMessage("protocol " + api.getProtocolVersion(player));
        }
        // Returning true tells Bukkit the command was handled, so Bukkit does not send the usage
        // text.
        return true;
    }
}
