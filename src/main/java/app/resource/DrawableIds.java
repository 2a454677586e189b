package app.resource;

/**
 * Holds int identifiers keyed by name. Fields are ordered by name and their values rise strictly
 * in that order, so no two fields share a value. The static block below keeps this order for the
 * five fields it assigns.
 */
public final class DrawableIds {
    /**
     * A field with a constant initializer, like this one, is copied into every class that reads it
     * at compile time. Changing its value therefore has no effect on those readers until they are
     * recompiled.
     */
    public static final int a0b = 2131230742;
    /**
     * Neighbouring entries often differ by one, e.g. a0b is 2131230742 and a0b_press 2131230743.
     * That is not a rule, so never derive one value by adding an offset to another.
     */
    public static final int a0b_press = 2131230743;
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230744;
    public static final int abc_action_bar_item_background_material = 2131230745;
    public static final int abc_btn_borderless_material = 2131230746;
    public static final int abc_btn_check_material = 2131230747;
    public static final int abc_btn_check_material_anim = 2131230748;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230749;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230750;
    public static final int abc_btn_colored_material = 2131230751;
    public static final int abc_btn_default_mtrl_shape = 2131230752;
    public static final int abc_btn_radio_material = 2131230753;
    public static final int abc_btn_radio_material_anim = 2131230754;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230755;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230756;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230757;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230758;
    public static final int abc_cab_background_internal_bg = 2131230759;
    public static final int abc_cab_background_top_material = 2131230760;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230761;
    public static final int abc_control_background_material = 2131230762;
    public static final int abc_dialog_material_background = 2131230763;
    public static final int abc_edit_text_material = 2131230764;
    public static final int abc_ic_ab_back_material = 2131230765;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230766;
    public static final int abc_ic_clear_material = 2131230767;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230768;
    public static final int abc_ic_go_search_api_material = 2131230769;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230770;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230771;
    public static final int abc_ic_menu_overflow_material = 2131230772;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230773;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230774;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230775;
    public static final int abc_ic_search_api_material = 2131230776;
    public static final int abc_ic_voice_search_api_material = 2131230777;
    public static final int abc_item_background_holo_dark = 2131230778;
    public static final int abc_item_background_holo_light = 2131230779;
    public static final int abc_list_divider_material = 2131230780;
    public static final int abc_list_divider_mtrl_alpha = 2131230781;
    public static final int abc_list_focused_holo = 2131230782;
    public static final int abc_list_longpressed_holo = 2131230783;
    public static final int abc_list_pressed_holo_dark = 2131230784;
    public static final int abc_list_pressed_holo_light = 2131230785;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230786;
    public static final int abc_list_selector_background_transition_holo_light = 2131230787;
    public static final int abc_list_selector_disabled_holo_dark = 2131230788;
    public static final int abc_list_selector_disabled_holo_light = 2131230789;
    public static final int abc_list_selector_holo_dark = 2131230790;
    public static final int abc_list_selector_holo_light = 2131230791;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230792;
    public static final int abc_popup_background_mtrl_mult = 2131230793;
    public static final int abc_ratingbar_indicator_material = 2131230794;
    public static final int abc_ratingbar_material = 2131230795;
    public static final int abc_ratingbar_small_material = 2131230796;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230797;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230798;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230799;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230800;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230801;
    public static final int abc_seekbar_thumb_material = 2131230802;
    public static final int abc_seekbar_tick_mark_material = 2131230803;
    public static final int abc_seekbar_track_material = 2131230804;
    public static final int abc_spinner_mtrl_am_alpha = 2131230805;
    public static final int abc_spinner_textfield_background_material = 2131230806;
    public static final int abc_star_black_48dp = 2131230807;
    public static final int abc_star_half_black_48dp = 2131230808;
    public static final int abc_switch_thumb_material = 2131230809;
    public static final int abc_switch_track_mtrl_alpha = 2131230810;
    public static final int abc_tab_indicator_material = 2131230811;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230812;
    public static final int abc_text_cursor_material = 2131230813;
    public static final int abc_text_select_handle_left_mtrl = 2131230814;
    public static final int abc_text_select_handle_middle_mtrl = 2131230815;
    public static final int abc_text_select_handle_right_mtrl = 2131230816;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230817;
    public static final int abc_textfield_default_mtrl_alpha = 2131230818;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230819;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230820;
    public static final int abc_textfield_search_material = 2131230821;
    public static final int abc_vector_test = 2131230822;
    public static final int ad_label = 2131230823;
    public static final int admob_close_button_black_circle_white_cross = 2131230824;
    public static final int admob_close_button_white_circle_black_cross = 2131230825;
    /**
     * The values jump here from 2131230825 above to 2131230853. No field in this class holds any
     * of the 27 numbers in between.
     */
    public static final int avd_hide_password = 2131230853;
    public static final int avd_show_password = 2131230854;
    /**
     * Declared without a value and assigned in the static block. That makes it not a compile-time
     * constant. Readers fetch it at run time instead of inlining it, and it cannot be used as a
     * switch case label.
     */
    public static final int bg_native_premium;
    public static final int btn_checkbox_checked_mtrl = 2131230861;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230862;
    public static final int btn_checkbox_unchecked_mtrl = 2131230863;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230864;
    public static final int btn_radio_off_mtrl = 2131230865;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230866;
    public static final int btn_radio_on_mtrl = 2131230867;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230868;
    public static final int com_facebook_auth_dialog_background = 2131230870;
    public static final int com_facebook_auth_dialog_cancel_background = 2131230871;
    public static final int com_facebook_auth_dialog_header_background = 2131230872;
    public static final int com_facebook_button_background = 2131230873;
    public static final int com_facebook_button_icon = 2131230874;
    public static final int com_facebook_button_like_background = 2131230875;
    public static final int com_facebook_button_like_icon_selected = 2131230876;
    public static final int com_facebook_button_send_background = 2131230877;
    public static final int com_facebook_button_send_icon_blue = 2131230878;
    public static final int com_facebook_button_send_icon_white = 2131230879;
    public static final int com_facebook_close = 2131230880;
    public static final int com_facebook_favicon_blue = 2131230881;
    public static final int com_facebook_profile_picture_blank_portrait = 2131230882;
    public static final int com_facebook_profile_picture_blank_square = 2131230883;
    public static final int com_facebook_send_button_icon = 2131230884;
    public static final int com_facebook_tooltip_black_background = 2131230885;
    public static final int com_facebook_tooltip_black_bottomnub = 2131230886;
    public static final int com_facebook_tooltip_black_topnub = 2131230887;
    public static final int com_facebook_tooltip_black_xout = 2131230888;
    public static final int com_facebook_tooltip_blue_background = 2131230889;
    public static final int com_facebook_tooltip_blue_bottomnub = 2131230890;
    public static final int com_facebook_tooltip_blue_topnub = 2131230891;
    public static final int com_facebook_tooltip_blue_xout = 2131230892;
    public static final int common_full_open_on_phone = 2131230893;
    public static final int common_google_signin_btn_icon_dark = 2131230894;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230895;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230896;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230897;
    public static final int common_google_signin_btn_icon_disabled = 2131230898;
    public static final int common_google_signin_btn_icon_light = 2131230899;
    public static final int common_google_signin_btn_icon_light_focused = 2131230900;
    public static final int common_google_signin_btn_icon_light_normal = 2131230901;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230902;
    public static final int common_google_signin_btn_text_dark = 2131230903;
    public static final int common_google_signin_btn_text_dark_focused = 2131230904;
    public static final int common_google_signin_btn_text_dark_normal = 2131230905;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230906;
    public static final int common_google_signin_btn_text_disabled = 2131230907;
    public static final int common_google_signin_btn_text_light = 2131230908;
    public static final int common_google_signin_btn_text_light_focused = 2131230909;
    public static final int common_google_signin_btn_text_light_normal = 2131230910;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230911;
    public static final int design_fab_background = 2131230912;
    public static final int design_ic_visibility = 2131230913;
    public static final int design_ic_visibility_off = 2131230914;
    public static final int design_password_eye = 2131230915;
    public static final int design_snackbar_background = 2131230916;
    public static final int googleg_disabled_color_18 = 2131230973;
    public static final int googleg_standard_color_18 = 2131230974;
    public static final int ic_clock_black_24dp = 2131230977;
    public static final int ic_keyboard_black_24dp = 2131230982;
    public static final int ic_launcher_splash = 2131230983;
    public static final int ic_mtrl_checked_circle = 2131230985;
    public static final int ic_mtrl_chip_checked_black = 2131230986;
    public static final int ic_mtrl_chip_checked_circle = 2131230987;
    public static final int ic_mtrl_chip_close_circle = 2131230988;
    public static final int ic_transparent_pattern = 2131230998;
    public static final int makeup_pro = 2131231002;
    /**
     * Also assigned in the static block. Its value, 2131231003, sits between makeup_pro
     * (2131231002) and material_btn_skip (2131231004), which keeps the ascending order.
     */
    public static final int material_btn_cta;
    public static final int material_btn_skip = 2131231004;
    public static final int material_btn_wall = 2131231005;
    public static final int material_cursor_drawable = 2131231006;
    public static final int material_ex_btn_common = 2131231007;
    public static final int material_ex_item_selector = 2131231008;
    public static final int material_ic_calendar_black_24dp = 2131231009;
    public static final int material_ic_clear_black_24dp = 2131231010;
    public static final int material_ic_edit_black_24dp = 2131231011;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231012;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231013;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231014;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231015;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231016;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231017;
    public static final int material_icon_download = 2131231018;
    public static final int material_selector_dialog_cta = 2131231019;
    public static final int messenger_bubble_large_blue = 2131231020;
    public static final int messenger_bubble_large_white = 2131231021;
    public static final int messenger_bubble_small_blue = 2131231022;
    public static final int messenger_bubble_small_white = 2131231023;
    public static final int messenger_button_blue_bg_round = 2131231024;
    public static final int messenger_button_blue_bg_selector = 2131231025;
    public static final int messenger_button_send_round_shadow = 2131231026;
    public static final int messenger_button_white_bg_round = 2131231027;
    public static final int messenger_button_white_bg_selector = 2131231028;
    public static final int mtrl_dialog_background = 2131231029;
    public static final int mtrl_dropdown_arrow = 2131231030;
    public static final int mtrl_ic_arrow_drop_down = 2131231031;
    public static final int mtrl_ic_arrow_drop_up = 2131231032;
    public static final int mtrl_ic_cancel = 2131231033;
    public static final int mtrl_ic_error = 2131231034;
    public static final int mtrl_navigation_bar_item_background = 2131231035;
    public static final int mtrl_popupmenu_background = 2131231036;
    public static final int mtrl_popupmenu_background_dark = 2131231037;
    public static final int mtrl_tabs_default_indicator = 2131231038;
    public static final int navigation_empty_icon = 2131231039;
    public static final int notification_action_background = 2131231040;
    public static final int notification_bg = 2131231041;
    public static final int notification_bg_low = 2131231042;
    public static final int notification_bg_low_normal = 2131231043;
    public static final int notification_bg_low_pressed = 2131231044;
    public static final int notification_bg_normal = 2131231045;
    public static final int notification_bg_normal_pressed = 2131231046;
    public static final int notification_icon_background = 2131231047;
    public static final int notification_template_icon_bg = 2131231048;
    public static final int notification_template_icon_low_bg = 2131231049;
    public static final int notification_tile_bg = 2131231050;
    public static final int notify_panel_notification_icon_bg = 2131231051;
    public static final int pibs_ic_toolbar_back = 2131231052;
    public static final int pibs_ic_toolbar_read_all = 2131231053;
    public static final int piscesxx_bg_accept_policy = 2131231054;
    public static final int piscesxx_bg_bottom_main = 2131231055;
    public static final int piscesxx_bg_btn_dialog_cancel = 2131231057;
    public static final int piscesxx_bg_btn_dialog_ok = 2131231058;
    public static final int piscesxx_bg_btn_white = 2131231060;
    public static final int piscesxx_bg_excel_item = 2131231062;
    public static final int piscesxx_bg_main_top = 2131231064;
    public static final int piscesxx_bg_search_view = 2131231065;
    public static final int piscesxx_bg_setting = 2131231066;
    public static final int piscesxx_bg_splash = 2131231067;
    public static final int piscesxx_bg_tab_pager_main = 2131231068;
    public static final int piscesxx_bg_tablayout_main = 2131231069;
    public static final int piscesxx_ic_action_delete = 2131231073;
    public static final int piscesxx_ic_action_location = 2131231074;
    public static final int piscesxx_ic_action_print = 2131231075;
    public static final int piscesxx_ic_action_rename = 2131231076;
    public static final int piscesxx_ic_all_file_tab = 2131231078;
    public static final int piscesxx_ic_back = 2131231079;
    public static final int piscesxx_ic_back_setting = 2131231080;
    public static final int piscesxx_ic_background_tab = 2131231081;
    public static final int piscesxx_ic_background_tab_select = 2131231082;
    public static final int piscesxx_ic_background_tab_unselect = 2131231083;
    public static final int piscesxx_ic_excel_item_default = 2131231085;
    public static final int piscesxx_ic_excel_item_delete = 2131231086;
    public static final int piscesxx_ic_excel_item_edit = 2131231087;
    public static final int piscesxx_ic_excel_item_share = 2131231088;
    public static final int piscesxx_ic_excel_item_star_selected = 2131231089;
    public static final int piscesxx_ic_excel_item_star_unselect = 2131231090;
    public static final int piscesxx_ic_favorite_tab = 2131231091;
    public static final int piscesxx_ic_file_empty = 2131231092;
    public static final int piscesxx_ic_highlight_selected = 2131231094;
    public static final int piscesxx_ic_highlight_unselect = 2131231095;
    public static final int piscesxx_ic_main_all_file = 2131231096;
    public static final int piscesxx_ic_main_all_file_unselect = 2131231097;
    public static final int piscesxx_ic_main_favorite = 2131231098;
    public static final int piscesxx_ic_main_favorite_unselect = 2131231099;
    public static final int piscesxx_ic_main_highlight = 2131231100;
    public static final int piscesxx_ic_search_main = 2131231102;
    public static final int piscesxx_ic_setting_feedback = 2131231103;
    public static final int piscesxx_ic_setting_language = 2131231104;
    public static final int piscesxx_ic_setting_logo = 2131231105;
    public static final int piscesxx_ic_setting_policy = 2131231106;
    public static final int piscesxx_ic_setting_share = 2131231107;
    public static final int piscesxx_ic_setting_tab = 2131231108;
    public static final int piscesxx_ic_share_image = 2131231109;
    public static final int piscesxx_ic_sort_main = 2131231110;
    public static final int piscesxx_main_ic_setting = 2131231115;
    public static final int piscesxx_main_ic_setting_unselect = 2131231116;
    public static final int powerads_icon_close = 2131231131;
    public static final int powerads_rate = 2131231132;
    public static final int powerads_show_more = 2131231133;
    public static final int powerads_top_sug = 2131231134;
    public static final int prepare_load = 2131231138;
    public static final int rich_banner_bg = 2131231139;
    /**
     * This and the next two fields are likewise assigned in the static block. They get 2131231140
     * through 2131231142, directly after rich_banner_bg at 2131231139.
     */
    public static final int rich_icon_default;
    public static final int rich_rect_banner;
    public static final int rich_smart_banner;
    public static final int sweetcamera_btn_bg_dialog = 2131231159;
    public static final int sweetcamera_btn_border = 2131231160;
    public static final int sweetcamera_btn_simple_bg_dialog = 2131231161;
    public static final int sweetcamera_fbads_border = 2131231162;
    public static final int sweetcamera_trang_alpha = 2131231163;
    public static final int sweetcamera_transparent_pattern = 2131231164;
    public static final int test_custom_background = 2131231195;
    public static final int tooltip_frame_dark = 2131231197;
    public static final int tooltip_frame_light = 2131231198;
    public static final int update_dialog_skin = 2131231199;
    public static final int update_icon_unlock = 2131231200;

    static {
        // Runs once, when the class is initialized. Reading an inlined constant from another class
        // does not initialize this class. These five fields get their values only when the class
        // is first initialized, for example on the first read of one of them.
        bg_native_premium = 2131230856;
        material_btn_cta = 2131231003;
        rich_icon_default = 2131231140;
        rich_rect_banner = 2131231141;
        rich_smart_banner = 2131231142;
    }
}
