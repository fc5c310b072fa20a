package com.dorsator.sdk;

public final class R {
    public static final class anim {
        public static final int gb_dialog_enter = 2131034112;
        public static final int gb_dialog_exit = 2131034113;
        public static final int gb_dialog_rotate_animation = 2131034114;
        public static final int gb_login_banner_anim = 2131034115;
    }
    public static final class attr {
    }
    public static final class bool {
    }
    public static final class color {
    }
    public static final class dimen {
    }
    public static final class drawable {
        public static final int btn_back = 2130837504;
        public static final int btn_back_pressed = 2130837505;
        public static final int close_ffffff = 2130837506;
        public static final int gb_dialog_bg = 2130837507;
        public static final int gb_dialog_loading_bg = 2130837508;
        public static final int gb_dialog_popup_bg = 2130837509;
        public static final int gb_float_btn = 2130837510;
        public static final int gb_float_btn_blur = 2130837511;
        public static final int gb_floatview_close = 2130837512;
        public static final int gb_floatview_close_new = 2130837513;
        public static final int gb_gamebegin_customer_bg = 2130837514;
        public static final int gb_gamebegin_customer_icon = 2130837515;
        public static final int gb_gamebegin_security_bg = 2130837516;
        public static final int gb_gamebegin_security_icon = 2130837517;
        public static final int gb_gamebegin_user_icon = 2130837518;
        public static final int gb_login_back = 2130837519;
        public static final int gb_login_check_box = 2130837520;
        public static final int gb_login_check_box_yes = 2130837521;
        public static final int gb_login_close = 2130837522;
        public static final int gb_login_facebook = 2130837523;
        public static final int gb_login_gamebegin = 2130837524;
        public static final int gb_login_googleplay = 2130837525;
        public static final int gb_login_guest = 2130837526;
        public static final int gb_login_icon = 2130837527;
        public static final int gb_login_line = 2130837528;
        public static final int gb_login_name_icon = 2130837529;
        public static final int gb_login_psd_icon = 2130837530;
        public static final int gb_login_qq = 2130837531;
        public static final int gb_login_register_btn_bg = 2130837532;
        public static final int gb_login_separate_line = 2130837533;
        public static final int gb_login_twitter = 2130837534;
        public static final int gb_login_wechat = 2130837535;
        public static final int gb_rounded_login_relativelayout = 2130837536;
        public static final int gb_rounded_relativelayout = 2130837537;
        public static final int gb_web_left_8a8a8a = 2130837538;
        public static final int gb_web_left_ffffff = 2130837539;
        public static final int gb_web_progress_bar_states = 2130837540;
        public static final int gb_web_progress_states = 2130837541;
        public static final int gb_web_refresh_ffffff = 2130837542;
        public static final int gb_web_right_8a8a8a = 2130837543;
        public static final int gb_web_right_ffffff = 2130837544;
        public static final int ic_float_btn = 2130837545;
        public static final int ic_float_btn_blur = 2130837546;
        public static final int icon = 2130837547;
        public static final int loading = 2130837548;
        public static final int loading_icon = 2130837549;
        public static final int red_dot = 2130837550;
        public static final int refresh = 2130837551;
        public static final int refresh_down = 2130837552;
        public static final int rounded_editview = 2130837553;
    }
    public static final class id {
        public static final int btn_webview_back = 2131296308;
        public static final int btn_webview_close = 2131296311;
        public static final int btn_webview_forward = 2131296309;
        public static final int btn_webview_refresh = 2131296310;
        public static final int gb_dialog_img = 2131296257;
        public static final int gb_dialog_view = 2131296256;
        public static final int gb_gamebegin_back = 2131296260;
        public static final int gb_gamebegin_close = 2131296259;
        public static final int gb_gamebegin_login_btn = 2131296264;
        public static final int gb_gamebegin_register_btn = 2131296266;
        public static final int gb_gamebegin_retrieve_psd_btn = 2131296265;
        public static final int gb_login_close = 2131296283;
        public static final int gb_login_gamebegin = 2131296258;
        public static final int gb_login_gamebegin_register = 2131296267;
        public static final int gb_login_gamebegin_retrieve = 2131296277;
        public static final int gb_login_id1_btn = 2131296284;
        public static final int gb_login_id1_title = 2131296285;
        public static final int gb_login_id2_btn = 2131296286;
        public static final int gb_login_id2_title = 2131296287;
        public static final int gb_login_id3_btn = 2131296288;
        public static final int gb_login_id3_title = 2131296289;
        public static final int gb_login_id4_btn = 2131296290;
        public static final int gb_login_id4_title = 2131296291;
        public static final int gb_login_id5_btn = 2131296293;
        public static final int gb_login_id6_btn = 2131296294;
        public static final int gb_login_id7_btn = 2131296295;
        public static final int gb_login_main_id = 2131296282;
        public static final int gb_login_psd = 2131296263;
        public static final int gb_login_retrieve_back = 2131296279;
        public static final int gb_login_retrieve_close = 2131296278;
        public static final int gb_login_retrieve_edit = 2131296280;
        public static final int gb_login_retrieve_next_btn = 2131296281;
        public static final int gb_login_seperate_line = 2131296292;
        public static final int gb_login_success_banner_linearlayout = 2131296296;
        public static final int gb_login_success_banner_text = 2131296297;
        public static final int gb_login_username = 2131296262;
        public static final int gb_register_back = 2131296269;
        public static final int gb_register_btn = 2131296272;
        public static final int gb_register_check_box = 2131296273;
        public static final int gb_register_check_box_yes = 2131296274;
        public static final int gb_register_close = 2131296268;
        public static final int gb_register_policy_btn = 2131296276;
        public static final int gb_register_psd = 2131296271;
        public static final int gb_register_username = 2131296270;
        public static final int gb_text_id = 2131296275;
        public static final int gb_userinfo_close = 2131296299;
        public static final int gb_userinfo_feedback = 2131296302;
        public static final int gb_userinfo_icon = 2131296300;
        public static final int gb_userinfo_id = 2131296298;
        public static final int gb_userinfo_logout = 2131296303;
        public static final int gb_userinfo_security = 2131296301;
        public static final int gb_webview = 2131296306;
        public static final int gb_webview_bar = 2131296307;
        public static final int gb_webview_id = 2131296304;
        public static final int floatContainer = 2131296305;
        public static final int imageView = 2131296261;
    }
    public static final class integer {
    }
    public static final class layout {
        public static final int gb_dialog_loading = 2130968576;
        public static final int gb_login_gamebegin = 2130968577;
        public static final int gb_login_gamebegin_register = 2130968578;
        public static final int gb_login_gamebegin_retrieve = 2130968579;
        public static final int gb_login_main = 2130968580;
        public static final int gb_user_logined_banner = 2130968581;
        public static final int gb_userinfo = 2130968582;
        public static final int gb_webview = 2130968583;
        public static final int gb_wx_pay_result = 2130968584;
    }
    public static final class string {
        // user
        public static final int app_name = 2131099695;
        public static final int gb_gamebegin_account_security = 2131099649;
        public static final int gb_gamebegin_feedback = 2131099650;
        public static final int gb_gamebegin_logout = 2131099651;

