package com.almero.wallpaper.multiphoto;

public final class R {

    public static final class array {
        public static final int category = 2131034119;
        public static final int pref_draw_transition_entries = 2131034115;
        public static final int pref_draw_transition_entryvalues = 2131034116;
        public static final int pref_folder_duration_entries = 2131034117;
        public static final int pref_folder_duration_entryvalues = 2131034118;
        public static final int pref_screen_folder_order_entries = 2131034113;
        public static final int pref_screen_folder_order_entryvalues = 2131034114;
        public static final int pref_screen_type_entries = 2131034112;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int bgcolor = 2131099648;
        public static final int bluebird_seperator_color = 2131099658;
        public static final int btn_color = 2131099661;
        public static final int default_text_color = 2131099649;
        public static final int ef52_list_second_text_color_n = 2131099659;
        public static final int ef52_seperator_color = 2131099660;
        public static final int header_text_color = 2131099653;
        public static final int reset_bt_select = 2131099657;
        public static final int select_text_color = 2131099650;
        public static final int spin_disable_color = 2131099655;
        public static final int spin_text_color = 2131099654;
        public static final int sub_text_color = 2131099651;
        public static final int transparent = 2131099656;
        public static final int vzw_sub_text_color = 2131099652;
    }

    public static final class dimen {
        public static final int allinpath_width = 2131165195;
        public static final int color_ring_width = 2131165184;
        public static final int confirmbtn_height = 2131165196;
        public static final int conform_btn_width = 2131165197;
        public static final int gallery_image_depth = 2131165190;
        public static final int gallery_image_height = 2131165187;
        public static final int gallery_image_height_offset = 2131165189;
        public static final int gallery_image_spacing = 2131165191;
        public static final int gallery_image_width = 2131165186;
        public static final int gallery_image_width_offset = 2131165188;
        public static final int on_off_height = 2131165192;
        public static final int paddingLeft_confirm_btn_image = 2131165193;
        public static final int screen_setting_icon_padding = 2131165185;
        public static final int tab_indicator_height = 2131165194;
    }

    public static final class drawable {
        public static final int actionbar_icon_reset_w = 2130837504;
        public static final int black_bt_bg_selector = 2130837505;
        public static final int black_spin_bg_n = 2130837506;
        public static final int black_spin_bg_s = 2130837507;
        public static final int black_tv_bg_selector = 2130837508;
        public static final int blue_bt_bg_selector = 2130837509;
        public static final int blue_btn_bg = 2130837510;
        public static final int blue_spin_bg_s = 2130837511;
        public static final int bluebird_bottom_btn_bg = 2130837512;
        public static final int bottom_bar_btn_icon_cancel = 2130837513;
        public static final int bottom_bar_btn_icon_cancel_disable = 2130837514;
        public static final int bottom_bar_btn_icon_check = 2130837515;
        public static final int bottom_bar_btn_icon_check_disable = 2130837516;
        public static final int bt_bg_seletor = 2130837517;
        public static final int btn_bg = 2130837518;
        public static final int btn_default_focused_holo_light = 2130837519;
        public static final int btn_default_normal = 2130837520;
        public static final int btn_default_normal_holo_light = 2130837521;
        public static final int btn_default_pressed = 2130837522;
        public static final int btn_default_pressed_holo_light = 2130837523;
        public static final int btn_default_selected = 2130837524;
        public static final int btn_disabled = 2130837525;
        public static final int btn_disabled_focused = 2130837526;
        public static final int btn_focused = 2130837527;
        public static final int btn_normal = 2130837528;
        public static final int btn_pressed = 2130837529;
        public static final int confirm_selector_cancel = 2130837530;
        public static final int confirm_selector_ok = 2130837531;
        public static final int confirmation_btn_bg = 2130837532;
        public static final int dark_header = 2130837533;
        public static final int ef52_btn_bg_default_focused_holo_light = 2130837534;
        public static final int ef52_btn_bg_default_normal_holo_light = 2130837535;
        public static final int ef52_btn_default_normal_holo_light = 2130837536;
        public static final int ef52_btn_default_pressed_holo_light = 2130837537;
        public static final int ef52_gallery_item_background = 2130837538;
        public static final int ef52_img_focus = 2130837539;
        public static final int gallery_item_background = 2130837540;
        public static final int ic_launcher = 2130837541;
        public static final int icon = 2130837542;
        public static final int icon_folder = 2130837543;
        public static final int icon_folder_broken = 2130837544;
        public static final int icon_photo = 2130837545;
        public static final int icon_photo_broken = 2130837546;
        public static final int img_focus = 2130837547;
        public static final int img_num_01 = 2130837548;
        public static final int img_num_02 = 2130837549;
        public static final int img_num_03 = 2130837550;
        public static final int img_num_04 = 2130837551;
        public static final int img_num_05 = 2130837552;
        public static final int img_num_06 = 2130837553;
        public static final int img_num_07 = 2130837554;
        public static final int img_shadow = 2130837555;
        public static final int index_bg_darkgrey = 2130837556;
        public static final int lst_line_grey02 = 2130837557;
        public static final int photowallpaper_noimage01 = 2130837558;
        public static final int photowallpaper_noimage02 = 2130837559;
        public static final int photowallpaper_noimage03 = 2130837560;
        public static final int photowallpaper_noimage04 = 2130837561;
        public static final int photowallpaper_noimage05 = 2130837562;
        public static final int photowallpaper_noimage06 = 2130837563;
        public static final int photowallpaper_noimage07 = 2130837564;
        public static final int prmia_dark_header = 2130837565;
        public static final int reset_selector = 2130837566;
        public static final int spin_bg_n = 2130837567;
        public static final int spin_bg_s = 2130837568;
        public static final int spinner = 2130837569;
        public static final int tab_icon_background_n = 2130837570;
        public static final int tab_icon_background_s = 2130837571;
        public static final int tab_icon_bg_setting_n = 2130837572;
        public static final int tab_icon_bg_setting_s = 2130837573;
        public static final int tab_indicator_holo = 2130837574;
        public static final int tab_selected_focused_holo = 2130837575;
        public static final int tab_selected_holo = 2130837576;
        public static final int tab_selected_pressed_holo = 2130837577;
        public static final int tab_selector_change = 2130837578;
        public static final int tab_selector_picture = 2130837579;
        public static final int tab_unselected_focused_holo = 2130837580;
        public static final int tab_unselected_holo = 2130837581;
        public static final int tab_unselected_pressed_holo = 2130837582;
        public static final int thumbnail = 2130837583;
        public static final int transelector = 2130837584;
        public static final int transparent = 2130837585;
        public static final int tv_bg_seletor = 2130837586;
    }

