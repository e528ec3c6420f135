package reflex.util;

/**
 * The heights (in blocks) at which the tops of a block's collision boxes lie, for the block groups of
 * BlockUtil.getHitbox; the groups are numbered as in MaterialIdMap.
 */
final class FractionTables {
    /** Fences and walls. */
    static final double[] cases1To9 = {1.5};
    /** Grass path, farmland, cactus. */
    static final double[] cases10To12 = {0.9375};
    /** Soul sand, chests. */
    static final double[] cases13To16 = {0.875};
    /** End portal frame, chorus plant. */
    static final double[] cases17To18 = {0.8125};
    /** Enchanting table, cocoa, wall heads. */
    static final double[] cases19To24 = {0.75};
    /** Beds. */
    static final double[] cases25To40 = {0.5625};
    /** Cake, heads. */
    static final double[] cases41To45 = {0.5};
    /** Daylight detector, flower pot. */
    static final double[] cases46To47 = {0.375};
    /** Repeater, comparator, one snow layer. */
    static final double[] cases48To50 = {0.125};
    /** Lily pad. */
    static final double[] case51 = {0.09375};
    /** Carpets. */
    static final double[] cases52To67 = {0.0625};
    /** Shulker boxes, closed and open. */
    static final double[] cases68To84 = {1.0, 1.5};
    /** Hopper: bowl floor and rim. */
    static final double[] case85 = {0.625, 1.0};
    /** End rod. */
    static final double[] case86 = {1.0};
    /** Slabs: lower and upper half. */
    static final double[] cases87To105 = {0.5, 1.0};
    /** Stairs: step and top. */
    static final double[] cases106To122 = {0.5, 1.0};
    /** Cauldron: floor and rim. */
    static final double[] case123 = {0.25, 1.0};
    /** Anvil. */
    static final double[] case124 = {1.0};
    /** Trapdoors: closed at the bottom or the top. */
    static final double[] cases125To131 = {0.1875, 1.0};
    /** Brewing stand: base and rod. */
    static final double[] case132 = {0.125, 0.875};
    /** Full blocks. */
    static final double[] otherCases = {1.0};

    /**
     * Holds constant tables only, so it is never instantiated. Two-value tables list the lower
     * height first, e.g. slabs 0.5 then 1.0. Single heights range from 0.0625 for carpets up to
     * 1.5 for fences and walls.
     */
    private FractionTables() {
    }
}
