package com.brinevik.basic;

public final class R {

    public static final class anim {
        public static final int dialog_bottom_in = 0x7f01000e;
        public static final int dialog_bottom_out = 0x7f01000f;
        public static final int dialog_enter = 0x7f010010;
        public static final int dialog_enter_2 = 0x7f010011;
        public static final int dialog_exit = 0x7f010012;
        public static final int dialog_exit_2 = 0x7f010013;
        public static final int dialog_right_in = 0x7f010014;
        public static final int dialog_right_out = 0x7f010015;
        public static final int in_from_right = 0x7f010018;
        public static final int interpolator_cycle = 0x7f010019;
        public static final int out_from_left = 0x7f010022;
        public static final int shake_x = 0x7f010027;
        public static final int slide_in_left = 0x7f01002b;
        public static final int slide_in_right = 0x7f01002c;
        public static final int slide_out_left = 0x7f01002f;
        public static final int slide_out_right = 0x7f010030;
        public static final int slide_stay = 0x7f010034;
    }

    public static final class attr {
        public static final int activeColor = 0x7f030022;
        public static final int activeType = 0x7f030023;
        public static final int aspect = 0x7f03002e;
        public static final int autoTimeSpan = 0x7f030035;
        public static final int autoflow = 0x7f030036;
        public static final int background_normal_circle = 0x7f03003c;
        public static final int background_right_circle = 0x7f03003d;
        public static final int background_wrong_circle = 0x7f03003e;
        public static final int centered = 0x7f030052;
        public static final int coordinatorLayoutStyle = 0x7f030075;
        public static final int fadeOut = 0x7f030097;
        public static final int font = 0x7f03009d;
        public static final int fontProviderAuthority = 0x7f03009f;
        public static final int fontProviderCerts = 0x7f0300a0;
        public static final int fontProviderFetchStrategy = 0x7f0300a1;
        public static final int fontProviderFetchTimeout = 0x7f0300a2;
        public static final int fontProviderPackage = 0x7f0300a3;
        public static final int fontProviderQuery = 0x7f0300a4;
        public static final int fontStyle = 0x7f0300a5;
        public static final int fontWeight = 0x7f0300a6;
        public static final int gif = 0x7f0300a8;
        public static final int gifMoviewViewStyle = 0x7f0300a9;
        public static final int height = 0x7f0300ab;
        public static final int inactiveColor = 0x7f0300b4;
        public static final int inactiveType = 0x7f0300b5;
        public static final int isEnable = 0x7f0300b9;
        public static final int itemNumber = 0x7f0300c0;
        public static final int keylines = 0x7f0300c3;
        public static final int layout_anchor = 0x7f0300c6;
        public static final int layout_anchorGravity = 0x7f0300c7;
        public static final int layout_behavior = 0x7f0300c8;
        public static final int layout_dodgeInsetEdges = 0x7f0300f2;
        public static final int layout_insetEdge = 0x7f0300fb;
        public static final int layout_keyline = 0x7f0300fc;
        public static final int lineColor = 0x7f0300fe;
        public static final int line_alpha = 0x7f0300ff;
        public static final int line_width = 0x7f030100;
        public static final int maskHight = 0x7f03010f;
        public static final int noEmpty = 0x7f030118;
        public static final int normalTextColor = 0x7f030119;
        public static final int normalTextSize = 0x7f03011a;
        public static final int normal_line_color = 0x7f03011b;
        public static final int paused = 0x7f030127;
        public static final int radius = 0x7f030145;
        public static final int selecredTextColor = 0x7f03014f;
        public static final int selecredTextSize = 0x7f030150;
        public static final int sidebuffer = 0x7f03015b;
        public static final int snap = 0x7f03015d;
        public static final int spacing = 0x7f03015e;
        public static final int src = 0x7f030164;
        public static final int statusBarBackground = 0x7f030168;
        public static final int unitHight = 0x7f03019e;
        public static final int width = 0x7f0301a3;
        public static final int wrong_line_color = 0x7f0301ae;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class color {
        public static final int Calendar_DayBgColor = 0x7f050000;
        public static final int Calendar_WeekBgColor = 0x7f050001;
        public static final int Calendar_WeekFontColor = 0x7f050002;
        public static final int black = 0x7f050027;
        public static final int blue = 0x7f050029;
        public static final int brown = 0x7f050038;
        public static final int commonReminder = 0x7f05003f;
        public static final int currentmonth_biankuang = 0x7f05005e;
        public static final int currentmonth_textcolor = 0x7f05005f;
        public static final int cyan = 0x7f050060;
        public static final int dark_blue = 0x7f050061;
        public static final int dark_gray = 0x7f050062;
        public static final int dark_green = 0x7f050063;
        public static final int dark_orange = 0x7f050064;
        public static final int dark_pink = 0x7f050065;
        public static final int default_normal_line_color = 0x7f050069;
        public static final int default_wrong_line_color = 0x7f05006a;
        public static final int gold = 0x7f05007b;
        public static final int gray = 0x7f05007c;
        public static final int green = 0x7f050088;
        public static final int half_transparent = 0x7f050089;
        public static final int isHoliday_BgColor = 0x7f05008c;
        public static final int isToday_BgColor = 0x7f05008d;
        public static final int light_blue = 0x7f050097;
        public static final int light_cyan = 0x7f050098;
        public static final int light_gray = 0x7f050099;
        public static final int light_green = 0x7f05009a;
        public static final int light_pink = 0x7f05009b;
        public static final int light_yellow = 0x7f05009c;
        public static final int moneyin = 0x7f0500ac;
        public static final int moneyout = 0x7f0500ad;
        public static final int moneyout2 = 0x7f0500ae;
        public static final int notification_action_color_filter = 0x7f0500af;
        public static final int notification_icon_bg_color = 0x7f0500b0;
        public static final int notification_material_background_media_default_color = 0x7f0500b1;
        public static final int olive = 0x7f0500b2;
        public static final int orange = 0x7f0500b3;
        public static final int othermonth_biankuang = 0x7f0500b4;
        public static final int othermonth_textcolor = 0x7f0500b5;
        public static final int pink = 0x7f0500b6;
        public static final int primary_text_default_material_dark = 0x7f0500bb;
        public static final int purple = 0x7f0500bf;
        public static final int red = 0x7f0500c1;
        public static final int ripple_material_light = 0x7f0500c4;
        public static final int secondary_text_default_material_dark = 0x7f0500c5;
        public static final int secondary_text_default_material_light = 0x7f0500c6;
        public static final int snow = 0x7f0500ca;
        public static final int specialReminder = 0x7f0500cb;
        public static final int transparent = 0x7f0500df;
        public static final int white = 0x7f0500e8;
        public static final int yellow = 0x7f0500ea;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f06005f;
        public static final int compat_button_inset_vertical_material = 0x7f060060;
        public static final int compat_button_padding_horizontal_material = 0x7f060061;
        public static final int compat_button_padding_vertical_material = 0x7f060062;
        public static final int compat_control_corner_material = 0x7f060063;
        public static final int notification_action_icon_size = 0x7f06010c;
        public static final int notification_action_text_size = 0x7f06010d;
        public static final int notification_big_circle_margin = 0x7f06010e;
        public static final int notification_content_margin_start = 0x7f06010f;
        public static final int notification_large_icon_height = 0x7f060110;
        public static final int notification_large_icon_width = 0x7f060111;
        public static final int notification_main_column_padding_top = 0x7f060112;
        public static final int notification_media_narrow_margin = 0x7f060113;
        public static final int notification_right_icon_size = 0x7f060114;
        public static final int notification_right_side_padding_top = 0x7f060115;
        public static final int notification_small_icon_background_padding = 0x7f060116;
        public static final int notification_small_icon_size_as_large = 0x7f060117;
        public static final int notification_subtext_size = 0x7f060118;
        public static final int notification_top_pad = 0x7f060119;
        public static final int notification_top_pad_large_text = 0x7f06011a;
    }

