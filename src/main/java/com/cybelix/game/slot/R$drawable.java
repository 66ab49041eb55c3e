package com.cybelix.game.slot;

public final class R$drawable {
    public static final int linkpay_xuanzhong=0x7f02002c;
    public static final int linkpay_lest=0x7f020014;
    public static final int linkpay_header=0x7f020012;
    public static final int linkpay_paymentbutton_selector=0x7f02001a;
    public static final int linkpay_shenzhoufu=0x7f020020;
    public static final int ic_notification_icon=0x7f020002;
    public static final int linkpay_background=0x7f020007;
    public static final int linkpay_title2=0x7f020028;
    public static final int linkpay_shape=0x7f02001c;
    /**
     * SlotActivity passes ic_launcher to installShortcut as the shortcut icon.
     */
    public static final int ic_launcher=0x7f020001;
    public static final int linkpay_button_touch=0x7f02000a;
    public static final int linkpay_lt_logo_recharge=0x7f020016;
    public static final int linkpay_cz_btn=0x7f02000e;
    public static final int linkpay_title=0x7f020027;
    public static final int linkpay_chenggong=0x7f02000c;
    /**
     * linkpay_background and linkpay_background_xml are two distinct resources.
     */
    public static final int linkpay_background_xml=0x7f020008;
    public static final int linkpay_zhifubao=0x7f02002d;
    public static final int ic_action_search=0x7f020000;
    /**
     * Each plain and _b pair (one and one_b, lest and lest_b, cz_btn and cz_btn_b, and the rest)
     * is two drawables with separate IDs. The IDs are not in name order, so look each one up by
     * its field.
     */
    public static final int linkpay_one=0x7f020017;
    public static final int linkpay_back_button=0x7f020004;
    public static final int linkpay_backbutton_selector=0x7f020006;
    public static final int linkpay_button=0x7f020009;
    public static final int linkpay_unchecked=0x7f02002b;
    public static final int linkpay_shape_top=0x7f02001f;
    public static final int linkpay_radiobutton=0x7f02001b;
    public static final int linkpay_three_b=0x7f020026;
    public static final int linkpay_four_b=0x7f020011;
    public static final int linkpay_shape_center=0x7f02001e;
    public static final int linkpay_third_btn=0x7f020024;
    public static final int linkpay_shape_bottom=0x7f02001d;
    public static final int linkpay_checked=0x7f02000b;
    public static final int linkpay_four=0x7f020010;
    public static final int linkpay_chinaunicom_logo=0x7f02000d;
    public static final int linkpay_one_b=0x7f020018;
    public static final int linkpay_back_touch_button=0x7f020005;
    public static final int linkpay_over=0x7f020019;
    public static final int linkpay_icon=0x7f020013;
    public static final int linkpay_cz_btn_b=0x7f02000f;
    public static final int linkpay_step_main=0x7f020022;
    public static final int icon=0x7f020003;
    public static final int splash=0x7f02002e;
    public static final int linkpay_step_right=0x7f020023;
    public static final int linkpay_two=0x7f020029;
    public static final int linkpay_step_left=0x7f020021;
    public static final int linkpay_three=0x7f020025;
    public static final int linkpay_lest_b=0x7f020015;
    public static final int linkpay_two_b=0x7f02002a;
}
