package com.google.android.gms.appindexing;

public final class R {

    public static final class string {
        public static final int common_google_play_services_api_unavailable_text = 0x7f07000d;
        public static final int common_google_play_services_enable_button = 0x7f07000e;
        public static final int common_google_play_services_enable_text = 0x7f07000f;
        public static final int common_google_play_services_enable_title = 0x7f070010;
        public static final int common_google_play_services_install_button = 0x7f070011;
        public static final int common_google_play_services_install_text_phone = 0x7f070012;
        public static final int common_google_play_services_install_text_tablet = 0x7f070013;
        public static final int common_google_play_services_install_title = 0x7f070014;
        public static final int common_google_play_services_invalid_account_text = 0x7f070015;
        public static final int common_google_play_services_invalid_account_title = 0x7f070016;
        public static final int common_google_play_services_network_error_text = 0x7f070017;
        public static final int common_google_play_services_network_error_title = 0x7f070018;
        public static final int common_google_play_services_notification_ticker = 0x7f070019;
        public static final int common_google_play_services_restricted_profile_text = 0x7f07001a;
        public static final int common_google_play_services_restricted_profile_title = 0x7f07001b;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f07001c;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f07001d;
        public static final int common_google_play_services_unknown_issue = 0x7f07001e;
        public static final int common_google_play_services_unsupported_text = 0x7f07001f;
        public static final int common_google_play_services_unsupported_title = 0x7f070020;
        public static final int common_google_play_services_update_button = 0x7f070021;
        public static final int common_google_play_services_update_text = 0x7f070022;
        public static final int common_google_play_services_update_title = 0x7f070023;
        public static final int common_google_play_services_updating_text = 0x7f070024;
        public static final int common_google_play_services_updating_title = 0x7f070025;
        public static final int common_google_play_services_wear_update_text = 0x7f070026;
        public static final int common_open_on_phone = 0x7f070027;
        public static final int common_signin_button_text = 0x7f070028;
        public static final int common_signin_button_text_long = 0x7f070029;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0700d3;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0700d4;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0b0004;
    }

    public static final class id {
        public static final int normal = 0x7f0e001a;
        public static final int none = 0x7f0e001e;
        public static final int adjust_width = 0x7f0e0027;
        public static final int adjust_height = 0x7f0e0026;
        public static final int auto = 0x7f0e0039;
        public static final int icon_only = 0x7f0e0036;
        public static final int standard = 0x7f0e0037;
        public static final int wide = 0x7f0e0038;
        public static final int light = 0x7f0e003b;
        public static final int dark = 0x7f0e003a;
        public static final int wrap_content = 0x7f0e003e;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f0200b4;
        public static final int common_google_signin_btn_icon_dark = 0x7f0200b5;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0200b6;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f0200b7;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f0200b8;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0200b9;
        public static final int common_google_signin_btn_icon_light = 0x7f0200ba;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f0200bb;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f0200bc;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f0200bd;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f0200be;
        public static final int common_google_signin_btn_text_dark = 0x7f0200bf;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0200c0;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0200c1;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f0200c2;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0200c3;
        public static final int common_google_signin_btn_text_light = 0x7f0200c4;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0200c5;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0200c6;
        public static final int common_google_signin_btn_text_light_normal = 0x7f0200c7;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0200c8;
        public static final int common_ic_googleplayservices = 0x7f0200c9;
        public static final int common_plus_signin_btn_icon_dark = 0x7f0200ca;
        public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f0200cb;
        public static final int common_plus_signin_btn_icon_dark_focused = 0x7f0200cc;
        public static final int common_plus_signin_btn_icon_dark_normal = 0x7f0200cd;
        public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f0200ce;
        public static final int common_plus_signin_btn_icon_light = 0x7f0200cf;
        public static final int common_plus_signin_btn_icon_light_disabled = 0x7f0200d0;
        public static final int common_plus_signin_btn_icon_light_focused = 0x7f0200d1;
        public static final int common_plus_signin_btn_icon_light_normal = 0x7f0200d2;
        public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0200d3;
        public static final int common_plus_signin_btn_text_dark = 0x7f0200d4;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0200d5;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0200d6;
        public static final int common_plus_signin_btn_text_dark_normal = 0x7f0200d7;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0200d8;
        public static final int common_plus_signin_btn_text_light = 0x7f0200d9;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0200da;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0200db;
        public static final int common_plus_signin_btn_text_light_normal = 0x7f0200dc;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0200dd;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 0x7f0d0055;
        public static final int common_google_signin_btn_text_dark = 0x7f0d00d5;
        public static final int common_google_signin_btn_text_dark_default = 0x7f0d0056;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f0d0057;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f0d0058;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f0d0059;
        public static final int common_google_signin_btn_text_light = 0x7f0d00d6;
        public static final int common_google_signin_btn_text_light_default = 0x7f0d005a;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f0d005b;
        public static final int common_google_signin_btn_text_light_focused = 0x7f0d005c;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f0d005d;
        public static final int common_plus_signin_btn_text_dark = 0x7f0d00d7;
        public static final int common_plus_signin_btn_text_dark_default = 0x7f0d005e;
        public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0d005f;
        public static final int common_plus_signin_btn_text_dark_focused = 0x7f0d0060;
        public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0d0061;
        public static final int common_plus_signin_btn_text_light = 0x7f0d00d8;
        public static final int common_plus_signin_btn_text_light_default = 0x7f0d0062;
        public static final int common_plus_signin_btn_text_light_disabled = 0x7f0d0063;
        public static final int common_plus_signin_btn_text_light_focused = 0x7f0d0064;
        public static final int common_plus_signin_btn_text_light_pressed = 0x7f0d0065;
    }

    public static final class dimen {
    }

    public static final class attr {
        public static final int imageAspectRatioAdjust = 0x7f010041;
        public static final int imageAspectRatio = 0x7f010042;
        public static final int circleCrop = 0x7f010043;
        public static final int buttonSize = 0x7f010083;
        public static final int colorScheme = 0x7f010084;
        public static final int scopeUris = 0x7f010085;
    }

    public static final class raw {
    }

    public static final class layout {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {0x7f010041,
                0x7f010042, 0x7f010043,};
        public static final int[] SignInButton = {0x7f010083,
                0x7f010084, 0x7f010085,};
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

}
