// Stand-in for Bukkit's org.bukkit.permissions.Permissible (host API), only the members the plug-in and the stand-in server call.
package org.bukkit.permissions;

public interface Permissible {
    boolean isOp();

    void setOp(boolean value);

    boolean hasPermission(String name);
}
