package com.facebook.ads;

public final class R {
    public static final class attr {
        public static final int adSize = 2130903074;
        public static final int adSizes = 2130903075;
        public static final int adUnitId = 2130903076;
        public static final int buttonSize = 2130903132;
        public static final int circleCrop = 2130903169;
        public static final int colorScheme = 2130903192;
        public static final int fastScrollEnabled = 2130903271;
        public static final int fastScrollHorizontalThumbDrawable = 2130903272;
        public static final int fastScrollHorizontalTrackDrawable = 2130903273;
        public static final int fastScrollVerticalThumbDrawable = 2130903274;
        public static final int fastScrollVerticalTrackDrawable = 2130903275;
        public static final int font = 2130903280;
        public static final int fontProviderAuthority = 2130903282;
        public static final int fontProviderCerts = 2130903283;
        public static final int fontProviderFetchStrategy = 2130903284;
        public static final int fontProviderFetchTimeout = 2130903285;
        public static final int fontProviderPackage = 2130903286;
        public static final int fontProviderQuery = 2130903287;
        public static final int fontStyle = 2130903288;
        public static final int fontWeight = 2130903290;
        public static final int imageAspectRatio = 2130903317;
        public static final int imageAspectRatioAdjust = 2130903318;
        public static final int layoutManager = 2130903341;
        public static final int reverseLayout = 2130903462;
        public static final int scopeUris = 2130903476;
        public static final int spanCount = 2130903497;
        public static final int stackFromEnd = 2130903503;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034223;
        public static final int common_google_signin_btn_text_dark_default = 2131034224;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034225;
        public static final int common_google_signin_btn_text_dark_focused = 2131034226;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034227;
        public static final int common_google_signin_btn_text_light = 2131034228;
        public static final int common_google_signin_btn_text_light_default = 2131034229;
        public static final int common_google_signin_btn_text_light_disabled = 2131034230;
        public static final int common_google_signin_btn_text_light_focused = 2131034231;
        public static final int common_google_signin_btn_text_light_pressed = 2131034232;
        public static final int common_google_signin_btn_tint = 2131034233;
        public static final int notification_action_color_filter = 2131034323;
        public static final int notification_icon_bg_color = 2131034324;
        public static final int notification_material_background_media_default_color = 2131034325;
        public static final int primary_text_default_material_dark = 2131034331;
        public static final int ripple_material_light = 2131034342;
        public static final int secondary_text_default_material_dark = 2131034347;
        public static final int secondary_text_default_material_light = 2131034348;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099744;
        public static final int compat_button_inset_vertical_material = 2131099745;
        public static final int compat_button_padding_horizontal_material = 2131099746;
        public static final int compat_button_padding_vertical_material = 2131099747;
        public static final int compat_control_corner_material = 2131099748;
        public static final int fastscroll_default_thickness = 2131099797;
        public static final int fastscroll_margin = 2131099798;
        public static final int fastscroll_minimum_range = 2131099799;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099807;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099808;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099809;
        public static final int notification_action_icon_size = 2131099858;
        public static final int notification_action_text_size = 2131099859;
        public static final int notification_big_circle_margin = 2131099860;
        public static final int notification_content_margin_start = 2131099861;
        public static final int notification_large_icon_height = 2131099862;
        public static final int notification_large_icon_width = 2131099863;
        public static final int notification_main_column_padding_top = 2131099864;
        public static final int notification_media_narrow_margin = 2131099865;
        public static final int notification_right_icon_size = 2131099866;
        public static final int notification_right_side_padding_top = 2131099867;
        public static final int notification_small_icon_background_padding = 2131099868;
        public static final int notification_small_icon_size_as_large = 2131099869;
        public static final int notification_subtext_size = 2131099870;
        public static final int notification_top_pad = 2131099871;
        public static final int notification_top_pad_large_text = 2131099872;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165397;
        public static final int common_google_signin_btn_icon_dark = 2131165398;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165399;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165400;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165401;
        public static final int common_google_signin_btn_icon_disabled = 2131165402;
        public static final int common_google_signin_btn_icon_light = 2131165403;
        public static final int common_google_signin_btn_icon_light_focused = 2131165404;
        public static final int common_google_signin_btn_icon_light_normal = 2131165405;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165406;
        public static final int common_google_signin_btn_text_dark = 2131165407;
        public static final int common_google_signin_btn_text_dark_focused = 2131165408;
        public static final int common_google_signin_btn_text_dark_normal = 2131165409;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165410;
        public static final int common_google_signin_btn_text_disabled = 2131165411;
        public static final int common_google_signin_btn_text_light = 2131165412;
        public static final int common_google_signin_btn_text_light_focused = 2131165413;
        public static final int common_google_signin_btn_text_light_normal = 2131165414;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165415;
        public static final int googleg_disabled_color_18 = 2131165439;
        public static final int googleg_standard_color_18 = 2131165440;
        public static final int notification_action_background = 2131165655;
        public static final int notification_bg = 2131165656;
        public static final int notification_bg_low = 2131165657;
        public static final int notification_bg_low_normal = 2131165658;
        public static final int notification_bg_low_pressed = 2131165659;
        public static final int notification_bg_normal = 2131165660;
        public static final int notification_bg_normal_pressed = 2131165661;
        public static final int notification_icon_background = 2131165662;
        public static final int notification_template_icon_bg = 2131165663;
        public static final int notification_template_icon_low_bg = 2131165664;
        public static final int notification_tile_bg = 2131165665;
        public static final int notify_panel_notification_icon_bg = 2131165673;
    }

