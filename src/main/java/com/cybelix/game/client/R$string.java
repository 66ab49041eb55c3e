package com.cybelix.game.client;

public final class R$string {
    public static final int action_settings = 2131034120;
    public static final int app_name = 2131034112;
    public static final int change_portrait_prompt = 2131034132;
    public static final int crash_dialog_cancel = 2131034130;
    public static final int crash_dialog_message = 2131034125;
    public static final int crash_dialog_report = 2131034129;
    public static final int crash_dialog_title = 2131034124;
    public static final int crash_report_send_toast = 2131034123;
    public static final int crop_portrait_failed = 2131034136;
    public static final int download_running = 2131034121;
    public static final int hello = 2131034122;
    public static final int hello_world = 2131034113;
    public static final int load_portrait_failed = 2131034135;
    public static final int pick_portrait_title = 2131034133;
    public static final int processing = 2131034131;
    public static final int report_email_subject = 2131034126;
    public static final int report_email_text = 2131034127;
    public static final int report_email_title = 2131034128;
    public static final int unable_to_use_camara = 2131034134;
}
