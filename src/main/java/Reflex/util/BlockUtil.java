package reflex.util;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class BlockUtil {
    private static final BlockChecker primaryHandler;
    private static final BlockChecker secondaryHandler;
    private static final BlockChecker tertiaryHandler;
    private static final String[] strings;

    private BlockUtil() {
    }

    public static Material parseMaterial(String name) {
        if (ServerVersionDetector.detectVersion().isAtLeast(ProtocolVersion2.V1_13_X)) {
            name = RandomStrings.replaceAllOf(name, BlockUtil.strings[2], BlockUtil.strings[5]);
        }
        return Material.valueOf(name);
    }

    public static Material parseLegacyMaterial(String name) {
        if (ServerVersionDetector.detectVersion().isAtLeast(ProtocolVersion2.V1_13_X)) {
            name = RandomStrings.replaceAllOf(name, BlockUtil.strings[6], BlockUtil.strings[1]);
        }
        return Material.valueOf(name);
    }

    public static boolean itemNameContainsAny(final ItemStack itemStack, final String[] strings) {
        final String name = itemStack.getType().toString().toLowerCase();
        final boolean b2 = BlockHelper.isEnabled();
        String str;
        for (int length = strings.length, i = 0; i < length; ++i) {
            str = strings[i];
            if (!b2) {
                break;
            }
            if (name.contains(str)) {
                return true;
            }
        }
        if (Check2.getCurrent() == null) {
            BlockHelper.setEnabled(!b2);
        }
        return false;
    }

    public static boolean entityNameContains(final Entity entity, final String str) {
        return entity.getType().toString().toLowerCase().replace("", "").trim().contains(str);
    }

    public static boolean entityNameContainsAny(final Entity entity, final String[] strings) {
        final boolean b = BlockHelper.isEnabled();
        final String s = entity.getType().toString().toLowerCase().replace("", "").trim();
        final boolean b2 = Arrays.stream(strings).filter(s::contains).findFirst().orElse(null) != null;
        if (!b) {
            Check2.reset(new int[1]);
        }
        return b2;
    }

    public static boolean materialNameContainsAny(final Material material, final String[] strings) {
        final String name = material.toString().toLowerCase();
        boolean b = false;
        final boolean b2 = BlockHelper.isDisabled();
        String str;
        for (int length = strings.length, i = 0; i < length; ++i) {
            str = strings[i];
            if (!b2 && name.contains(str)) {
                b = true;
                break;
            }
        }
        return b;
    }

    public static boolean isNearbyBlockNamed(final Player player, final int n, final String[] array) {
        final boolean b = BlockHelper.isEnabled();
        String s;
        for (int length = array.length, i = 0; i < length; ++i) {
            s = array[i];
            final Location clone = BlockUtils.getLocation(player);
            if (!b) {
                return false;
            }
            for (int j = 0; j <= n; ++j) {
                for (final Block block : new Block[] { clone.clone().add(j, j, j).getBlock(), clone.clone().add(-j, j, j).getBlock(), clone.clone().add(j, j, -j).getBlock(), clone.clone().add(-j, j, -j).getBlock(), clone.clone().add(j, -j, j).getBlock(), clone.clone().add(-j, -j, j).getBlock(), clone.clone().add(j, -j, -j).getBlock(), clone.clone().add(-j, -j, -j).getBlock() }) {
                    if (block.getType().toString().toLowerCase().contains(s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static double[] getHitbox(final Block block) {
        final boolean b = BlockHelper.isDisabled();
        final double[] specialHitbox = getSpecialHitbox(block);
        if (b || specialHitbox != null) {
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
        final boolean b = BlockHelper.isDisabled();
        final String name = block.getType().name();
        int off = -1;
        if (b) {
            off = name.hashCode();
        } else {
            switch (name.hashCode()) {
                case 65633: {
                    if (name.equals(BlockUtil.strings[0])) {
                        off = 1;
                    }
                    break;
                }
                case -1819142638: {
                    if (name.equals(BlockUtil.strings[7])) {
                        off = 2;
                    }
                    break;
                }
                case 1980703947: {
                    if (name.equals(BlockUtil.strings[4])) {
                        off = 3;
                    }
                    break;
                }
                case -387424896: {
                    if (name.equals(BlockUtil.strings[3])) {
                        off = 4;
                    }
                    break;
                }
                case 1538313714: {
                    if (name.equals(BlockUtil.strings[8])) {
                        off = 5;
                    }
                    break;
                }
            }
        }
        switch (off) {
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
        secondaryHandler = new TypeHandler();
        tertiaryHandler = new BlockStateReader();
    }
}
