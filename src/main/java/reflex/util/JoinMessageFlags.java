package reflex.util;

// Bit flag values of the number that ChannelListener sends to a joining player
public class JoinMessageFlags {

    /**
     * Every value is a single bit, so combine them with | and test them with &.
     */
    public static final int FLAG_1 = 0x1;
    public static final int FLAG_2 = 0x2;
    public static final int FLAG_4 = 0x4;
    public static final int FLAG_8 = 0x8;

    public static final int FLAG_64 = 0x40;

    public static final int FLAG_128 = 0x80;

    public static final int FLAG_256 = 0x100;

    public static final int FLAG_524288 = 0x80000;

    public static final int FLAG_2097152 = 0x200000;
    public static final int FLAG_8388608 = 0x800000;

}
