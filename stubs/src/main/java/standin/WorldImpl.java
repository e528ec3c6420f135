// Stand-in for the Minecraft server's world (implements Bukkit's World): blocks placed by the stand-in server, AIR elsewhere; entities spawned in it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public final class WorldImpl implements World {
    private final String name;
    private final Server server;
    private final Map<List<Integer>, Material> blocks = new ConcurrentHashMap<>();
    final List<EntityImpl> entities = new CopyOnWriteArrayList<>();

    WorldImpl(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new BlockImpl(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
    }

    void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), type);
        }
    }

    /** Players online in this world and the entities spawned in it. */
    @Override
    public List<Entity> getEntities() {
        List<Entity> result = new ArrayList<>();
        for (PlayerImpl player : server.players.values()) {
            if (player.getWorld() == this) {
                result.add(player);
            }
        }
        result.addAll(entities);
        return result;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        // Any type is accepted here, even ones Bukkit marks as not spawnable such as PLAYER, for
        // which a real server throws, and no spawn event is fired.
        EntityImpl entity = new EntityImpl(server, type, type.name().toLowerCase(), location.clone());
        entities.add(entity);
        return entity;
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        ItemImpl dropped = new ItemImpl(server, location.clone(), item);
        entities.add(dropped);
        return dropped;
    }

    @Override
    public String toString() {
        return "World{name=" + name + "}";
    }
}
