package reflex.util;

import java.util.Arrays;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EquipmentUtil
{
    private static final Random random;
    private static final String[] strings;

    public static ItemStack getHelmet(final Player player) {
        if (FlowState.current() != null) {
            return player.getEquipment().getHelmet();
        }
        return (player != null && player.getEquipment() != null) ? player.getEquipment().getHelmet() : null;
    }
    
    public static ItemStack getChestplate(final Player player) {
        if (FlowState.current() != null) {
            return player.getEquipment().getChestplate();
        }
        return (player != null && player.getEquipment() != null) ? player.getEquipment().getChestplate() : null;
    }
    
    public static ItemStack getLeggings(final Player player) {
        if (FlowState.current() != null) {
            return player.getEquipment().getLeggings();
        }
        return (player != null && player.getEquipment() != null) ? player.getEquipment().getLeggings() : null;
    }
    
    public static ItemStack getBoots(final Player player) {
        if (FlowState.current() != null) {
            return player.getEquipment().getBoots();
        }
        return (player != null && player.getEquipment() != null) ? player.getEquipment().getBoots() : null;
    }
    
    public static ItemStack randomSword() {
        switch (EquipmentUtil.random.nextInt(11)) {
            case 0: {
                return new ItemStack(BlockUtil.parseMaterial(strings[7]));
            }
            case 1: {
                return new ItemStack(BlockUtil.parseLegacyMaterial(strings[3]));
            }
            case 2: {
                return new ItemStack(Material.STONE_SWORD);
            }
            case 3: {
                return new ItemStack(Material.IRON_SWORD);
            }
            case 4: {
                return new ItemStack(Material.DIAMOND_SWORD);
            }
            case 5: {
                return new ItemStack(BlockUtil.parseMaterial(strings[4]));
            }
            case 6: {
                return new ItemStack(BlockUtil.parseLegacyMaterial(strings[2]));
            }
            case 7: {
                return new ItemStack(Material.STONE_AXE);
            }
            case 8: {
                return new ItemStack(Material.IRON_AXE);
            }
            case 9: {
                return new ItemStack(Material.DIAMOND_AXE);
            }
            default: {
                return null;
            }
        }
    }
    
    public static ItemStack randomHelmet() {
        switch (EquipmentUtil.random.nextInt(5)) {
            case 0: {
                return new ItemStack(Material.LEATHER_HELMET);
            }
            case 1: {
                return new ItemStack(BlockUtil.parseLegacyMaterial(strings[1]));
            }
            case 2: {
                return new ItemStack(Material.IRON_HELMET);
            }
            case 3: {
                return new ItemStack(Material.DIAMOND_HELMET);
            }
            default: {
                return null;
            }
        }
    }
    
    public static ItemStack randomChestplate() {
        switch (EquipmentUtil.random.nextInt(5)) {
            case 0: {
                return new ItemStack(Material.LEATHER_CHESTPLATE);
            }
            case 1: {
                return new ItemStack(BlockUtil.parseLegacyMaterial(strings[0]));
            }
            case 2: {
                return new ItemStack(Material.IRON_CHESTPLATE);
            }
            case 3: {
                return new ItemStack(Material.DIAMOND_CHESTPLATE);
            }
            default: {
                return null;
            }
        }
    }
    
    public static ItemStack randomLeggings() {
        switch (EquipmentUtil.random.nextInt(5)) {
            case 0: {
                return new ItemStack(Material.LEATHER_LEGGINGS);
            }
            case 1: {
                return new ItemStack(BlockUtil.parseLegacyMaterial(strings[8]));
            }
            case 2: {
                return new ItemStack(Material.IRON_LEGGINGS);
            }
            case 3: {
                return new ItemStack(Material.DIAMOND_LEGGINGS);
            }
            default: {
                return null;
            }
        }
    }
    
    public static ItemStack randomBoots() {
        switch (EquipmentUtil.random.nextInt(5)) {
            case 0: {
                return new ItemStack(Material.LEATHER_BOOTS);
            }
            case 1: {
                return new ItemStack(BlockUtil.parseLegacyMaterial(strings[5]));
            }
            case 2: {
                return new ItemStack(Material.IRON_BOOTS);
            }
            case 3: {
                return new ItemStack(Material.DIAMOND_BOOTS);
            }
            default: {
                return null;
            }
        }
    }
    
    public static boolean isEdibleItem(final ItemStack itemStack) {
        if (FlowState.current() != null) {
            return itemStack.getType().isEdible();
        }
        return itemStack.getType().isEdible() || itemStack.getType().toString().toLowerCase().contains(strings[6]);
    }

    public static boolean allBlocksMatch(Material toMatch, Block[] blocks) {
        if (FlowState.current() != null) {
            return Arrays.stream(blocks).allMatch(block -> block.getType() == toMatch);
        }
		return (blocks != null) ? Arrays.stream(blocks).allMatch(block -> block.getType() == toMatch) : false;
	}

    // Decodes a block of length-prefixed, XOR-masked strings into out, starting at count; returns the new count
    private static int decodeStrings(final String block, final char firstLength, final int key, final String[] out, int count) {
        int length = firstLength;
        int index = 0;
        while (true) {
            if (block.isEmpty()) return count;
            final char[] chars = block.substring(index, index + length).toCharArray();
            int pos = 0;
            do {
                final int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 125;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            out[count++] = new String(chars).intern();
            index += length;
            if (index >= block.length()) {
                return count;
            }
            length = block.charAt(index);
            index++;
        }
    }
    
    static {
        final String[] decoded = new String[9];
        final int count = decodeStrings("", '\u000f', 74, decoded, 0);
        decodeStrings("", '\n', 84, decoded, count);
        strings = decoded;
        random = new Random();
    }
}
