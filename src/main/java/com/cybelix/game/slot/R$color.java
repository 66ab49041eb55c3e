package com.cybelix.game.slot;

/**
 * Color resource IDs, not ARGB values. Resolve them through Resources before drawing.
 */
public final class R$color {
    /**
     * 金币的颜色
     */
    public static final int gold_coin_color=0x7f080000;
    public static final int gray=0x7f080002;
    public static final int linkpay_textcolorwhite=0x7f080007;
    public static final int linkpay_backgroundblack=0x7f080006;
    public static final int black=0x7f080003;
    public static final int linkpay_backgroundgray=0x7f080005;
    public static final int red=0x7f080004;
    public static final int game_store_bg_color=0x7f080001;
}
