// Stand-in for the Minecraft server's open-window views (extends Bukkit's InventoryView): a top inventory over the player's own.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

final class ViewImpl extends InventoryView {
    private final Inventory top;
    private final PlayerImpl player;

    ViewImpl(Inventory top, PlayerImpl player) {
        this.top = top;
        this.player = player;
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public InventoryType getType() {
        return top.getType();
    }

    /**
     * Not an override of Bukkit's getSlotType, so calls to getSlotType on this view never reach
     * this mapping.
     */
    SlotType slotType(int rawSlot) {
        if (rawSlot < 0) {
            return SlotType.OUTSIDE;
        }
        if (getType() == InventoryType.CRAFTING && rawSlot < 9) {
            return rawSlot == 0 ? SlotType.RESULT : rawSlot < 5 ? SlotType.CRAFTING : SlotType.ARMOR;
        }
        if (rawSlot < top.getSize()) {
            return SlotType.CONTAINER;
        }
        int slot = convertSlot(rawSlot);
        return slot < 9 ? SlotType.QUICKBAR : slot < 36 ? SlotType.CONTAINER : SlotType.ARMOR;
    }
}
