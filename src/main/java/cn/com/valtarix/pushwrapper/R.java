package cn.com.valtarix.pushwrapper;

public final class R {
    public static final class mipmap {
        public static final int ic_launcher = 0x7f0b0000;
    }
    public static final class string {
        public static final int app_name = 0x7f0d0029;
        public static final int third_app_dl_cancel_download_prompt_ex = 0x7f0d0156;
        public static final int third_app_dl_install_failed = 0x7f0d0157;
        public static final int third_app_dl_sure_cancel_download = 0x7f0d0158;
        public static final int hms_abort = 0x7f0d00c6;
        public static final int hms_abort_message = 0x7f0d00c7;
        public static final int hms_bindfaildlg_message = 0x7f0d00c8;
        public static final int hms_bindfaildlg_title = 0x7f0d00c9;
        public static final int hms_cancel = 0x7f0d00ca;
        public static final int hms_check_failure = 0x7f0d00cb;
        public static final int hms_check_no_update = 0x7f0d00cc;
        public static final int hms_checking = 0x7f0d00cd;
        public static final int hms_confirm = 0x7f0d00ce;
        public static final int hms_download_failure = 0x7f0d00cf;
        public static final int hms_download_no_space = 0x7f0d00d0;
        public static final int hms_download_retry = 0x7f0d00d1;
        public static final int hms_downloading = 0x7f0d00d2;
        public static final int hms_downloading_loading = 0x7f0d00d3;
        public static final int hms_downloading_new = 0x7f0d00d4;
        public static final int hms_gamebox_name = 0x7f0d00d5;
        public static final int hms_install = 0x7f0d00d6;
        public static final int hms_install_message = 0x7f0d00d7;
        public static final int hms_retry = 0x7f0d00d8;
        public static final int hms_update = 0x7f0d00d9;
        public static final int hms_update_message = 0x7f0d00da;
        public static final int hms_update_message_new = 0x7f0d00db;
        public static final int hms_update_title = 0x7f0d00dc;
        public static final int connect_server_fail_prompt_toast = 0x7f0d005a;
        public static final int getting_message_fail_prompt_toast = 0x7f0d009b;
        public static final int no_available_network_prompt_toast = 0x7f0d0105;
        public static final int upsdk_app_dl_installing = 0x7f0d016e;
        public static final int upsdk_app_download_info_new = 0x7f0d016f;
        public static final int upsdk_app_size = 0x7f0d0170;
        public static final int upsdk_app_version = 0x7f0d0171;
        public static final int upsdk_cancel = 0x7f0d0172;
        public static final int upsdk_checking_update_prompt = 0x7f0d0173;
        public static final int upsdk_choice_update = 0x7f0d0174;
        public static final int upsdk_detail = 0x7f0d0175;
        public static final int upsdk_install = 0x7f0d0176;
        public static final int upsdk_ota_app_name = 0x7f0d0177;
        public static final int upsdk_ota_cancel = 0x7f0d0178;
        public static final int upsdk_ota_force_cancel_new = 0x7f0d0179;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0d017a;
        public static final int upsdk_ota_title = 0x7f0d017b;
        public static final int upsdk_update_check_no_new_version = 0x7f0d017c;
        public static final int upsdk_updating = 0x7f0d017d;
    }
    public static final class color {
        public static final int upsdk_black = 0x7f0500e1;
        public static final int upsdk_blue_text_007dff = 0x7f0500e2;
        public static final int upsdk_category_button_select_pressed = 0x7f0500e3;
        public static final int upsdk_category_button_select_stroke = 0x7f0500e4;
        public static final int upsdk_white = 0x7f0500e5;
    }
    public static final class dimen {
        public static final int upsdk_dialog_content_size = 0x7f06012c;
        public static final int upsdk_dialog_subtitle_size = 0x7f06012d;
    }
    public static final class drawable {
        public static final int jpush_ic_richpush_actionbar_back = 0x7f0700a6;
        public static final int jpush_ic_richpush_actionbar_divider = 0x7f0700a7;
        public static final int jpush_richpush_btn_selector = 0x7f0700a8;
        public static final int jpush_richpush_progressbar = 0x7f0700a9;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f070184;
        public static final int upsdk_cancel_normal = 0x7f070185;
        public static final int upsdk_cancel_pressed = 0x7f070186;
        public static final int upsdk_third_download_bg = 0x7f070187;
        public static final int upsdk_update_all_button = 0x7f070188;
    }
    public static final class id {
        public static final int divider = 0x7f080096;
        public static final int imgRichpushBtnBack = 0x7f0800cc;
        public static final int wvPopwin = 0x7f080294;
        public static final int rlRichpushTitleBar = 0x7f0801bc;
        public static final int imgView = 0x7f0800cd;
        public static final int pushPrograssBar = 0x7f0801a5;
        public static final int name = 0x7f08017f;
        public static final int name_layout = 0x7f080180;
        public static final int action = 0x7f080009;
        public static final int actionbarLayoutId = 0x7f08001c;
        public static final int fullWebView = 0x7f0800b5;
        public static final int cancel_imageview = 0x7f08005a;
        public static final int popLayoutId = 0x7f080195;
        public static final int download_info_progress = 0x7f080097;
        public static final int name_textview = 0x7f080181;
        public static final int version = 0x7f080275;
        public static final int version_layout = 0x7f080276;
        public static final int version_textview = 0x7f080277;
        public static final int size = 0x7f0801df;
        public static final int size_layout = 0x7f0801e0;
        public static final int appsize_textview = 0x7f08002a;
        public static final int tvRichpushTitle = 0x7f080224;
        public static final int content_layout = 0x7f08006b;
        public static final int content_textview = 0x7f08006c;
        public static final int third_app_dl_progressbar = 0x7f0801fe;
        public static final int third_app_dl_progress_text = 0x7f0801fd;
        public static final int third_app_warn_text = 0x7f0801ff;
        public static final int hms_message_text = 0x7f0800bb;
        public static final int hms_progress_text = 0x7f0800bd;
        public static final int hms_progress_bar = 0x7f0800bc;
    }
    public static final class style {
        public static final int upsdkDlDialog = 0x7f0e01ae;
        public static final int MyDialogStyle = 0x7f0e00af;
    }
    public static final class layout {
        public static final int jpush_popwin_layout = 0x7f0a003a;
        public static final int jpush_webview_layout = 0x7f0a003b;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0a0097;
        public static final int upsdk_ota_update_view = 0x7f0a0098;
        public static final int hms_download_progress = 0x7f0a0033;
    }
}