    public static final class drawable {
        public static final int black = 0x7f070067;
        public static final int calendar_left_arrow = 0x7f070070;
        public static final int calendar_right_arrow = 0x7f070071;
        public static final int canlendar_showdate_bg = 0x7f070076;
        public static final int ic_launcher = 0x7f070094;
        public static final int loading = 0x7f0700e2;
        public static final int loading_progress = 0x7f0700e3;
        public static final int lockpattern_direction_error = 0x7f0700f1;
        public static final int lockpattern_direction_normal = 0x7f0700f2;
        public static final int lockpattern_point_error = 0x7f0700f3;
        public static final int lockpattern_point_normal = 0x7f0700f4;
        public static final int lockpattern_point_selected = 0x7f0700f5;
        public static final int notification_action_background = 0x7f07010e;
        public static final int notification_bg = 0x7f07010f;
        public static final int notification_bg_low = 0x7f070110;
        public static final int notification_bg_low_normal = 0x7f070111;
        public static final int notification_bg_low_pressed = 0x7f070112;
        public static final int notification_bg_normal = 0x7f070113;
        public static final int notification_bg_normal_pressed = 0x7f070114;
        public static final int notification_icon_background = 0x7f070115;
        public static final int notification_template_icon_bg = 0x7f070116;
        public static final int notification_template_icon_low_bg = 0x7f070117;
        public static final int notification_tile_bg = 0x7f070118;
        public static final int notify_panel_notification_icon_bg = 0x7f070119;
        public static final int red = 0x7f070121;
        public static final int topbar_left_icon = 0x7f07017e;
        public static final int topbar_right_icon = 0x7f07017f;
        public static final int wheel_picker_title_bg = 0x7f070193;
        public static final int white = 0x7f070194;
    }

