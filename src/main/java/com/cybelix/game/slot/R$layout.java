package com.cybelix.game.slot;

/**
 * Layout IDs. main and activity_main here differ from the R$menu entries of the same name.
 */
public final class R$layout {
    public static final int activity_uninstall_watcher=0x7f030001;
    public static final int dpay_childbrowser=0x7f030003;
    public static final int changelog=0x7f030002;
    public static final int main=0x7f030004;
    public static final int activity_main=0x7f030000;
    public static final int update_content=0x7f030005;
}
