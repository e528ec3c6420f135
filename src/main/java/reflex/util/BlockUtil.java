package reflex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public final class BlockUtil {
    private static final BlockChecker primaryHandler;
    private static final BlockChecker secondaryHandler;
    private static final BlockChecker tertiaryHandler;
    private static final String[] strings;

    private BlockUtil() {
    }

    public static Material parseMaterial(String name) {
        if (ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_13_X)) {
            name = TextUtil.replaceAllOf(name, BlockUtil.strings[2], BlockUtil.strings[5]);
        }
        return Material.valueOf(name);
    }

    public static Material parseLegacyMaterial(String name) {
        if (ServerVersionDetector.detectVersion().isAtLeast(MinecraftVersion.V1_13_X)) {
            name = TextUtil.replaceAllOf(name, BlockUtil.strings[6], BlockUtil.strings[1]);
        }
        return Material.valueOf(name);
    }

    public static boolean itemNameContainsAny(final ItemStack itemStack, final String[] parts) {
        final String name = itemStack.getType().toString().toLowerCase();
        final boolean enabled = BlockHelper.isEnabled();
        String part;
        for (int length = parts.length, i = 0; i < length; ++i) {
            part = parts[i];
            if (!enabled) {
                break;
            }
            if (name.contains(part)) {
                return true;
            }
        }
        if (BaseCheck.getMarker() == null) {
            BlockHelper.setEnabled(!enabled);
        }
        return false;
    }

    public static boolean entityNameContains(final Entity entity, final String str) {
        return entity.getType().toString().toLowerCase().replace("", "").trim().contains(str);
    }

    public static boolean entityNameContainsAny(final Entity entity, final String[] parts) {
        final boolean enabled = BlockHelper.isEnabled();
        final String name = entity.getType().toString().toLowerCase().replace("", "").trim();
        final boolean found = Arrays.stream(parts).filter(name::contains).findFirst().orElse(null) != null;
        if (!enabled) {
            BaseCheck.setMarker(new int[1]);
        }
        return found;
    }

    public static boolean materialNameContainsAny(final Material material, final String[] parts) {
        final String name = material.toString().toLowerCase();
        boolean found = false;
        final boolean disabled = BlockHelper.isDisabled();
        String part;
        for (int length = parts.length, i = 0; i < length; ++i) {
            part = parts[i];
            if (!disabled && name.contains(part)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean isNearbyBlockNamed(final Player player, final int radius, final String[] parts) {
        final boolean enabled = BlockHelper.isEnabled();
        String part;
        for (int length = parts.length, i = 0; i < length; ++i) {
            part = parts[i];
            final Location location = BlockUtil.getLocation(player);
            if (!enabled) {
                return false;
            }
            for (int j = 0; j <= radius; ++j) {
                for (final Block block : new Block[] { location.clone().add(j, j, j).getBlock(), location.clone().add(-j, j, j).getBlock(), location.clone().add(j, j, -j).getBlock(), location.clone().add(-j, j, -j).getBlock(), location.clone().add(j, -j, j).getBlock(), location.clone().add(-j, -j, j).getBlock(), location.clone().add(j, -j, -j).getBlock(), location.clone().add(-j, -j, -j).getBlock() }) {
                    if (block.getType().toString().toLowerCase().contains(part)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static double[] getHitbox(final Block block) {
        final boolean disabled = BlockHelper.isDisabled();
        final double[] specialHitbox = getSpecialHitbox(block);
        if (disabled || specialHitbox != null) {
            return specialHitbox;
        }
        switch (MaterialIdMap.materialIds[block.getType().ordinal()]) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9: {
                return FractionTables.cases1To9;
            }
            case 10:
            case 11:
            case 12: {
                return FractionTables.cases10To12;
            }
            case 13:
            case 14:
            case 15:
            case 16: {
                return FractionTables.cases13To16;
            }
            case 17:
            case 18: {
                return FractionTables.cases17To18;
            }
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24: {
                return FractionTables.cases19To24;
            }
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40: {
                return FractionTables.cases25To40;
            }
            case 41:
            case 42:
            case 43:
            case 44:
            case 45: {
                return FractionTables.cases41To45;
            }
            case 46:
            case 47: {
                return FractionTables.cases46To47;
            }
            case 48:
            case 49:
            case 50: {
                return FractionTables.cases48To50;
            }
            case 51: {
                return FractionTables.case51;
            }
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67: {
                return FractionTables.cases52To67;
            }
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84: {
                return FractionTables.cases68To84;
            }
            case 85: {
                return FractionTables.case85;
            }
            case 86: {
                return FractionTables.case86;
            }
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105: {
                return FractionTables.cases87To105;
            }
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122: {
                return FractionTables.cases106To122;
            }
            case 123: {
                return FractionTables.case123;
            }
            case 124: {
                return FractionTables.case124;
            }
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131: {
                return FractionTables.cases125To131;
            }
            case 132: {
                return FractionTables.case132;
            }
            default: {
                return FractionTables.otherCases;
            }
        }
    }

    private static double[] getSpecialHitbox(final Block block) {
        final boolean disabled = BlockHelper.isDisabled();
        final String name = block.getType().name();
        int match = -1;
        if (disabled) {
            match = name.hashCode();
        } else {
            switch (name.hashCode()) {
                case 65633: {
                    if (name.equals(BlockUtil.strings[0])) {
                        match = 1;
                    }
                    break;
                }
                case -1819142638: {
                    if (name.equals(BlockUtil.strings[7])) {
                        match = 2;
                    }
                    break;
                }
                case 1980703947: {
                    if (name.equals(BlockUtil.strings[4])) {
                        match = 3;
                    }
                    break;
                }
                case -387424896: {
                    if (name.equals(BlockUtil.strings[3])) {
                        match = 4;
                    }
                    break;
                }
                case 1538313714: {
                    if (name.equals(BlockUtil.strings[8])) {
                        match = 5;
                    }
                    break;
                }
            }
        }
        switch (match) {
            case 1: {
                return FractionTables.cases25To40;
            }
            case 2: {
                return FractionTables.case51;
            }
            case 3: {
                return FractionTables.cases52To67;
            }
            case 4:
            case 5: {
                return FractionTables.cases125To131;
            }
            default: {
                return null;
            }
        }
    }

    public static Location getLocation(final Player player) {
        return player.getLocation().clone();
    }

    public static boolean isSolid(final Block block) {
        return block.getType().isSolid();
    }

    public static boolean isCandidate(final Block block) {
        return isSolid(block);
    }

    public static boolean isFree(final Location location) {
        return !isSolid(location.getBlock());
    }

    public static boolean isInWater(final Player player) {
        return player.getLocation().getBlock().getType().name().contains("WATER");
    }

    public static boolean isInLiquid(final Player player) {
        return player.getLocation().getBlock().isLiquid();
    }

    public static boolean isOnLadder(final Player player) {
        final String name = player.getLocation().getBlock().getType().name();
        return name.contains("LADDER") || name.contains("VINE");
    }

    /** Players in creative or spectator mode are not checked. */
    public static boolean isExempt(final Player player) {
        return player.getGameMode() != GameMode.SURVIVAL && player.getGameMode() != GameMode.ADVENTURE;
    }

    public static boolean shouldCheck(final Player player, final PlayerData data) {
        return !isExempt(player) && !data.isExempt();
    }

    public static boolean isBlocked(final Player player) {
        return player.isBlocking();
    }

    public static boolean isValidTarget(final LivingEntity entity) {
        return !entity.isDead() && entity.getHealth() > 0.0;
    }

    /** Whether the velocity moves horizontally. */
    public static boolean hasVelocity(final Vector velocity) {
        return velocity.getX() != 0.0 || velocity.getZ() != 0.0;
    }

    public static boolean hasNoMotion(final Vector velocity) {
        return velocity.length() == 0.0;
    }

    /** Whether the velocity is that of a player standing still on the ground (gravity only). */
    public static boolean isSettled(final Vector velocity) {
        return Math.abs(velocity.getX()) < 0.005 && Math.abs(velocity.getZ()) < 0.005 && Math.abs(velocity.getY() + 0.0784) < 0.005;
    }

    /** The blocks under the way from one location to the other. */
    public static List<Block> getBlocks(final Location from, final Location to) {
        final List<Block> blocks = new ArrayList<>();
        for (int x = Math.min(from.getBlockX(), to.getBlockX()); x <= Math.max(from.getBlockX(), to.getBlockX()); ++x) {
            for (int z = Math.min(from.getBlockZ(), to.getBlockZ()); z <= Math.max(from.getBlockZ(), to.getBlockZ()); ++z) {
                blocks.add(from.getWorld().getBlockAt(x, Math.min(from.getBlockY(), to.getBlockY()) - 1, z));
            }
        }
        return blocks;
    }

    /** The solid blocks next to a block's six faces. */
    public static List<Block> getNeighbours(final Block block) {
        final List<Block> neighbours = new ArrayList<>();
        for (final BlockFace face : new BlockFace[] { BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST }) {
            if (isSolid(block.getRelative(face))) {
                neighbours.add(block.getRelative(face));
            }
        }
        return neighbours;
    }

    /** Whether a solid block is next to the location, at its height. */
    public static boolean isNearSolid(final Location location) {
        for (int x = -1; x <= 1; ++x) {
            for (int z = -1; z <= 1; ++z) {
                if (isSolid(location.clone().add(x, 0.0, z).getBlock())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNearMaterial(final Player player, final int radius, final Material[] materials) {
        final Location location = player.getLocation();
        for (int x = -radius; x <= radius; ++x) {
            for (int y = -radius; y <= radius; ++y) {
                for (int z = -radius; z <= radius; ++z) {
                    if (Arrays.asList(materials).contains(location.clone().add(x, y, z).getBlock().getType())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** How the last placed blocks run: along one axis at one height, diagonally at one height, or neither. */
    public static BridgeState getBridgeState(final SafeList placed) {
        final Object[] blocks = placed.toArray();
        if (blocks.length < 2) {
            return BridgeState.NOT_BRIDGING;
        }
        boolean sameY = true, sameX = true, sameZ = true;
        final Block first = (Block) blocks[0];
        for (final Object object : blocks) {
            final Block block = (Block) object;
            sameY &= block.getY() == first.getY();
            sameX &= block.getX() == first.getX();
            sameZ &= block.getZ() == first.getZ();
        }
        if (!sameY) {
            return BridgeState.NOT_BRIDGING;
        }
        return sameX || sameZ ? BridgeState.BRIDGING_HORIZONTALLY : BridgeState.BRIDGING_DIAGONALLY;
    }

    public static BlockChecker getPrimaryHandler() {
        return BlockUtil.primaryHandler;
    }

    public static BlockChecker getSecondaryHandler() {
        return BlockUtil.secondaryHandler;
    }

    public static BlockChecker getTertiaryHandler() {
        return BlockUtil.tertiaryHandler;
    }

    static {
        // Decodes the XOR-masked string table, stored as two sections of parts
        final String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int length = data.length();
        char partLength = '\u0003';
        int position = -1;
        int key = 5;
        boolean secondSection = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            final char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                char mask;
                switch (index % 7) {
                    case 0: {
                        mask = 'r';
                        break;
                    }
                    case 1: {
                        mask = '\u0002';
                        break;
                    }
                    case 2: {
                        mask = '\t';
                        break;
                    }
                    case 3: {
                        mask = ')';
                        break;
                    }
                    case 4: {
                        mask = '\u0006';
                        break;
                    }
                    case 5: {
                        mask = '\u0003';
                        break;
                    }
                    default: {
                        mask = 'P';
                        break;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < length) {
                partLength = data.charAt(position);
                continue;
            }
            if (secondSection) {
                break;
            }
            data = "";
            length = data.length();
            partLength = '\n';
            position = -1;
            key = 99;
            secondSection = true;
        }
        strings = decoded;
        primaryHandler = new BlockHelper();
        secondaryHandler = new ShulkerBoxBlockHelper();
        tertiaryHandler = new BlockStateReader();
    }
}
