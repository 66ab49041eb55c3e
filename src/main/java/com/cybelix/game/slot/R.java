package com.cybelix.game.slot;

public final class R {
    /**
     * String-array resource ID. Resolve it through Resources; it is not an index.
     */
    public static final class array {
        public static final int select_image_dialog_items=0x7f070000;
    }
    /**
     * No attribute resources are declared, so this class has no fields.
     */
    public static final class attr {
    }
    /**
     * Color resource IDs, not ARGB values. Resolve them through Resources before drawing.
     */
    public static final class color {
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
    /**
     * Dimension resource IDs. Resolve them through Resources to get pixel sizes.
     */
    public static final class dimen {
        public static final int padding_medium=0x7f040001;
        public static final int padding_large=0x7f040002;
        public static final int activity_vertical_margin=0x7f040004;
        public static final int padding_small=0x7f040000;
        public static final int activity_horizontal_margin=0x7f040003;
    }
    public static final class drawable {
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
    /**
     * View and menu item IDs. menu_settings and action_settings here hold other values than the same
     * names in R.string.
     */
    public static final class id {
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
    /**
     * Layout IDs. main and activity_main here differ from the R.menu entries of the same name.
     */
    public static final class layout {
        public static final int activity_uninstall_watcher=0x7f030001;
        public static final int dpay_childbrowser=0x7f030003;
        public static final int changelog=0x7f030002;
        public static final int main=0x7f030004;
        public static final int activity_main=0x7f030000;
        public static final int update_content=0x7f030005;
    }
    /**
     * Menu IDs. They share names with R.layout entries but not values.
     */
    public static final class menu {
        public static final int main=0x7f090001;
        public static final int activity_main=0x7f090000;
    }
    /**
     * String resource IDs. Each value must match the compiled resource table, so names and values
     * change only together with the resources.
     */
    public static final class string {
        /**
         * action_settings and menu_settings also exist in R.id with other values. A string ID cannot
         * stand in for a view ID.
         */
        public static final int action_settings=0x7f050008;
        public static final int apname=0x7f05001c;
        /**
         * app_name, appname and apname are three separate strings. Look each one up by its exact name.
         */
        public static final int app_name=0x7f050000;
        public static final int appname=0x7f05001b;
        /**
         * billing, query and unsub each have Text and intro variants with unrelated IDs.
         */
        public static final int billing=0x7f0500ca;
        public static final int billingNext=0x7f0500d5;
        public static final int billingNextText=0x7f0500d4;
        public static final int billingNextintro=0x7f0500d6;
        public static final int billingText=0x7f0500cd;
        public static final int billingintro=0x7f0500d0;
        public static final int buy_gold_5=0x7f050004;
        public static final int buy_gold_5000=0x7f050005;
        public static final int buy_hanbingjian_1=0x7f050006;
        public static final int buy_jifengxie_1=0x7f050007;
        public static final int cancel=0x7f0500c9;
        public static final int change_portrait_prompt=0x7f050014;
        public static final int checking_data=0x7f0500e1;
        public static final int clean=0x7f0500d3;
        public static final int code_loading=0x7f05003f;
        public static final int com_crashlytics_android_build_id=0x7f050019;
        public static final int compatibility_opengl_es_20_not_supported=0x7f0500f7;
        public static final int crash_dialog_cancel=0x7f050012;
        public static final int crash_dialog_message=0x7f05000d;
        public static final int crash_dialog_report=0x7f050011;
        public static final int crash_dialog_title=0x7f05000c;
        public static final int crash_report_send_toast=0x7f05000b;
        public static final int crop_portrait_failed=0x7f050018;
        public static final int download_data_failed_message=0x7f0500e5;
        public static final int download_running=0x7f050009;
        public static final int downloading_data=0x7f0500e3;
        public static final int ems_sended=0x7f050033;
        /**
         * The err_ IDs do not follow name order. Refer to each one by its field, never by arithmetic
         * on another ID.
         */
        public static final int err_check=0x7f050028;
        public static final int err_check_back=0x7f050029;
        public static final int err_getcode_timeout=0x7f050030;
        public static final int err_init=0x7f050026;
        public static final int err_input_vcode=0x7f050032;
        public static final int err_net_timeout=0x7f050034;
        public static final int err_no_net=0x7f050027;
        public static final int err_no_vcode=0x7f050031;
        public static final int err_pay=0x7f05002b;
        public static final int err_pay_phonenum=0x7f05002e;
        public static final int err_pay_timeout=0x7f05002c;
        public static final int err_phonenum=0x7f05002a;
        public static final int err_repay=0x7f05002d;
        public static final int err_vcode=0x7f05002f;
        public static final int exit_game=0x7f0500e0;
        public static final int extract_data_failed_message=0x7f0500e6;
        public static final int extracting_data=0x7f0500e2;
        public static final int game_store_error_buy_failed=0x7f0500de;
        public static final int game_store_error_buy_success=0x7f0500df;
        public static final int game_store_error_buy_timeout=0x7f0500f6;
        public static final int game_store_error_need_positive=0x7f0500db;
        public static final int game_store_error_need_quantity=0x7f0500da;
        public static final int game_store_error_not_accept_quantity=0x7f0500dc;
        public static final int game_store_error_not_enought_golds=0x7f0500dd;
        public static final int game_store_item_buy=0x7f0500d8;
        public static final int game_store_my_coins=0x7f0500f4;
        public static final int game_store_quanity_hint=0x7f0500d9;
        public static final int game_store_title=0x7f0500f5;
        public static final int goods=0x7f05001d;
        /**
         * hello and hello_world are distinct entries.
         */
        public static final int hello=0x7f05000a;
        public static final int hello_world=0x7f050001;
        public static final int identifying_code=0x7f050021;
        public static final int immob_button_get_more=0x7f0500ee;
        public static final int immob_button_quit=0x7f0500ef;
        public static final int immob_consume=0x7f0500ed;
        public static final int immob_wall_hint=0x7f0500eb;
        public static final int immob_wall_rate=0x7f0500f0;
        public static final int immob_wall_store_hint=0x7f0500ec;
        public static final int linkpay_account=0x7f050076;
        public static final int linkpay_account_cannot_be_null=0x7f050055;
        public static final int linkpay_achieve_charge=0x7f05007c;
        public static final int linkpay_app_name=0x7f050041;
        public static final int linkpay_back_game=0x7f050092;
        public static final int linkpay_cancel=0x7f050094;
        public static final int linkpay_charge_account=0x7f05007f;
        public static final int linkpay_charge_game=0x7f050081;
        public static final int linkpay_charge_money=0x7f050085;
        public static final int linkpay_charge_operating=0x7f05007b;
        public static final int linkpay_charge_platform=0x7f050078;
        public static final int linkpay_china_unicom=0x7f05007d;
        public static final int linkpay_china_unicom_english=0x7f05007e;
        public static final int linkpay_china_unicom_sms_pay=0x7f050091;
        public static final int linkpay_chinamobile=0x7f050073;
        public static final int linkpay_chinatelecom=0x7f050074;
        public static final int linkpay_chinaunicom=0x7f050072;
        public static final int linkpay_choice_charge_style=0x7f050088;
        public static final int linkpay_choice_charge_style_left=0x7f05007a;
        public static final int linkpay_choice_charge_type=0x7f05008a;
        public static final int linkpay_choice_pay_money=0x7f05008b;
        public static final int linkpay_choose_pay_way=0x7f050042;
        public static final int linkpay_choose_paycard_type=0x7f05004c;
        public static final int linkpay_choose_paycard_value=0x7f05004d;
        public static final int linkpay_commodity_name=0x7f050067;
        public static final int linkpay_company_title=0x7f0500b9;
        public static final int linkpay_confirm_char=0x7f050061;
        public static final int linkpay_confirm_order=0x7f050079;
        public static final int linkpay_consumer_records=0x7f050047;
        public static final int linkpay_consumer_records_thirtydays=0x7f05005d;
        public static final int linkpay_copyright=0x7f0500c3;
        public static final int linkpay_deal_time=0x7f05005c;
        public static final int linkpay_dear_user=0x7f050048;
        public static final int linkpay_determine=0x7f050093;
        public static final int linkpay_enter_phonenum_msg=0x7f050099;
        public static final int linkpay_enter_right_phonenumber=0x7f05009a;
        public static final int linkpay_enter_right_verificationcode=0x7f05009e;
        public static final int linkpay_enter_verificationcode_msg=0x7f05009d;
        public static final int linkpay_error=0x7f050069;
        public static final int linkpay_exit=0x7f050095;
        public static final int linkpay_exit_dialog_title=0x7f050060;
        /**
         * ten_yuan through hundred_yuan have consecutive IDs, 0x7f05004e to 0x7f050052, in amount
         * order. Still reference each one by name.
         */
        public static final int linkpay_fifty_yuan=0x7f050051;
        public static final int linkpay_game_company=0x7f050068;
        public static final int linkpay_game_name=0x7f050082;
        public static final int linkpay_game_provider=0x7f050083;
        public static final int linkpay_gamename_title=0x7f0500b8;
        public static final int linkpay_getsmsresult=0x7f0500ad;
        public static final int linkpay_getsmsresult_error=0x7f0500ac;
        public static final int linkpay_hundred_yuan=0x7f050052;
        public static final int linkpay_id=0x7f050080;
        public static final int linkpay_mobile_calls_pay=0x7f0500b2;
        public static final int linkpay_morethen_300_thismonth=0x7f0500c1;
        public static final int linkpay_next_step=0x7f050087;
        public static final int linkpay_next_step_btn=0x7f0500b6;
        public static final int linkpay_no_payment=0x7f050070;
        public static final int linkpay_ordernum=0x7f050057;
        public static final int linkpay_paidamount_title=0x7f0500bb;
        public static final int linkpay_password=0x7f050077;
        public static final int linkpay_password_cannot_be_null=0x7f050056;
        public static final int linkpay_pay_money_wrong=0x7f05006d;
        public static final int linkpay_pay_result=0x7f05005b;
        public static final int linkpay_pay_way=0x7f05005a;
        public static final int linkpay_payment_alert=0x7f0500c2;
        public static final int linkpay_payment_faild=0x7f05006c;
        public static final int linkpay_paymoney=0x7f050086;
        public static final int linkpay_please_choose_paycard_type=0x7f050053;
        public static final int linkpay_please_choose_paycard_value=0x7f050054;
        public static final int linkpay_please_enter_verificationcode=0x7f0500be;
        public static final int linkpay_please_enter_verificationcode_toast=0x7f0500bf;
        public static final int linkpay_please_use_3gnet=0x7f05006a;
        public static final int linkpay_price=0x7f050059;
        public static final int linkpay_product=0x7f050058;
        public static final int linkpay_product_title=0x7f0500ba;
        public static final int linkpay_prompt=0x7f050098;
        public static final int linkpay_recharge=0x7f050075;
        public static final int linkpay_request_exception=0x7f050097;
        /**
         * The same holds for linkpay_rmb_10 to linkpay_rmb_100, which run from 0x7f05008c to
         * 0x7f050090.
         */
        public static final int linkpay_rmb_10=0x7f05008c;
        public static final int linkpay_rmb_100=0x7f050090;
        public static final int linkpay_rmb_20=0x7f05008d;
        public static final int linkpay_rmb_30=0x7f05008e;
        public static final int linkpay_rmb_50=0x7f05008f;
        public static final int linkpay_searching_payed=0x7f0500a9;
        public static final int linkpay_searching_record=0x7f0500a8;
        public static final int linkpay_send_sms_faild=0x7f05009c;
        public static final int linkpay_send_sms_text_char=0x7f050096;
        public static final int linkpay_sendsms_fail=0x7f05006f;
        public static final int linkpay_sendsms_ok=0x7f05006e;
        public static final int linkpay_sendsms_outoftime=0x7f050071;
        public static final int linkpay_server_connection_error=0x7f050062;
        public static final int linkpay_service_phone=0x7f050084;
        public static final int linkpay_service_phonenum=0x7f0500bc;
        public static final int linkpay_service_system_error=0x7f050064;
        public static final int linkpay_shenzhoufu=0x7f050043;
        public static final int linkpay_shenzhoufu_alert=0x7f0500c5;
        public static final int linkpay_shenzhoufu_charge=0x7f050089;
        public static final int linkpay_sms_chargeing=0x7f0500aa;
        public static final int linkpay_sms_confirm_sendsms_content=0x7f0500a7;
        public static final int linkpay_sms_exit_getresult_dialog_message=0x7f0500b0;
        public static final int linkpay_sms_getresult_error=0x7f0500a0;
        public static final int linkpay_sms_pay_faild=0x7f0500a4;
        public static final int linkpay_sms_pay_success=0x7f0500a3;
        public static final int linkpay_sms_pay_success_thanks=0x7f0500a5;
        public static final int linkpay_sms_payed=0x7f0500a2;
        public static final int linkpay_sms_paying=0x7f0500a1;
        public static final int linkpay_sms_payment_agreement=0x7f050065;
        public static final int linkpay_sms_payment_agreement_details=0x7f050066;
        public static final int linkpay_sms_sending=0x7f0500a6;
        public static final int linkpay_sms_timeout_dialog_message=0x7f0500af;
        public static final int linkpay_sms_timeout_prompt=0x7f0500ae;
        public static final int linkpay_soft_data_error=0x7f050063;
        /**
         * Step IDs are not evenly spaced. step_3 is 0x7f0500b5 but step_4 is 0x7f0500b7, so adding an
         * index to step_1 would miss step_4.
         */
        public static final int linkpay_step_1_text=0x7f0500b3;
        public static final int linkpay_step_2_text=0x7f0500b4;
        public static final int linkpay_step_3_text=0x7f0500b5;
        public static final int linkpay_step_4_text=0x7f0500b7;
        public static final int linkpay_szf_getresult_error=0x7f0500c4;
        public static final int linkpay_ten_yuan=0x7f05004e;
        public static final int linkpay_thirty_yuan=0x7f050050;
        public static final int linkpay_to_buy=0x7f05004b;
        public static final int linkpay_twenty_yuan=0x7f05004f;
        public static final int linkpay_unicom_msg_pay=0x7f050044;
        public static final int linkpay_verification_faild=0x7f05009f;
        public static final int linkpay_verificationcode=0x7f0500bd;
        public static final int linkpay_verificationcode_wrong=0x7f0500c0;
        public static final int linkpay_wait_verificationcode_sms=0x7f05009b;
        public static final int linkpay_waiting_SMS_pay=0x7f0500ab;
        public static final int linkpay_waiting_detail_a=0x7f05005f;
        public static final int linkpay_waiting_title=0x7f05005e;
        public static final int linkpay_wo_money_pay=0x7f050045;
        public static final int linkpay_wrong_channelid=0x7f0500b1;
        public static final int linkpay_you_not_unicon=0x7f05006b;
        public static final int linkpay_you_will_pay=0x7f050049;
        public static final int linkpay_yuan=0x7f05004a;
        public static final int linkpay_zhifubao=0x7f050046;
        public static final int load_portrait_failed=0x7f050017;
        /**
         * loading, loading_data, code_loading and surepay_loading are four distinct strings.
         */
        public static final int loading=0x7f05003e;
        public static final int loading_data=0x7f0500e4;
        public static final int menu_settings=0x7f050002;
        public static final int mobile_supply=0x7f050025;
        public static final int no_game_store_data=0x7f0500d7;
        public static final int ok=0x7f0500c8;
        public static final int password=0x7f0500c7;
        public static final int pay_order_failed_title=0x7f0500e8;
        public static final int pay_order_failed_with_order_id=0x7f0500e7;
        public static final int phonenum=0x7f050020;
        public static final int pick_portrait_title=0x7f050015;
        public static final int processing=0x7f050013;
        public static final int query=0x7f0500cb;
        public static final int queryText=0x7f0500cf;
        public static final int queryintro=0x7f0500d2;
        public static final int quit_game_prompt=0x7f0500f8;
        public static final int report_email_subject=0x7f05000e;
        public static final int report_email_text=0x7f05000f;
        public static final int report_email_title=0x7f050010;
        public static final int retry=0x7f0500e9;
        public static final int sure=0x7f050023;
        public static final int sure_pay=0x7f050024;
        public static final int surepay_loading=0x7f050040;
        public static final int telephone_supports=0x7f0500ea;
        public static final int titiestring=0x7f05001a;
        public static final int title_activity_main=0x7f050003;
        public static final int total_price=0x7f05001f;
        /**
         * The ts_ pay and repay results come as title and _dec pairs with separate IDs. ts_timeout and
         * ts_wxts stand alone.
         */
        public static final int ts_payfaild=0x7f050039;
        public static final int ts_payfaild_dec=0x7f05003a;
        public static final int ts_paysuccess=0x7f050035;
        public static final int ts_paysuccess_dec=0x7f050036;
        public static final int ts_repayfaild_dec=0x7f05003b;
        public static final int ts_repaysuccess=0x7f050037;
        public static final int ts_repaysuccess_dec=0x7f050038;
        public static final int ts_timeout=0x7f05003d;
        public static final int ts_wxts=0x7f05003c;
        public static final int unable_to_use_camara=0x7f050016;
        public static final int unit_price=0x7f05001e;
        public static final int unsub=0x7f0500cc;
        public static final int unsubText=0x7f0500ce;
        public static final int unsubintro=0x7f0500d1;
        public static final int user=0x7f0500c6;
        /**
         * The wall_ and immob_ strings are separate groups with unrelated IDs.
         */
        public static final int wall_coins_gained=0x7f0500f1;
        public static final int wall_help_message=0x7f0500f3;
        public static final int wall_help_title=0x7f0500f2;
        public static final int welcome=0x7f050022;
    }
    /**
     * Style and theme IDs. Underscores in names such as MyTheme_NoTitleBar stand for the dots in the
     * style names.
     */
    public static final class style {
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
}
