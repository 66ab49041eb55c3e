package com.cybelix.game.slot;

/**
 * View and menu item IDs. menu_settings and action_settings here hold other values than the same
 * names in R$string.
 */
public final class R$id {
    public static final int update_contents=0x7f0a0006;
    public static final int action_settings=0x7f0a0008;
    public static final int menu_settings=0x7f0a0007;
    public static final int text=0x7f0a0000;
    public static final int progressBar1=0x7f0a0005;
    public static final int webView1=0x7f0a0004;
    public static final int update_title=0x7f0a0001;
    public static final int change_log=0x7f0a0003;
    public static final int update_time=0x7f0a0002;
}
