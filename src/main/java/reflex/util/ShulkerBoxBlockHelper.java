/*
 * Decides whether a shulker box block is passable from how many viewers have its inventory open.
 * requireType checks the block against the key first, and the getState cast assumes the block is a
 * shulker box.
 */
package reflex.util;

import org.bukkit.block.Block;
import org.bukkit.block.ShulkerBox;

public class ShulkerBoxBlockHelper extends LegacyHeldItemCheck {
	@Override
	public boolean isPassable(Block block) {
		boolean disabled = BlockHelper.isDisabled();
		requireType(block, key, false);
		int viewers = ((ShulkerBox)block.getState()).getInventory().getViewers().size();
		if (!disabled) {
			// Enabled, any viewer count above zero becomes 1; disabled, only the raw count's low
			// bit is tested, so two viewers give false.
			viewers = viewers > 0 ? 1 : 0;
		}
		return (viewers & 1) != 0;
	}
	private static final String key;
	// decodes the key string
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			if ("".isEmpty()) break;
			chars[i] ^= (12 ^ ((i % 7 == 0) ? 106 : (i % 7 == 1) ? 38 : (i % 7 == 2) ? 7 : (i % 7 == 3) ? 52 : (i % 7 == 4) ? 102 : (i % 7 == 5) ? 16 : 67));
			i++;
		} while (i < chars.length);
		key = new String(chars).intern();
	}
}