    public static final class id {
        public static final int Top_Date = 0x7f080006;
        public static final int action0 = 0x7f08000a;
        public static final int action_container = 0x7f080012;
        public static final int action_divider = 0x7f080014;
        public static final int action_image = 0x7f080015;
        public static final int action_text = 0x7f08001b;
        public static final int actions = 0x7f08001d;
        public static final int async = 0x7f08002b;
        public static final int blocking = 0x7f080031;
        public static final int bottom = 0x7f080033;
        public static final int btnPickerCancel = 0x7f080044;
        public static final int btnPickerOK = 0x7f080045;
        public static final int btn_next_month = 0x7f08004f;
        public static final int btn_next_year = 0x7f080050;
        public static final int btn_pre_month = 0x7f080052;
        public static final int btn_pre_year = 0x7f080053;
        public static final int calendarLayout = 0x7f080057;
        public static final int cancel_action = 0x7f080059;
        public static final int chronometer = 0x7f080063;
        public static final int content_img_wait = 0x7f08006a;
        public static final int end = 0x7f08009b;
        public static final int end_padder = 0x7f08009c;
        public static final int flayout_datepicker_content = 0x7f0800a9;
        public static final int flayout_datepicker_title = 0x7f0800aa;
        public static final int forever = 0x7f0800ae;
        public static final int fragments_contain = 0x7f0800b3;
        public static final int icon = 0x7f0800c3;
        public static final int icon_group = 0x7f0800c5;
        public static final int info = 0x7f0800d2;
        public static final int italic = 0x7f0800d5;
        public static final int left = 0x7f08014a;
        public static final int line1 = 0x7f08014c;
        public static final int line3 = 0x7f08014d;
        public static final int llayout_keyboard_panel = 0x7f080167;
        public static final int media_actions = 0x7f080177;
        public static final int none = 0x7f080184;
        public static final int normal = 0x7f080185;
        public static final int notification_background = 0x7f080186;
        public static final int notification_main_column = 0x7f080187;
        public static final int notification_main_column_container = 0x7f080188;
        public static final int relativeLayout1 = 0x7f0801b4;
        public static final int right = 0x7f0801b8;
        public static final int right_icon = 0x7f0801b9;
        public static final int right_side = 0x7f0801ba;
        public static final int start = 0x7f0801eb;
        public static final int status_bar_latest_event_content = 0x7f0801ed;
        public static final int tag_transition_group = 0x7f0801f3;
        public static final int text = 0x7f0801f5;
        public static final int text2 = 0x7f0801f6;
        public static final int time = 0x7f080200;
        public static final int title = 0x7f080203;
        public static final int top = 0x7f08020d;
        public static final int tv_dialog_img = 0x7f080240;
        public static final int wlvHour = 0x7f08028f;
        public static final int wlvMinute = 0x7f080290;
        public static final int wlvSecond = 0x7f080291;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f090002;
        public static final int status_bar_notification_info_maxnum = 0x7f090005;
    }

