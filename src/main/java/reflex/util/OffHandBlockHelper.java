/*
 * Answers whether a player holds a given material or any block, reading the main hand first and
 * the off hand only when the BlockHelper switches allow it. Packets count as a match only when
 * their type equals PacketUtil.clientUseItem.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class OffHandBlockHelper extends BlockHelper {

	@Override
	public boolean isHolding(Player player, Material material) {
		boolean enabled = BlockHelper.isEnabled();
		Material type = player.getInventory().getItemInMainHand().getType();
        // When enabled is false the off hand is never read, so the answer rests on the main hand
        // alone.
        if (enabled) {
            if (type == material) {
                return true;
            }
            type = player.getInventory().getItemInOffHand().getType();
        }
		return type == material;
	}
	
	@Override
	public boolean isHoldingBlock(Player player) {
		boolean disabled = BlockHelper.isDisabled();
        Material type = player.getInventory().getItemInMainHand().getType();
        // A main-hand AIR or non-block falls through to the off hand; for example, an empty main
        // hand with stone in the off hand gives true.
        if (!disabled) {
            if (type == Material.AIR || !type.isBlock()) {
                type = player.getInventory().getItemInOffHand().getType();
                if (type == Material.AIR) {
                    return false;
                }
                return type.isBlock();
            }
            return true;
        }
        return type.isBlock();
	}
	
	@Override
	public boolean isPacketType(PacketContainer packet) {
		return packet.getType().equals(PacketUtil.clientUseItem);
	}

}