    public static final class id {
        public static final int action0 = 2131230732;
        public static final int action_container = 2131230741;
        public static final int action_divider = 2131230743;
        public static final int action_image = 2131230744;
        public static final int action_text = 2131230750;
        public static final int actions = 2131230751;
        public static final int adjust_height = 2131230761;
        public static final int adjust_width = 2131230762;
        public static final int async = 2131230775;
        public static final int auto = 2131230777;
        public static final int blocking = 2131230825;
        public static final int button = 2131230894;
        public static final int cancel_action = 2131230901;
        public static final int center = 2131230907;
        public static final int chronometer = 2131230917;
        public static final int dark = 2131231002;
        public static final int date = 2131231003;
        public static final int email = 2131231036;
        public static final int end_padder = 2131231048;
        public static final int forever = 2131231085;
        public static final int icon = 2131231119;
        public static final int icon_group = 2131231123;
        public static final int icon_only = 2131231124;
        public static final int info = 2131231139;
        public static final int italic = 2131231147;
        public static final int item_touch_helper_previous_elevation = 2131231148;
        public static final int light = 2131231157;
        public static final int line1 = 2131231167;
        public static final int line3 = 2131231168;
        public static final int media_actions = 2131231194;
        public static final int none = 2131231243;
        public static final int normal = 2131231246;
        public static final int notification_background = 2131231254;
        public static final int notification_main_column = 2131231255;
        public static final int notification_main_column_container = 2131231256;
        public static final int progressBar = 2131231288;
        public static final int radio = 2131231297;
        public static final int right_icon = 2131231324;
        public static final int right_side = 2131231325;
        public static final int standard = 2131231413;
        public static final int status_bar_latest_event_content = 2131231426;
        public static final int text = 2131231444;
        public static final int text2 = 2131231445;
        public static final int time = 2131231465;
        public static final int title = 2131231470;
        public static final int toolbar = 2131231486;
        public static final int wide = 2131231558;
        public static final int wrap_content = 2131231571;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int google_play_services_version = 2131296264;
        public static final int status_bar_notification_info_maxnum = 2131296271;
    }

    public static final class layout {
        public static final int notification_action = 2131427455;
        public static final int notification_action_tombstone = 2131427456;
        public static final int notification_media_action = 2131427457;
        public static final int notification_media_cancel_action = 2131427458;
        public static final int notification_template_big_media = 2131427459;
        public static final int notification_template_big_media_custom = 2131427460;
        public static final int notification_template_big_media_narrow = 2131427461;
        public static final int notification_template_big_media_narrow_custom = 2131427462;
        public static final int notification_template_custom_big = 2131427463;
        public static final int notification_template_icon_group = 2131427464;
        public static final int notification_template_lines_media = 2131427465;
        public static final int notification_template_media = 2131427466;
        public static final int notification_template_media_custom = 2131427467;
        public static final int notification_template_part_chronometer = 2131427468;
        public static final int notification_template_part_time = 2131427469;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131689711;
        public static final int common_google_play_services_enable_text = 2131689712;
        public static final int common_google_play_services_enable_title = 2131689713;
        public static final int common_google_play_services_install_button = 2131689714;
        public static final int common_google_play_services_install_text = 2131689715;
        public static final int common_google_play_services_install_title = 2131689716;
        public static final int common_google_play_services_notification_ticker = 2131689718;
        public static final int common_google_play_services_unknown_issue = 2131689719;
        public static final int common_google_play_services_unsupported_text = 2131689720;
        public static final int common_google_play_services_update_button = 2131689721;
        public static final int common_google_play_services_update_text = 2131689722;
        public static final int common_google_play_services_update_title = 2131689723;
        public static final int common_google_play_services_updating_text = 2131689724;
        public static final int common_google_play_services_wear_update_text = 2131689725;
        public static final int common_open_on_phone = 2131689726;
        public static final int common_signin_button_text = 2131689727;
        public static final int common_signin_button_text_long = 2131689728;
        public static final int fcm_fallback_notification_channel_label = 2131689780;
        public static final int s1 = 2131689968;
        public static final int s2 = 2131689969;
        public static final int s3 = 2131689970;
        public static final int s4 = 2131689971;
        public static final int s5 = 2131689972;
        public static final int s6 = 2131689973;
        public static final int status_bar_notification_info_overflow = 2131690017;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755309;
        public static final int TextAppearance_Compat_Notification_Info = 2131755310;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755311;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755312;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755313;
        public static final int TextAppearance_Compat_Notification_Media = 2131755314;
        public static final int TextAppearance_Compat_Notification_Time = 2131755315;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755316;
        public static final int TextAppearance_Compat_Notification_Title = 2131755317;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755318;
        public static final int Theme_AppInvite_Preview = 2131755366;
        public static final int Theme_AppInvite_Preview_Base = 2131755367;
        public static final int Theme_IAPTheme = 2131755374;
        public static final int Widget_Compat_NotificationActionContainer = 2131755487;
        public static final int Widget_Compat_NotificationActionText = 2131755488;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903280, 2130903288, 2130903289, 2130903290, 2130903608};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = new int[]{R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
    }
}
