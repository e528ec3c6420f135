// Stand-in for the Minecraft server's inventories (implements Bukkit's Inventory): numbered slots of item stacks.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

class InventoryImpl implements Inventory {
    private final InventoryType type;
    private final String title;
    protected final ItemStack[] items;
    final List<HumanEntity> viewers = new CopyOnWriteArrayList<>();

    InventoryImpl(InventoryType type, int size, String title) {
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    /** Puts each stack in the first empty storage slot; what finds no room is returned by its argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) {
                leftover.put(i, stacks[i]);
            } else {
                setItem(slot, stacks[i]);
            }
        }
        return leftover;
    }

    int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) {
            if (items[i] == null) {
                return i;
            }
        }
        return -1;
    }

    int storageSize() {
        return items.length;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }
}