        public static final int gb_login_retrieve_next = 2131099678;
        public static final int gb_login_hint_login_name = 2131099663;
        public static final int gb_login_hint_login_psd = 2131099664;
        public static final int gb_login_other_login_type = 2131099672;
        //wechat
        public static final int gb_login_wx = 2131099681;
        public static final int wx_app_id = 2131099712;
        // login
        public static final int gb_login_login_type = 2131099668;
        public static final int gb_login_guest = 2131099662;
        public static final int gb_login_gamebegin = 2131099653;
        public static final int gb_login_facebook = 2131099652;
        public static final int gb_login_twitter = 2131099680;
        public static final int gb_login_googleplay = 2131099661;
        public static final int gb_login_line = 2131099667;
        public static final int gb_login_qq = 2131099674;

        public static final int gb_login_hint_register_name = 2131099665;
        public static final int gb_login_hint_register_psd = 2131099666;
        public static final int gb_login_retrieve_input_email = 2131099676;
        public static final int gb_login_retrieve_input_email_dis = 2131099677;

        public static final int gb_login_name_wrong_length = 2131099671;
        public static final int gb_login_name_no_empty = 2131099670;
        public static final int gb_login_psd_no_empty = 2131099673;
        public static final int gb_login_login_wrong_psd = 2131099669;
        public static final int gb_login_gamebegin_login = 2131099654;
        public static final int gb_login_gamebegin_login_register = 2131099655;
        public static final int gb_login_gamebegin_login_retrieve = 2131099656;

        public static final int gb_exit_game = 2131099648;
        public static final int gb_login_gamebegin_privacy_policy_btn = 2131099657;
        public static final int gb_login_gamebegin_privacy_policy_dis = 2131099659;
        public static final int gb_login_gamebegin_privacy_policy_check_text = 2131099658;

        public static final int gb_login_retrieve_input_cerrect_email = 2131099675;
        public static final int gb_login_success = 2131099679;
        public static final int gb_login_gamebegin_register = 2131099660;

        public static final int gb_privacy_cancel = 2131099689;
        public static final int gb_privacy_name = 2131099691;
        public static final int gb_privacy_ok = 2131099692;
        public static final int gb_privacy_content = 2131099690;
        public static final int gb_privacy_termsofservice = 2131099693;

        // permission
        public static final int gb_permission_ok = 2131099684;
        public static final int gb_permission_cancel = 2131099683;
        public static final int gb_permission_allowed = 2131099682;
        public static final int gb_permission_read_external_hint = 2131099685;
        public static final int gb_permission_send_sms_hint = 2131099687;
        public static final int gb_permission_sms_phone_hint = 2131099688;
        public static final int gb_permission_read_phone_hint = 2131099686;
    }
    public static final class style {
        public static final int GBPopWindowAnimStyle = 2131230720;
        public static final int GBTransDialogStyle = 2131230721;
        public static final int GBWhiteDialogStyle = 2131230722;
    }
    public static final class styleable {
    }
}