    public static final class layout {
        public static final int calendar_main = 0x7f0a0026;
        public static final int datepicker_panel = 0x7f0a0027;
        public static final int datepicker_time = 0x7f0a0028;
        public static final int datepicker_title = 0x7f0a0029;
        public static final int dialog_gif = 0x7f0a002a;
        public static final int notification_action = 0x7f0a0048;
        public static final int notification_action_tombstone = 0x7f0a0049;
        public static final int notification_media_action = 0x7f0a004a;
        public static final int notification_media_cancel_action = 0x7f0a004b;
        public static final int notification_template_big_media = 0x7f0a004c;
        public static final int notification_template_big_media_custom = 0x7f0a004d;
        public static final int notification_template_big_media_narrow = 0x7f0a004e;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a004f;
        public static final int notification_template_custom_big = 0x7f0a0050;
        public static final int notification_template_icon_group = 0x7f0a0051;
        public static final int notification_template_lines_media = 0x7f0a0052;
        public static final int notification_template_media = 0x7f0a0053;
        public static final int notification_template_media_custom = 0x7f0a0054;
        public static final int notification_template_part_chronometer = 0x7f0a0055;
        public static final int notification_template_part_time = 0x7f0a0056;
    }

    public static final class string {
        public static final int HijackingTip = 0x7f0d0001;
        public static final int app_name = 0x7f0d0029;
        public static final int font_oem1 = 0x7f0d0094;
        public static final int font_oem2 = 0x7f0d0095;
        public static final int font_oem3 = 0x7f0d0096;
        public static final int info_main_about = 0x7f0d00dd;
        public static final int info_main_copied = 0x7f0d00de;
        public static final int info_nfc_disabled = 0x7f0d00df;
        public static final int info_nfc_error = 0x7f0d00e0;
        public static final int info_nfc_nocard = 0x7f0d00e1;
        public static final int info_nfc_notsupport = 0x7f0d00e2;
        public static final int info_nfc_unknown = 0x7f0d00e3;
        public static final int lockscreen_access_pattern_cell_added = 0x7f0d00ef;
        public static final int lockscreen_access_pattern_cleared = 0x7f0d00f0;
        public static final int lockscreen_access_pattern_detected = 0x7f0d00f1;
        public static final int lockscreen_access_pattern_start = 0x7f0d00f2;
        public static final int spec_app_beijing = 0x7f0d0128;
        public static final int spec_app_changantong = 0x7f0d0129;
        public static final int spec_app_credit = 0x7f0d012a;
        public static final int spec_app_debit = 0x7f0d012b;
        public static final int spec_app_octopus_hk = 0x7f0d012c;
        public static final int spec_app_qcredit = 0x7f0d012d;
        public static final int spec_app_quickpass = 0x7f0d012e;
        public static final int spec_app_shanghai = 0x7f0d012f;
        public static final int spec_app_shenzhentong = 0x7f0d0130;
        public static final int spec_app_unknown = 0x7f0d0131;
        public static final int spec_app_wuhantong = 0x7f0d0132;
        public static final int spec_cur_cny = 0x7f0d0133;
        public static final int spec_cur_hkd = 0x7f0d0134;
        public static final int spec_cur_unknown = 0x7f0d0135;
        public static final int spec_cur_usd = 0x7f0d0136;
        public static final int spec_prop_access = 0x7f0d0137;
        public static final int spec_prop_balance = 0x7f0d0138;
        public static final int spec_prop_count = 0x7f0d0139;
        public static final int spec_prop_currency = 0x7f0d013a;
        public static final int spec_prop_date = 0x7f0d013b;
        public static final int spec_prop_dlimit = 0x7f0d013c;
        public static final int spec_prop_ecash = 0x7f0d013d;
        public static final int spec_prop_exception = 0x7f0d013e;
        public static final int spec_prop_id = 0x7f0d013f;
        public static final int spec_prop_param = 0x7f0d0140;
        public static final int spec_prop_serial = 0x7f0d0141;
        public static final int spec_prop_tlimit = 0x7f0d0142;
        public static final int spec_prop_translog = 0x7f0d0143;
        public static final int spec_prop_version = 0x7f0d0144;
        public static final int status_bar_notification_info_overflow = 0x7f0d0145;
    }

    public static final class style {
        public static final int CustomDialog = 0x7f0e00a5;
        public static final int CustomProgressDialog = 0x7f0e00a6;
        public static final int MyDialog = 0x7f0e00ae;
        public static final int TextAppearance_Compat_Notification = 0x7f0e00fa;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e00fb;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0e00fc;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e00fd;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0e00fe;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0e00ff;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0100;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0e0101;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0102;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0e0103;
        public static final int TranslucentNoFrameDialogStyle = 0x7f0e0125;
        public static final int TransparentNoFrameDialogStyle = 0x7f0e0126;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e016f;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0170;
        public static final int Widget_GifMoviewView = 0x7f0e0171;
        public static final int Widget_Support_CoordinatorLayout = 0x7f0e0173;
        public static final int bottom_show_dialog_anim_style = 0x7f0e017c;
    }

