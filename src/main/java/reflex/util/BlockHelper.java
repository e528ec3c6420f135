/*
 * Answers block and player queries for the BlockChecker interface from Bukkit's legacy numeric
 * block data. getFacing turns a data byte into a BlockFace through a table filled in the
 * constructor, hasDataFlag tests the data value, and the hand queries read the item in the
 * player's hand. A static enabled switch is shared by every instance and selects stricter
 * behaviour in hasDataFlag, getFacing and isHoldingBlock. Some queries give fixed answers:
 * getLevel and getPower return -1, and isPassable returns false.
 */
package reflex.util;

import com.comphenix.protocol.events.PacketContainer;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;

public class BlockHelper implements BlockChecker
{
    /**
     * Maps data bytes 0 to 5 to the six faces. The keys are boxed Byte values, so a lookup must
     * pass a byte, because an Integer with the same number would not match.
     */
    private final Map blockFaces;
    private static boolean enabled;
    private static final String[] decodedStrings;
    
    BlockHelper() {
        super();
        (this.blockFaces = new HashMap()).put((byte)0, BlockFace.DOWN);
        this.blockFaces.put((byte)1, BlockFace.UP);
        this.blockFaces.put((byte)2, BlockFace.NORTH);
        this.blockFaces.put((byte)3, BlockFace.SOUTH);
        this.blockFaces.put((byte)4, BlockFace.WEST);
        this.blockFaces.put((byte)5, BlockFace.EAST);
    }
    
    @Override
    public int getBlockData(final Block block) {
        checkBlock(block);
        return block.getData();
    }
    
    @Override
    public boolean hasDataFlag(final Block block) {
        final boolean disabled = isDisabled();
        try {
            int blockData = this.getBlockData(block);
            // When enabled, any nonzero data counts as the flag; when disabled, only the low bit
            // does. For data 2, enabled gives 1 and true, while disabled gives 2 & 1 = 0 and
            // false.
            if (!disabled) {
                blockData = ((blockData != 0) ? 1 : 0);
            }
            return (blockData & 0x1) != 0x0;
        }
        catch (IllegalArgumentException ex) {
            // propagate returns the same exception, so it is rethrown unchanged.
            throw propagate(ex);
        }
    }
    
    @Override
    public boolean isPassable(final Block block) {
        unsupported(BlockHelper.decodedStrings[1]);
        return false;
    }
    
    @Override
    public BlockFace getFacing(final Block block) {
        final boolean enabled = isEnabled();
        final byte data = block.getData();
        // get autoboxes the byte to Byte to match the constructor's keys, and data outside 0 to 5
        // gives null.
        final BlockFace blockFace = (BlockFace)this.blockFaces.get(data);
        try {
            // When disabled, a null face for unknown data goes back to the caller. For example,
            // data 3 gives SOUTH either way, while data 7 gives null here but throws below when
            // enabled.
            if (!enabled) {
                return blockFace;
            }
            if (blockFace != null) {
                return blockFace;
            }
            // The message is formatted with the raw data value and the block's material name.
            throw new IllegalArgumentException(String.format(BlockHelper.decodedStrings[0], data, block.getType().name()));
        }
        catch (IllegalArgumentException ex) {
            throw propagate(ex);
        }
    }
    
    @Override
    public int getLevel(final Block block) {
        // Returns -1 for every block without reading it.
        return -1;
    }
    
    @Override
    public int getPower(final Block block) {
        return -1;
    }
    
    @Override
    public boolean isHolding(final Player player, final Material material) {
        try {
            return player.getInventory().getItemInHand().getType() == material;
        }
        catch (IllegalArgumentException cause) {
            throw propagate(cause);
        }
    }
    
    @Override
    public boolean isHoldingBlock(final Player player) {
        final boolean enabled = isEnabled();
        final Material type = player.getInventory().getItemInHand().getType();
        try {
            // When enabled, an empty hand is answered false without asking Material.isBlock.
            if (enabled) {
                if (type == Material.AIR) {
                    return false;
                }
            }
            return type.isBlock();
        }
        catch (IllegalArgumentException ex) {
            throw propagate(ex);
        }
    }
    
    @Override
    public boolean isPacketType(final PacketContainer packetContainer) {
        return packetContainer.getType().equals(PacketUtil.clientBlockPlace);
    }
    
    public static void setEnabled(final boolean enabled) {
        BlockHelper.enabled = enabled;
    }
    
    public static boolean isEnabled() {
        return BlockHelper.enabled;
    }
    
    public static boolean isDisabled() {
        final boolean enabled = isEnabled();
        try {
            if (!enabled) {
                return true;
            }
            return false;
        }
        catch (IllegalArgumentException cause) {
            throw propagate(cause);
        }
    }
    
    private static IllegalArgumentException propagate(final IllegalArgumentException ex) {
        return ex;
    }
    
    static {
        // Decodes the class's string table.
        final String[] strings = new String[2];
        int count = 0;
        // The switch starts out enabled, so the stricter paths apply until setEnabled(false) is
        // called.
        setEnabled(true);
        final String encoded = "";
        final int length = encoded.length();
        char partLength = '/';
        int index = -1;
        while (true) {
            if (encoded.isEmpty()) break;
            final char[] chars = encoded.substring(++index, index + partLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int salt;
                switch (pos % 7) {
                    case 0: {
                        salt = 48;
                        break;
                    }
                    case 1: {
                        salt = 64;
                        break;
                    }
                    case 2: {
                        salt = 4;
                        break;
                    }
                    case 3: {
                        salt = 114;
                        break;
                    }
                    case 4: {
                        salt = 31;
                        break;
                    }
                    case 5: {
                        salt = 84;
                        break;
                    }
                    default: {
                        salt = 93;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (106 ^ salt));
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = strings;
    }
}