    public static final class id {
        public static final int SkyTextV_bg_setting = 2131361808;
        public static final int SkyTextV_photo_setting = 2131361804;
        public static final int confirmButton = 2131361801;
        public static final int confirm_icon = 2131361792;
        public static final int confirm_title = 2131361794;
        public static final int divider = 2131361793;
        public static final int gallery_filepath = 2131361813;
        public static final int gallery_preview = 2131361812;
        public static final int gallerybottompanel = 2131361811;
        public static final int group_folder_image = 2131361819;
        public static final int group_title = 2131361820;
        public static final int item_checked = 2131361799;
        public static final int item_empty = 2131361797;
        public static final int item_seperator = 2131361798;
        public static final int layout_main = 2131361802;
        public static final int newlistview = 2131361800;
        public static final int photo_auto_change_guide = 2131361816;
        public static final int photo_auto_change_onoff = 2131361815;
        public static final int reset_btn = 2131361795;
        public static final int scrollview_setting = 2131361803;
        public static final int selectAll = 2131361805;
        public static final int selectEach = 2131361809;
        public static final int selectall_desc = 2131361806;
        public static final int selecteach_desc = 2131361810;
        public static final int selectfolder_allinmode = 2131361807;
        public static final int text_checked = 2131361818;
        public static final int text_empty = 2131361796;
        public static final int text_seperator = 2131361817;
        public static final int title_autochange = 2131361814;
    }

    public static final class layout {
        public static final int confirm_indicator = 2130903040;
        public static final int customview = 2130903041;
        public static final int empty = 2130903042;
        public static final int list_item = 2130903043;
        public static final int new_bucketlist_layout = 2130903044;
        public static final int photo_setting_layout = 2130903045;
        public static final int separator = 2130903046;
        public static final int simple_list_item_single_choice = 2130903047;
        public static final int tab_widget_indicator = 2130903048;
    }

    public static final class string {
        public static final int app_description = 2131296257;
        public static final int app_name = 2131296256;
        public static final int customized_cancel = 2131296272;
        public static final int customized_save = 2131296271;
        public static final int direct_go = 2131296258;
        public static final int file_not_created = 2131296275;
        public static final int folder_picker_title = 2131296273;
        public static final int folder_up = 2131296284;
        public static final int gallery_not_found = 2131296278;
        public static final int msg_folder_change_guide = 2131296285;
        public static final int msg_folder_save = 2131296277;
        public static final int no_picture_folder = 2131296276;
        public static final int not_support_format = 2131296286;
        public static final int pref_cat_draw_title = 2131296265;
        public static final int pref_cat_screen_title = 2131296259;
        public static final int pref_draw_transition_title = 2131296266;
        public static final int pref_folder_duration_summary = 2131296268;
        public static final int pref_folder_duration_title = 2131296269;
        public static final int pref_photo_auto_change = 2131296267;
        public static final int pref_screen_bucket_list_title = 2131296283;
        public static final int pref_screen_bucket_title = 2131296282;
        public static final int pref_screen_folder_order_title = 2131296270;
        public static final int pref_screen_no_bucket_exist_msg = 2131296274;
        public static final int pref_screen_no_bucket_select_msg = 2131296279;
        public static final int pref_screen_type_title = 2131296264;
        public static final int pref_screen_type_val1_summary = 2131296280;
        public static final int pref_screen_type_val2_summary = 2131296281;
        public static final int reset = 2131296287;
        public static final int reset_popup = 2131296288;
        public static final int str_selectall_desc = 2131296260;
        public static final int str_selectall_title = 2131296261;
        public static final int str_selecteach_desc = 2131296262;
        public static final int str_selecteach_title = 2131296263;
    }

    public static final class style {
        public static final int AlmeroTheme = 2131230722;
        public static final int SkyListView_Item_Saturn = 2131230720;
        public static final int SkyListView_Radio = 2131230721;
    }

    public static final class styleable {
        public static final int[] ThemeCheckedView = {16843016};
        public static final int ThemeCheckedView_android_checkMark = 0;
    }

    public static final class xml {
        public static final int photo = 2130968576;
    }
}
