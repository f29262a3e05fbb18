package com.vallarel.libs.billing;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int buttonSize= 0x7f030005 ;
        public static final int circleCrop= 0x7f030006 ;
        public static final int colorScheme= 0x7f030007 ;
        public static final int font= 0x7f030013 ;
        public static final int fontProviderAuthority= 0x7f030014 ;
        public static final int fontProviderCerts= 0x7f030015 ;
        public static final int fontProviderFetchStrategy= 0x7f030016 ;
        public static final int fontProviderFetchTimeout= 0x7f030017 ;
        public static final int fontProviderPackage= 0x7f030018 ;
        public static final int fontProviderQuery= 0x7f030019 ;
        public static final int fontStyle= 0x7f03001a ;
        public static final int fontWeight= 0x7f03001c ;
        public static final int imageAspectRatio= 0x7f03001f ;
        public static final int imageAspectRatioAdjust= 0x7f030020 ;
        public static final int scopeUris= 0x7f030032 ;
    }
    public static final class color {
        private color() {}

        public static final int common_google_signin_btn_text_dark= 0x7f050011 ;
        public static final int common_google_signin_btn_text_dark_default= 0x7f050012 ;
        public static final int common_google_signin_btn_text_dark_disabled= 0x7f050013 ;
        public static final int common_google_signin_btn_text_dark_focused= 0x7f050014 ;
        public static final int common_google_signin_btn_text_dark_pressed= 0x7f050015 ;
        public static final int common_google_signin_btn_text_light= 0x7f050016 ;
        public static final int common_google_signin_btn_text_light_default= 0x7f050017 ;
        public static final int common_google_signin_btn_text_light_disabled= 0x7f050018 ;
        public static final int common_google_signin_btn_text_light_focused= 0x7f050019 ;
        public static final int common_google_signin_btn_text_light_pressed= 0x7f05001a ;
        public static final int common_google_signin_btn_tint= 0x7f05001b ;
        public static final int notification_action_color_filter= 0x7f050020 ;
        public static final int notification_icon_bg_color= 0x7f050021 ;
        public static final int notification_material_background_media_default_color= 0x7f050022 ;
        public static final int primary_text_default_material_dark= 0x7f050023 ;
        public static final int ripple_material_light= 0x7f050024 ;
        public static final int secondary_text_default_material_dark= 0x7f050025 ;
        public static final int secondary_text_default_material_light= 0x7f050026 ;
    }
    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material= 0x7f06001f ;
        public static final int compat_button_inset_vertical_material= 0x7f060020 ;
        public static final int compat_button_padding_horizontal_material= 0x7f060021 ;
        public static final int compat_button_padding_vertical_material= 0x7f060022 ;
        public static final int compat_control_corner_material= 0x7f060023 ;
        public static final int notification_action_icon_size= 0x7f06002c ;
        public static final int notification_action_text_size= 0x7f06002d ;
        public static final int notification_big_circle_margin= 0x7f06002e ;
        public static final int notification_content_margin_start= 0x7f06002f ;
        public static final int notification_large_icon_height= 0x7f060030 ;
        public static final int notification_large_icon_width= 0x7f060031 ;
        public static final int notification_main_column_padding_top= 0x7f060032 ;
        public static final int notification_media_narrow_margin= 0x7f060033 ;
        public static final int notification_right_icon_size= 0x7f060034 ;
        public static final int notification_right_side_padding_top= 0x7f060035 ;
        public static final int notification_small_icon_background_padding= 0x7f060036 ;
        public static final int notification_small_icon_size_as_large= 0x7f060037 ;
        public static final int notification_subtext_size= 0x7f060038 ;
        public static final int notification_top_pad= 0x7f060039 ;
        public static final int notification_top_pad_large_text= 0x7f06003a ;
    }
    public static final class drawable {
        private drawable() {}

        public static final int common_full_open_on_phone= 0x7f070064 ;
        public static final int common_google_signin_btn_icon_dark= 0x7f070065 ;
        public static final int common_google_signin_btn_icon_dark_focused= 0x7f070066 ;
        public static final int common_google_signin_btn_icon_dark_normal= 0x7f070067 ;
        public static final int common_google_signin_btn_icon_dark_normal_background= 0x7f070068 ;
        public static final int common_google_signin_btn_icon_disabled= 0x7f070069 ;
        public static final int common_google_signin_btn_icon_light= 0x7f07006a ;
        public static final int common_google_signin_btn_icon_light_focused= 0x7f07006b ;
        public static final int common_google_signin_btn_icon_light_normal= 0x7f07006c ;
        public static final int common_google_signin_btn_icon_light_normal_background= 0x7f07006d ;
        public static final int common_google_signin_btn_text_dark= 0x7f07006e ;
        public static final int common_google_signin_btn_text_dark_focused= 0x7f07006f ;
        public static final int common_google_signin_btn_text_dark_normal= 0x7f070070 ;
        public static final int common_google_signin_btn_text_dark_normal_background= 0x7f070071 ;
        public static final int common_google_signin_btn_text_disabled= 0x7f070072 ;
        public static final int common_google_signin_btn_text_light= 0x7f070073 ;
        public static final int common_google_signin_btn_text_light_focused= 0x7f070074 ;
        public static final int common_google_signin_btn_text_light_normal= 0x7f070075 ;
        public static final int common_google_signin_btn_text_light_normal_background= 0x7f070076 ;
        public static final int googleg_disabled_color_18= 0x7f070079 ;
        public static final int googleg_standard_color_18= 0x7f07007a ;
        public static final int notification_action_background= 0x7f07009f ;
        public static final int notification_bg= 0x7f0700a0 ;
        public static final int notification_bg_low= 0x7f0700a1 ;
        public static final int notification_bg_low_normal= 0x7f0700a2 ;
        public static final int notification_bg_low_pressed= 0x7f0700a3 ;
        public static final int notification_bg_normal= 0x7f0700a4 ;
        public static final int notification_bg_normal_pressed= 0x7f0700a5 ;
        public static final int notification_icon_background= 0x7f0700a6 ;
        public static final int notification_template_icon_bg= 0x7f0700a7 ;
        public static final int notification_template_icon_low_bg= 0x7f0700a8 ;
        public static final int notification_tile_bg= 0x7f0700a9 ;
        public static final int notify_panel_notification_icon_bg= 0x7f0700aa ;
    }
    public static final class id {
        private id() {}

        public static final int action0= 0x7f080000 ;
        public static final int action_container= 0x7f080001 ;
        public static final int action_divider= 0x7f080002 ;
        public static final int action_image= 0x7f080003 ;
        public static final int action_text= 0x7f080004 ;
        public static final int actions= 0x7f080005 ;
        public static final int adjust_height= 0x7f080007 ;
        public static final int adjust_width= 0x7f080008 ;
        public static final int async= 0x7f080016 ;
        public static final int auto= 0x7f080017 ;
        public static final int blocking= 0x7f08001b ;
        public static final int cancel_action= 0x7f080036 ;
        public static final int chronometer= 0x7f080040 ;
        public static final int dark= 0x7f08005e ;
        public static final int end_padder= 0x7f080070 ;
        public static final int forever= 0x7f080074 ;
        public static final int icon= 0x7f080079 ;
        public static final int icon_group= 0x7f08007a ;
        public static final int icon_only= 0x7f08007b ;
        public static final int info= 0x7f08007d ;
        public static final int italic= 0x7f080081 ;
        public static final int light= 0x7f0800a6 ;
        public static final int line1= 0x7f0800a8 ;
        public static final int line3= 0x7f0800a9 ;
        public static final int media_actions= 0x7f0800af ;
        public static final int none= 0x7f0800b7 ;
        public static final int normal= 0x7f0800b8 ;
        public static final int notification_background= 0x7f0800b9 ;
        public static final int notification_main_column= 0x7f0800ba ;
        public static final int notification_main_column_container= 0x7f0800bb ;
        public static final int right_icon= 0x7f0800ca ;
        public static final int right_side= 0x7f0800cb ;
        public static final int standard= 0x7f0800dd ;
        public static final int status_bar_latest_event_content= 0x7f0800df ;
        public static final int text= 0x7f0800e6 ;
        public static final int text2= 0x7f0800e8 ;
        public static final int time= 0x7f0800f0 ;
        public static final int title= 0x7f0800f6 ;
        public static final int wide= 0x7f080101 ;
    }
    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha= 0x7f090000 ;
        public static final int google_play_services_version= 0x7f090001 ;
        public static final int status_bar_notification_info_maxnum= 0x7f090002 ;
    }
    public static final class layout {
        private layout() {}

        public static final int notification_action= 0x7f0a002f ;
        public static final int notification_action_tombstone= 0x7f0a0030 ;
        public static final int notification_media_action= 0x7f0a0031 ;
        public static final int notification_media_cancel_action= 0x7f0a0032 ;
        public static final int notification_template_big_media= 0x7f0a0033 ;
        public static final int notification_template_big_media_custom= 0x7f0a0034 ;
        public static final int notification_template_big_media_narrow= 0x7f0a0035 ;
        public static final int notification_template_big_media_narrow_custom= 0x7f0a0036 ;
        public static final int notification_template_custom_big= 0x7f0a0037 ;
        public static final int notification_template_icon_group= 0x7f0a0038 ;
        public static final int notification_template_lines_media= 0x7f0a0039 ;
        public static final int notification_template_media= 0x7f0a003a ;
        public static final int notification_template_media_custom= 0x7f0a003b ;
        public static final int notification_template_part_chronometer= 0x7f0a003c ;
        public static final int notification_template_part_time= 0x7f0a003d ;
    }
    public static final class string {
        private string() {}

        public static final int app_name= 0x7f0d000a ;
        public static final int common_google_play_services_enable_button= 0x7f0d0040 ;
        public static final int common_google_play_services_enable_text= 0x7f0d0041 ;
        public static final int common_google_play_services_enable_title= 0x7f0d0042 ;
        public static final int common_google_play_services_install_button= 0x7f0d0043 ;
        public static final int common_google_play_services_install_text= 0x7f0d0044 ;
        public static final int common_google_play_services_install_title= 0x7f0d0045 ;
        public static final int common_google_play_services_notification_channel_name= 0x7f0d0046 ;
        public static final int common_google_play_services_notification_ticker= 0x7f0d0047 ;
        public static final int common_google_play_services_unknown_issue= 0x7f0d0048 ;
        public static final int common_google_play_services_unsupported_text= 0x7f0d0049 ;
        public static final int common_google_play_services_update_button= 0x7f0d004a ;
        public static final int common_google_play_services_update_text= 0x7f0d004b ;
        public static final int common_google_play_services_update_title= 0x7f0d004c ;
        public static final int common_google_play_services_updating_text= 0x7f0d004d ;
        public static final int common_google_play_services_wear_update_text= 0x7f0d004e ;
        public static final int common_open_on_phone= 0x7f0d004f ;
        public static final int common_signin_button_text= 0x7f0d0050 ;
        public static final int common_signin_button_text_long= 0x7f0d0051 ;
        public static final int status_bar_notification_info_overflow= 0x7f0d00ad ;
    }
    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification= 0x7f0e00cb ;
        public static final int TextAppearance_Compat_Notification_Info= 0x7f0e00cc ;
        public static final int TextAppearance_Compat_Notification_Info_Media= 0x7f0e00cd ;
        public static final int TextAppearance_Compat_Notification_Line2= 0x7f0e00ce ;
        public static final int TextAppearance_Compat_Notification_Line2_Media= 0x7f0e00cf ;
        public static final int TextAppearance_Compat_Notification_Media= 0x7f0e00d0 ;
        public static final int TextAppearance_Compat_Notification_Time= 0x7f0e00d1 ;
        public static final int TextAppearance_Compat_Notification_Time_Media= 0x7f0e00d2 ;
        public static final int TextAppearance_Compat_Notification_Title= 0x7f0e00d3 ;
        public static final int TextAppearance_Compat_Notification_Title_Media= 0x7f0e00d4 ;
        public static final int Widget_Compat_NotificationActionContainer= 0x7f0e00e6 ;
        public static final int Widget_Compat_NotificationActionText= 0x7f0e00e7 ;
    }
    public static final class styleable {
        private styleable() {}

        public static final int FontFamilyFont_android_font= 0 ;
        public static final int FontFamilyFont_android_fontStyle= 2 ;
        public static final int FontFamilyFont_android_fontVariationSettings= 4 ;
        public static final int FontFamilyFont_android_fontWeight= 1 ;
        public static final int FontFamilyFont_android_ttcIndex= 3 ;
        public static final int FontFamilyFont_font= 5 ;
        public static final int FontFamilyFont_fontStyle= 6 ;
        public static final int FontFamilyFont_fontVariationSettings= 7 ;
        public static final int FontFamilyFont_fontWeight= 8 ;
        public static final int FontFamilyFont_ttcIndex= 9 ;
        public static final int FontFamily_fontProviderAuthority= 0 ;
        public static final int FontFamily_fontProviderCerts= 1 ;
        public static final int FontFamily_fontProviderFetchStrategy= 2 ;
        public static final int FontFamily_fontProviderFetchTimeout= 3 ;
        public static final int FontFamily_fontProviderPackage= 4 ;
        public static final int FontFamily_fontProviderQuery= 5 ;
        public static final int LoadingImageView_circleCrop= 0 ;
        public static final int LoadingImageView_imageAspectRatio= 1 ;
        public static final int LoadingImageView_imageAspectRatioAdjust= 2 ;
        public static final int SignInButton_buttonSize= 0 ;
        public static final int SignInButton_colorScheme= 1 ;
        public static final int SignInButton_scopeUris= 2 ;
        public static final int[] FontFamily = {
        	0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017,
        	0x7f030018, 0x7f030019
        };
        public static final int[] FontFamilyFont = {
        	0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f030013,
        	0x7f03001a, 0x7f03001b, 0x7f03001c, 0x7f03003d
        };
        public static final int[] LoadingImageView = {
        	0x7f030006, 0x7f03001f, 0x7f030020
        };
        public static final int[] SignInButton = {
        	0x7f030005, 0x7f030007, 0x7f030032
        };
    }
}
