// Stand-in for the Minecraft server's living entities (implements Bukkit's LivingEntity): position, velocity, health; no physics.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

class EntityImpl implements LivingEntity {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    protected final Server server;
    private final EntityType type;
    private final String name;
    private final int id = nextId.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    protected volatile Location location;
    protected volatile Vector velocity = new Vector();
    protected volatile boolean onGround = true;
    protected volatile float fallDistance;
    protected volatile double health = 20;
    protected volatile boolean dead;
    protected final PlayerInventoryImpl inventory = new PlayerInventoryImpl();
    final List<PotionEffect> potionEffects = new CopyOnWriteArrayList<>();

    EntityImpl(Server server, EntityType type, String name, Location location) {
        this.server = server;
        this.type = type;
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Entities other than players do not read messages. */
    @Override
    public void sendMessage(String message) {
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of an entity");
    }

    @Override
    public boolean hasPermission(String name) {
        return isOp();
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** The first non-transparent block along the line of sight, or the last one looked at within the distance. */
    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getEyeLocation();
        Vector step = eye.getDirection().multiply(0.25);
        Block block = eye.getBlock();
        for (int i = 0; i < Math.min(maxDistance, 120) * 4; i++) {
            block = eye.add(step).getBlock();
            Material type = block.getType();
            if (transparent == null ? type != Material.AIR : !transparent.contains(type)) {
                break;
            }
        }
        return block;
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    @Override
    public boolean isOnGround() {
        return onGround;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        if (dead) {
            return false;
        }
        this.location = location.clone();
        return true;
    }

    /** Entities of the same world whose position is within the given half-sizes of this one's. */
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : getWorld().getEntities()) {
            Location other = entity.getLocation();
            if (entity != this && Math.abs(other.getX() - location.getX()) <= x && Math.abs(other.getY() - location.getY()) <= y
                    && Math.abs(other.getZ() - location.getZ()) <= z) {
                result.add(entity);
            }
        }
        return result;
    }

    /** A player's is the one an offline-mode server gives the name (the same at every join); other entities' differ. */
    @Override
    public UUID getUniqueId() {
        return type == EntityType.PLAYER ? UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)) : uuid;
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public int getFireTicks() {
        return 0;
    }

    @Override
    public float getFallDistance() {
        return fallDistance;
    }

    @Override
    public void remove() {
        dead = true;
        ((WorldImpl) getWorld()).entities.remove(this);
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public boolean isInsideVehicle() {
        return false;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void damage(double amount) {
        health = Math.max(0, health - amount);
        if (health == 0) {
            dead = true;
        }
    }

    @Override
    public EntityEquipment getEquipment() {
        return inventory;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(potionEffects);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + type + " " + name + " #" + id + "}";
    }
}
