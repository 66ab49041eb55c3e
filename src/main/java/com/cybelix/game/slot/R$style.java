package com.cybelix.game.slot;

/**
 * Style and theme IDs. Underscores in names such as MyTheme_NoTitleBar stand for the dots in the
 * style names.
 */
public final class R$style {
    public static final int MyTheme=0x7f060003;
    public static final int AppBaseTheme=0x7f060002;
    public static final int ctestore_title_style=0x7f060001;
    public static final int MyTheme_NoTitleBar_Fullscreen=0x7f060005;
    /**
     * 主题定义
     */
    public static final int AppTheme=0x7f060000;
    public static final int MyTheme_NoTitleBar=0x7f060004;
    public static final int GameStore_NoTitleBar_Fullscreen=0x7f060006;
}
