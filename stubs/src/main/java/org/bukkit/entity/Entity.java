// Stand-in for Bukkit's org.bukkit.entity.Entity (host API), only the members the plug-in and the stand-in server call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
    Location getLocation();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    boolean isOnGround();

    World getWorld();

    boolean teleport(Location location);

    List<Entity> getNearbyEntities(double x, double y, double z);

    int getEntityId();

    UUID getUniqueId();

    int getFireTicks();

    float getFallDistance();

    void remove();

    boolean isDead();

    EntityType getType();

    boolean isInsideVehicle();
}
