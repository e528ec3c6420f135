/*
 * Reads typed properties out of a Bukkit block's BlockData: fluid level, facing, slab type and
 * bisected half, each returned as a plain value. getLevel and getSlabType run inherited
 * DefaultCheck calls before casting, while getFacing and getHalf validate only when
 * BlockHelper.isEnabled() returns true. The static initializer fills the messages table once at
 * class load, and its entries serve as prefixes for the IllegalArgumentException texts thrown for
 * an unsuitable block.
 */
package reflex.util;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.type.Slab;

public class BlockStateReader extends DefaultCheck {

    /**
     * Index 0 is read by getHalf, 1 by getFacing and 2 by getSlabType, matching the three slots
     * allocated in the static initializer.
     */
    private static final String[] messages;

    static {
        // Decodes the string table
        String[] decoded = new String[3];
        int messagesI = 0;
        String message = "";
        int msgLen = message.length();
        char partLen = '\u0014';
        int messageI = -1;
        int key = 46;

        while (true) {
            if (message.isEmpty()) break;
            messageI++;
            // messageI starts at -1 and is bumped past each length character, so each substring is
            // exactly one segment of partLen characters.
            char[] encryptedChars = message.substring(messageI, messageI + partLen).toCharArray();
            int charI = 0;
            do {
                int decryptedInt;
                // The mask value cycles with period seven over the character's position in its
                // segment and is XORed together with key into each character.
                switch (charI % 7) {
                    case 0:
                        decryptedInt = 11;
                        break;
                    case 1:
                        decryptedInt = 83;
                        break;
                    case 2:
                        decryptedInt = 36;
                        break;
                    case 3:
                        decryptedInt = 35;
                        break;
                    case 4:
                        decryptedInt = 117;
                        break;
                    case 5:
                        decryptedInt = 117;
                        break;
                    default:
                        decryptedInt = 2;
                }

                encryptedChars[charI] = (char) (encryptedChars[charI] ^ (key ^ decryptedInt));
                charI++;
            } while (charI < encryptedChars.length);

            decoded[messagesI++] = new String(encryptedChars).intern();

            // The character right after a segment gives the next segment's length; the loop stops
            // once the index reaches the end of the source.
            if ((messageI += partLen) >= msgLen) {
                break;
            }

            partLen = message.charAt(messageI);
        }

        messages = decoded;
    }

    @Override
    public int getLevel(Block block) {
        checkBlock(block);
        return ((Levelled) block.getBlockData()).getLevel();
    }

    @Override
    public BlockFace getFacing(Block block) {
        boolean enabled = BlockHelper.isEnabled();
        BlockData data = block.getBlockData();
        if (enabled) {
            if (!(data instanceof Directional)) {
                throw new IllegalArgumentException(messages[1] + block.getType());
            }
        }
        return ((Directional) data).getFacing();
    }

    @Override
    public int getSlabType(Block block) {
        requireType(block, messages[2], false);

        // Slab type and half are returned as enum ordinals, so callers depend on each enum's
        // declaration order.
        return ((Slab) block.getBlockData()).getType().ordinal();
    }

    @Override
    public int getHalf(Block block) {
        boolean enabled = BlockHelper.isEnabled();
        BlockData data = block.getBlockData();
        int bisected = data instanceof Bisected ? 1 : 0;

        // With the helper disabled nothing is thrown, and the result is 1 or 0 for whether the
        // data is Bisected at all, not the half's ordinal.
        if (!enabled)
            return bisected;

        if (bisected == 0) {
            throw new IllegalArgumentException(messages[0] + block.getType());
        }

        return ((Bisected) data).getHalf().ordinal();
    }
}
