package com.cybelix.game.slot;

/**
 * Dimension resource IDs. Resolve them through Resources to get pixel sizes.
 */
public final class R$dimen {
    public static final int padding_medium=0x7f040001;
    public static final int padding_large=0x7f040002;
    public static final int activity_vertical_margin=0x7f040004;
    public static final int padding_small=0x7f040000;
    public static final int activity_horizontal_margin=0x7f040003;
}