    public static final class styleable {
        public static final int[] CircleFlowIndicator = {
            0x7f030022, 0x7f030023, 0x7f030052, 0x7f030097,
            0x7f0300b4, 0x7f0300b5, 0x7f030145, 0x7f03015d,
            0x7f03015e
        };
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeType = 1;
        public static final int CircleFlowIndicator_centered = 2;
        public static final int CircleFlowIndicator_fadeOut = 3;
        public static final int CircleFlowIndicator_inactiveColor = 4;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 6;
        public static final int CircleFlowIndicator_snap = 7;
        public static final int CircleFlowIndicator_spacing = 8;
        public static final int[] CoordinatorLayout = {
            0x7f0300c3, 0x7f030168
        };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = {
            0x010100b3, 0x7f0300c6, 0x7f0300c7, 0x7f0300c8,
            0x7f0300f2, 0x7f0300fb, 0x7f0300fc
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int[] CustomTheme = {
            0x7f0300a9
        };
        public static final int CustomTheme_gifMoviewViewStyle = 0;
        public static final int[] FontFamily = {
            0x7f03009f, 0x7f0300a0, 0x7f0300a1, 0x7f0300a2,
            0x7f0300a3, 0x7f0300a4
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f03009d,
            0x7f0300a5, 0x7f0300a6
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GifMoviewView = {
            0x7f0300a8, 0x7f030127
        };
        public static final int GifMoviewView_gif = 0;
        public static final int GifMoviewView_paused = 1;
        public static final int[] GifView = {
            0x7f030164
        };
        public static final int GifView_src = 0;
        public static final int[] LockPatternView = {
            0x7f03002e, 0x7f03003c, 0x7f03003d, 0x7f03003e,
            0x7f0300ff, 0x7f030100, 0x7f03011b, 0x7f0301ae
        };
        public static final int LockPatternView_aspect = 0;
        public static final int LockPatternView_background_normal_circle = 1;
        public static final int LockPatternView_background_right_circle = 2;
        public static final int LockPatternView_background_wrong_circle = 3;
        public static final int LockPatternView_line_alpha = 4;
        public static final int LockPatternView_line_width = 5;
        public static final int LockPatternView_normal_line_color = 6;
        public static final int LockPatternView_wrong_line_color = 7;
        public static final int[] NumberPicker = {
            0x7f0300b9, 0x7f0300c0, 0x7f0300fe, 0x7f03010f,
            0x7f030118, 0x7f030119, 0x7f03011a, 0x7f03014f,
            0x7f030150, 0x7f03019e
        };
        public static final int NumberPicker_isEnable = 0;
        public static final int NumberPicker_itemNumber = 1;
        public static final int NumberPicker_lineColor = 2;
        public static final int NumberPicker_maskHight = 3;
        public static final int NumberPicker_noEmpty = 4;
        public static final int NumberPicker_normalTextColor = 5;
        public static final int NumberPicker_normalTextSize = 6;
        public static final int NumberPicker_selecredTextColor = 7;
        public static final int NumberPicker_selecredTextSize = 8;
        public static final int NumberPicker_unitHight = 9;
        public static final int[] RectFlowIndicator = {
            0x7f030022, 0x7f030023, 0x7f030052, 0x7f030097,
            0x7f0300ab, 0x7f0300b4, 0x7f0300b5, 0x7f03015d,
            0x7f03015e, 0x7f0301a3
        };
        public static final int RectFlowIndicator_activeColor = 0;
        public static final int RectFlowIndicator_activeType = 1;
        public static final int RectFlowIndicator_centered = 2;
        public static final int RectFlowIndicator_fadeOut = 3;
        public static final int RectFlowIndicator_height = 4;
        public static final int RectFlowIndicator_inactiveColor = 5;
        public static final int RectFlowIndicator_inactiveType = 6;
        public static final int RectFlowIndicator_snap = 7;
        public static final int RectFlowIndicator_spacing = 8;
        public static final int RectFlowIndicator_width = 9;
        public static final int[] ViewFlow = {
            0x7f030035, 0x7f030036, 0x7f03015b
        };
        public static final int ViewFlow_autoTimeSpan = 0;
        public static final int ViewFlow_autoflow = 1;
        public static final int ViewFlow_sidebuffer = 2;
    }

    public static final class xml {
        public static final int nfc_tech_filter = 0x7f100002;
    }
}
