// Stand-in for the Minecraft server's console (implements Bukkit's ConsoleCommandSender): what it is sent is printed with "[console] ".
package standin;

import org.bukkit.command.ConsoleCommandSender;

final class Console implements ConsoleCommandSender {
    private final Server server;

    Console(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[console] " + message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
