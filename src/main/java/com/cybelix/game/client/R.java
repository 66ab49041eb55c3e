package com.cybelix.game.client;

public final class R {
    public static final class array {
        public static final int select_image_dialog_items = 2131165184;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968579;
        public static final int activity_vertical_margin = 2130968580;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837505;
        public static final int icon = 2130837507;
    }
    public static final class id {
        public static final int action_settings = 2131361800;
        public static final int change_log = 2131361795;
        public static final int text = 2131361792;
        public static final int update_contents = 2131361798;
        public static final int update_time = 2131361794;
        public static final int update_title = 2131361793;
    }
    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int activity_uninstall_watcher = 2130903041;
        public static final int changelog = 2130903042;
        public static final int main = 2130903044;
        public static final int update_content = 2130903045;
    }
    public static final class menu {
        public static final int main = 2131296257;
    }
    public static final class string {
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
    public static final class style {
        public static final int AppBaseTheme = 2131099650;
        public static final int AppTheme = 2131099648;
    }
}
