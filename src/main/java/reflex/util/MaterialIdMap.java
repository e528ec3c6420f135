/*
 * Holds a lookup table that turns a Material into a small case number: the value stored at the
 * material's ordinal, or 0 when the material is not listed. The static block fills the table once
 * at class load, writing each listed material's number in turn. Every write sits in its own try
 * block, so a constant the running server lacks only leaves its slot at 0, and later writes still
 * run. The numbers are fixed per material and run from 1 to 132, so one missing constant never
 * shifts the numbers of the others.
 */
package reflex.util;

import org.bukkit.Material;

/**
 * Switch table from material ordinals
 * to case indices. Materials missing on
 * the running server version are skipped.
 */
class MaterialIdMap {

    /**
     * Sized from the running server's Material constants, not from the API the code was built
     * against, so every ordinal read here is in range. Unlisted materials keep the default 0,
     * which no listed material ever gets, so a lookup such as materialIds[m.ordinal()] returning 0
     * means there is no case for m.
     */
    static final int[] materialIds = new int[Material.values().length];

    static {
        // A reference to an enum constant the running server lacks fails when it is resolved, with
        // NoSuchFieldError. Catching it per entry leaves that slot at 0 and goes on, instead of
        // aborting class loading, which would make every later use of the class fail.
        try {
            // Fences take 1 to 7. If ACACIA_FENCE is missing, BIRCH_FENCE still gets 2, because
            // each number is written as a constant and not counted.
            materialIds[Material.ACACIA_FENCE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_FENCE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_FENCE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_FENCE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_BRICK_FENCE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.OAK_FENCE.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_FENCE.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The two cobblestone walls take 8 and 9.
            materialIds[Material.COBBLESTONE_WALL.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MOSSY_COBBLESTONE_WALL.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // If GRASS_PATH is missing, its slot stays 0 and FARMLAND still gets 11.
            materialIds[Material.GRASS_PATH.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FARMLAND.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CACTUS.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SOUL_SAND.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The three chest kinds take consecutive numbers 14, 15 and 16.
            materialIds[Material.CHEST.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENDER_CHEST.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.TRAPPED_CHEST.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.END_PORTAL_FRAME.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CHORUS_PLANT.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ENCHANTING_TABLE.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COCOA_BEANS.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The four wall-mounted heads take 21 to 24. The standing heads of the same kinds come
            // later, at 42 to 45, so each kind has two separate numbers.
            materialIds[Material.CREEPER_WALL_HEAD.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DRAGON_WALL_HEAD.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PLAYER_WALL_HEAD.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ZOMBIE_WALL_HEAD.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Sixteen bed colors take 25 to 40 in alphabetical color order, from BLACK_BED at 25
            // to YELLOW_BED at 40. For example, RED_BED is the fourteenth color and gets 25 + 13 =
            // 38.
            materialIds[Material.BLACK_BED.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BLUE_BED.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BROWN_BED.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CYAN_BED.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GRAY_BED.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GREEN_BED.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIGHT_BLUE_BED.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIGHT_GRAY_BED.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIME_BED.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MAGENTA_BED.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ORANGE_BED.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PINK_BED.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPLE_BED.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_BED.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WHITE_BED.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.YELLOW_BED.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // CAKE takes 41, between the beds and the standing heads.
            materialIds[Material.CAKE.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CREEPER_HEAD.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DRAGON_HEAD.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PLAYER_HEAD.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ZOMBIE_HEAD.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // These four take 46 to 49.
            materialIds[Material.DAYLIGHT_DETECTOR.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.FLOWER_POT.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.REPEATER.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COMPARATOR.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // SNOW takes 50 and LILY_PAD takes 51, just before the carpets.
            materialIds[Material.SNOW.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LILY_PAD.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Sixteen carpet colors take 52 to 67, in the same color order as the beds. For
            // example, RED_CARPET gets 52 + 13 = 65, which is 27 above RED_BED's 38.
            materialIds[Material.BLACK_CARPET.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BLUE_CARPET.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BROWN_CARPET.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CYAN_CARPET.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GRAY_CARPET.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GREEN_CARPET.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIGHT_BLUE_CARPET.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIGHT_GRAY_CARPET.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIME_CARPET.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MAGENTA_CARPET.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ORANGE_CARPET.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PINK_CARPET.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPLE_CARPET.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_CARPET.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WHITE_CARPET.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.YELLOW_CARPET.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The uncolored SHULKER_BOX takes 68 and the sixteen colored ones take 69 to 84, so
            // the colored run starts one later than it would without it. For example,
            // RED_SHULKER_BOX is 69 + 13 = 82.
            materialIds[Material.SHULKER_BOX.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BLACK_SHULKER_BOX.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BLUE_SHULKER_BOX.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BROWN_SHULKER_BOX.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.CYAN_SHULKER_BOX.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GRAY_SHULKER_BOX.ordinal()] = 73;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.GREEN_SHULKER_BOX.ordinal()] = 74;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIGHT_BLUE_SHULKER_BOX.ordinal()] = 75;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIGHT_GRAY_SHULKER_BOX.ordinal()] = 76;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.LIME_SHULKER_BOX.ordinal()] = 77;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.MAGENTA_SHULKER_BOX.ordinal()] = 78;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ORANGE_SHULKER_BOX.ordinal()] = 79;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PINK_SHULKER_BOX.ordinal()] = 80;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPLE_SHULKER_BOX.ordinal()] = 81;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_SHULKER_BOX.ordinal()] = 82;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.WHITE_SHULKER_BOX.ordinal()] = 83;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.YELLOW_SHULKER_BOX.ordinal()] = 84;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // HOPPER takes 85 and END_ROD takes 86.
            materialIds[Material.HOPPER.ordinal()] = 85;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.END_ROD.ordinal()] = 86;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Nineteen slab materials take 87 to 105, ending with STONE_SLAB. The order is not
            // strictly alphabetical: SANDSTONE_SLAB at 93 sits between DARK_PRISMARINE_SLAB and
            // JUNGLE_SLAB, and RED_SANDSTONE_SLAB has its own number at 102.
            materialIds[Material.ACACIA_SLAB.ordinal()] = 87;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_SLAB.ordinal()] = 88;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BRICK_SLAB.ordinal()] = 89;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COBBLESTONE_SLAB.ordinal()] = 90;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_SLAB.ordinal()] = 91;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_PRISMARINE_SLAB.ordinal()] = 92;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SANDSTONE_SLAB.ordinal()] = 93;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_SLAB.ordinal()] = 94;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_BRICK_SLAB.ordinal()] = 95;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.OAK_SLAB.ordinal()] = 96;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PETRIFIED_OAK_SLAB.ordinal()] = 97;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PRISMARINE_BRICK_SLAB.ordinal()] = 98;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PRISMARINE_SLAB.ordinal()] = 99;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPUR_SLAB.ordinal()] = 100;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.QUARTZ_SLAB.ordinal()] = 101;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_SANDSTONE_SLAB.ordinal()] = 102;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_SLAB.ordinal()] = 103;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_BRICK_SLAB.ordinal()] = 104;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_SLAB.ordinal()] = 105;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Seventeen stair materials take 106 to 122. Here SANDSTONE_STAIRS sits in
            // alphabetical place at 120, and unlike the slabs there is no stone or petrified oak
            // entry.
            materialIds[Material.ACACIA_STAIRS.ordinal()] = 106;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_STAIRS.ordinal()] = 107;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BRICK_STAIRS.ordinal()] = 108;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.COBBLESTONE_STAIRS.ordinal()] = 109;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_STAIRS.ordinal()] = 110;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_PRISMARINE_STAIRS.ordinal()] = 111;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_STAIRS.ordinal()] = 112;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.NETHER_BRICK_STAIRS.ordinal()] = 113;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.OAK_STAIRS.ordinal()] = 114;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PRISMARINE_BRICK_STAIRS.ordinal()] = 115;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PRISMARINE_STAIRS.ordinal()] = 116;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.PURPUR_STAIRS.ordinal()] = 117;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.QUARTZ_STAIRS.ordinal()] = 118;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.RED_SANDSTONE_STAIRS.ordinal()] = 119;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SANDSTONE_STAIRS.ordinal()] = 120;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_STAIRS.ordinal()] = 121;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.STONE_BRICK_STAIRS.ordinal()] = 122;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // CAULDRON takes 123 and ANVIL takes 124.
            materialIds[Material.CAULDRON.ordinal()] = 123;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.ANVIL.ordinal()] = 124;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Seven trapdoors take 125 to 131, including IRON_TRAPDOOR at 128 among the wooden
            // ones in alphabetical order.
            materialIds[Material.ACACIA_TRAPDOOR.ordinal()] = 125;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.BIRCH_TRAPDOOR.ordinal()] = 126;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.DARK_OAK_TRAPDOOR.ordinal()] = 127;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.IRON_TRAPDOOR.ordinal()] = 128;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.JUNGLE_TRAPDOOR.ordinal()] = 129;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.OAK_TRAPDOOR.ordinal()] = 130;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            materialIds[Material.SPRUCE_TRAPDOOR.ordinal()] = 131;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // BREWING_STAND takes 132, the largest number written, so every stored value lies in 0
            // to 132.
            materialIds[Material.BREWING_STAND.ordinal()] = 132;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
