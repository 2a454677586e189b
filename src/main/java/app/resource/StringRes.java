/*
 * Gives each of 300 names, made of lowercase letters, digits and underscores, a fixed int so that
 * other code can refer to a number by name. The class has no methods, no instance fields and no
 * explicit constructor, so Java supplies a public no-argument one whose instances hold nothing.
 * Every field is a compile-time constant, so javac copies its number into each class that reads
 * it. Changing a value here therefore reaches compiled callers only after they are rebuilt, and
 * any of these constants may serve as a switch case label. The values run from 2131820544 to
 * 2131820976, a span of 433 numbers, so 133 numbers in that span belong to no field.
 */
package app.resource;

/**
 * Holds only static int constants keyed by name. Fields are declared in alphabetical order of
 * name, and their values rise strictly in that same order. So no two names share a number, and a
 * new entry's value can be checked against its neighbours. For example, deny is set to 2131820671
 * and sits between copy_toast_msg at 2131820666 and dont_have_reward at 2131820690.
 */
public final class StringRes {

    /**
     * This is the lowest value in the class. The abc_ run that starts here holds 27 fields, from
     * this line down to abc_toolbar_collapse_description. Their values step by exactly one, from
     * 2131820544 to 2131820570 (2131820544 + 26), so nothing can be inserted inside this run
     * without moving its later entries.
     */
    public static final int abc_action_bar_home_description = 2131820544;

    public static final int abc_action_bar_up_description = 2131820545;

    public static final int abc_action_menu_overflow_description = 2131820546;

    public static final int abc_action_mode_done = 2131820547;

    public static final int abc_activity_chooser_view_see_all = 2131820548;

    public static final int abc_activitychooserview_choose_application = 2131820549;

    public static final int abc_capital_off = 2131820550;

    public static final int abc_capital_on = 2131820551;

    public static final int abc_menu_alt_shortcut_label = 2131820552;

    public static final int abc_menu_ctrl_shortcut_label = 2131820553;

    public static final int abc_menu_delete_shortcut_label = 2131820554;

    public static final int abc_menu_enter_shortcut_label = 2131820555;

    public static final int abc_menu_function_shortcut_label = 2131820556;

    public static final int abc_menu_meta_shortcut_label = 2131820557;

    public static final int abc_menu_shift_shortcut_label = 2131820558;

    public static final int abc_menu_space_shortcut_label = 2131820559;

    public static final int abc_menu_sym_shortcut_label = 2131820560;

    public static final int abc_prepend_shortcut_label = 2131820561;

    public static final int abc_search_hint = 2131820562;

    public static final int abc_searchview_description_clear = 2131820563;

    public static final int abc_searchview_description_query = 2131820564;

    public static final int abc_searchview_description_search = 2131820565;

    public static final int abc_searchview_description_submit = 2131820566;

    public static final int abc_searchview_description_voice = 2131820567;

    public static final int abc_shareactionprovider_share_with = 2131820568;

    public static final int abc_shareactionprovider_share_with_application = 2131820569;

    public static final int abc_toolbar_collapse_description = 2131820570;

    /**
     * The numbers 2131820571 through 2131820574 belong to no field here. A new name that sorts
     * between abc_toolbar_collapse_description and admob_app_id can take any of those four values
     * and still keep the rising order.
     */
    public static final int admob_app_id = 2131820575;

    public static final int allow = 2131820576;

    public static final int androidx_startup = 2131820577;

    /**
     * After this value comes a gap of 20 unheld numbers, 2131820579 through 2131820598. It leaves
     * room for names that sort between app_name and appbar_scrolling_view_behavior.
     */
    public static final int app_name = 2131820578;

    /**
     * The order is by character code, and an underscore (0x5F) sorts before any lowercase letter.
     * So app_name comes before appbar_scrolling_view_behavior even though app_name is the shorter
     * word.
     */
    public static final int appbar_scrolling_view_behavior = 2131820599;

    public static final int appupdater_btn_disable = 2131820600;

    public static final int appupdater_btn_exit = 2131820601;

    public static final int appupdater_btn_update = 2131820602;

    public static final int appupdater_update_available = 2131820603;

    public static final int appupdater_update_available_description_dialog = 2131820604;

    public static final int appupdater_update_available_description_dialog_before_release_notes = 2131820605;

    public static final int appupdater_update_available_description_notification = 2131820606;

    public static final int appupdater_update_available_description_snackbar = 2131820607;

    public static final int appupdater_update_not_available = 2131820608;

    public static final int appupdater_update_not_available_description = 2131820609;

    public static final int bottom_sheet_behavior = 2131820610;

    /**
     * The underscore rule also puts bottom_sheet_behavior above this line, because its '_' is
     * compared against this name's 's' and sorts first.
     */
    public static final int bottomsheet_action_expand_halfway = 2131820611;

    /**
     * 2131820612 is skipped, so this value is two above bottomsheet_action_expand_halfway rather
     * than one.
     */
    public static final int character_counter_content_description = 2131820613;

    public static final int character_counter_overflowed_content_description = 2131820614;

    public static final int character_counter_pattern = 2131820615;

    public static final int chip_text = 2131820616;

    public static final int clear_text_end_icon_content_description = 2131820617;

    /**
     * 2131820618 is skipped before this line. The com_facebook_ run that begins here holds 23
     * fields with consecutive values, 2131820619 through 2131820641.
     */
    public static final int com_facebook_device_auth_instructions = 2131820619;

    public static final int com_facebook_image_download_unknown_error = 2131820620;

    public static final int com_facebook_internet_permission_error_message = 2131820621;

    public static final int com_facebook_internet_permission_error_title = 2131820622;

    public static final int com_facebook_like_button_liked = 2131820623;

    public static final int com_facebook_like_button_not_liked = 2131820624;

    public static final int com_facebook_loading = 2131820625;

    public static final int com_facebook_loginview_cancel_action = 2131820626;

    public static final int com_facebook_loginview_log_in_button = 2131820627;

    public static final int com_facebook_loginview_log_in_button_continue = 2131820628;

    public static final int com_facebook_loginview_log_in_button_long = 2131820629;

    public static final int com_facebook_loginview_log_out_action = 2131820630;

    public static final int com_facebook_loginview_log_out_button = 2131820631;

    public static final int com_facebook_loginview_logged_in_as = 2131820632;

    public static final int com_facebook_loginview_logged_in_using_facebook = 2131820633;

    public static final int com_facebook_send_button_text = 2131820634;

    public static final int com_facebook_share_button_text = 2131820635;

    public static final int com_facebook_smart_device_instructions = 2131820636;

    public static final int com_facebook_smart_device_instructions_or = 2131820637;

    public static final int com_facebook_smart_login_confirmation_cancel = 2131820638;

    public static final int com_facebook_smart_login_confirmation_continue_as = 2131820639;

    public static final int com_facebook_smart_login_confirmation_title = 2131820640;

    public static final int com_facebook_tooltip_default = 2131820641;

    /**
     * common_ sorts after every com_ name because the '_' of com_ sorts before the 'm' of common.
     * The common_google_play_services_ run has 15 fields, 2131820642 through 2131820656. The three
     * common_ names after it continue the count with no gap, up to 2131820659.
     */
    public static final int common_google_play_services_enable_button = 2131820642;

    public static final int common_google_play_services_enable_text = 2131820643;

    public static final int common_google_play_services_enable_title = 2131820644;

    public static final int common_google_play_services_install_button = 2131820645;

    public static final int common_google_play_services_install_text = 2131820646;

    public static final int common_google_play_services_install_title = 2131820647;

    public static final int common_google_play_services_notification_channel_name = 2131820648;

    public static final int common_google_play_services_notification_ticker = 2131820649;

    public static final int common_google_play_services_unknown_issue = 2131820650;

    public static final int common_google_play_services_unsupported_text = 2131820651;

    public static final int common_google_play_services_update_button = 2131820652;

    public static final int common_google_play_services_update_text = 2131820653;

    public static final int common_google_play_services_update_title = 2131820654;

    public static final int common_google_play_services_updating_text = 2131820655;

    public static final int common_google_play_services_wear_update_text = 2131820656;

    public static final int common_open_on_phone = 2131820657;

    public static final int common_signin_button_text = 2131820658;

    public static final int common_signin_button_text_long = 2131820659;

    public static final int consent_policy_first_part = 2131820660;

    public static final int consent_policy_second_part = 2131820661;

    public static final int consent_privacy_policy_title = 2131820662;

    public static final int consent_term_of_services_title = 2131820663;

    public static final int consent_vieweractivity_retry = 2131820664;

    /**
     * 2131820665 belongs to no field, so copy_toast_msg sits two above
     * consent_vieweractivity_retry.
     */
    public static final int copy_toast_msg = 2131820666;

    public static final int deny = 2131820671;

    public static final int dont_have_reward = 2131820690;

    /**
     * error_connect precedes error_icon_content_description because 'c' sorts before 'i'. Its
     * value, 2131820691, is one above dont_have_reward.
     */
    public static final int error_connect = 2131820691;

    public static final int error_icon_content_description = 2131820692;

    public static final int exit_text = 2131820693;

    /**
     * 2131820694 is skipped between exit_text and this field.
     */
    public static final int exposed_dropdown_menu_content_description = 2131820695;

    public static final int fab_transformation_scrim_behavior = 2131820696;

    public static final int fab_transformation_sheet_behavior = 2131820697;

    /**
     * "fab" sorts before "fac", so each fab_transformation_ name comes before this facebook_ run
     * of three fields (2131820698 through 2131820700).
     */
    public static final int facebook_app_id = 2131820698;

    public static final int facebook_authority = 2131820699;

    public static final int facebook_client_token = 2131820700;

    /**
     * 2131820701 belongs to no field, which leaves one free slot between facebook_client_token and
     * this name.
     */
    public static final int fallback_menu_item_copy_link = 2131820702;

    public static final int fallback_menu_item_open_in_browser = 2131820703;

    public static final int fallback_menu_item_share_link = 2131820704;

    public static final int fb_login_protocol_scheme = 2131820705;

    public static final int fcm_fallback_notification_channel_label = 2131820706;

    /**
     * The 15 numbers 2131820707 through 2131820721 are unheld. free_install is the next value
     * after fcm_fallback_notification_channel_label.
     */
    public static final int free_install = 2131820722;

    /**
     * This value is two above free_install, because 2131820723 is skipped. google_app_id, two
     * lines down, likewise skips 2131820725.
     */
    public static final int get_it_now = 2131820724;

    public static final int google_app_id = 2131820726;

    /**
     * Three numbers, 2131820727 through 2131820729, belong to no field before this one.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131820730;

    public static final int icon_content_description = 2131820731;

    public static final int install_app = 2131820732;

    public static final int item_view_role_description = 2131820733;

    /**
     * Nineteen unheld numbers, 2131820734 through 2131820752, precede this line. The material_ run
     * has 20 fields with consecutive values, 2131820753 through 2131820772, and
     * messenger_send_button_text then takes 2131820773 directly.
     */
    public static final int material_clock_display_divider = 2131820753;

    public static final int material_clock_toggle_content_description = 2131820754;

    public static final int material_hour_selection = 2131820755;

    public static final int material_hour_suffix = 2131820756;

    public static final int material_minute_selection = 2131820757;

    public static final int material_minute_suffix = 2131820758;

    public static final int material_motion_easing_accelerated = 2131820759;

    public static final int material_motion_easing_decelerated = 2131820760;

    public static final int material_motion_easing_emphasized = 2131820761;

    public static final int material_motion_easing_linear = 2131820762;

    public static final int material_motion_easing_standard = 2131820763;

    public static final int material_slider_range_end = 2131820764;

    public static final int material_slider_range_start = 2131820765;

    public static final int material_timepicker_am = 2131820766;

    public static final int material_timepicker_clock_mode_description = 2131820767;

    public static final int material_timepicker_hour = 2131820768;

    public static final int material_timepicker_minute = 2131820769;

    public static final int material_timepicker_pm = 2131820770;

    public static final int material_timepicker_select_time = 2131820771;

    public static final int material_timepicker_text_input_mode_description = 2131820772;

    public static final int messenger_send_button_text = 2131820773;

    /**
     * 2131820774 is skipped. mtrl_badge_, mtrl_chip_ and mtrl_exceed_ all sort before
     * mtrl_picker_, since 'b', 'c' and 'e' come before 'p'.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820775;

    public static final int mtrl_chip_close_icon_content_description = 2131820776;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131820777;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131820778;

    /**
     * The mtrl_picker_ run holds 31 fields from this line to mtrl_picker_toggle_to_year_selection.
     * Their values are 2131820779 through 2131820809 (2131820779 + 30), with none skipped.
     */
    public static final int mtrl_picker_a11y_next_month = 2131820779;

    public static final int mtrl_picker_a11y_prev_month = 2131820780;

    public static final int mtrl_picker_announce_current_selection = 2131820781;

    public static final int mtrl_picker_cancel = 2131820782;

    public static final int mtrl_picker_confirm = 2131820783;

    public static final int mtrl_picker_date_header_selected = 2131820784;

    public static final int mtrl_picker_date_header_title = 2131820785;

    public static final int mtrl_picker_date_header_unselected = 2131820786;

    /**
     * day_of_week follows the three date_header_ names because at the third letter 't' sorts
     * before 'y'.
     */
    public static final int mtrl_picker_day_of_week_column_header = 2131820787;

    public static final int mtrl_picker_invalid_format = 2131820788;

    public static final int mtrl_picker_invalid_format_example = 2131820789;

    public static final int mtrl_picker_invalid_format_use = 2131820790;

    public static final int mtrl_picker_invalid_range = 2131820791;

    public static final int mtrl_picker_navigate_to_year_description = 2131820792;

    public static final int mtrl_picker_out_of_range = 2131820793;

    public static final int mtrl_picker_range_header_only_end_selected = 2131820794;

    public static final int mtrl_picker_range_header_only_start_selected = 2131820795;

    public static final int mtrl_picker_range_header_selected = 2131820796;

    public static final int mtrl_picker_range_header_title = 2131820797;

    public static final int mtrl_picker_range_header_unselected = 2131820798;

    public static final int mtrl_picker_save = 2131820799;

    public static final int mtrl_picker_text_input_date_hint = 2131820800;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820801;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820802;

    public static final int mtrl_picker_text_input_day_abbr = 2131820803;

    public static final int mtrl_picker_text_input_month_abbr = 2131820804;

    public static final int mtrl_picker_text_input_year_abbr = 2131820805;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820806;

    public static final int mtrl_picker_toggle_to_day_selection = 2131820807;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820808;

    public static final int mtrl_picker_toggle_to_year_selection = 2131820809;

    public static final int need_internet = 2131820810;

    /**
     * need_internet holds 2131820810, and 2131820811 and 2131820812 are unheld, so notice_ads
     * jumps to 2131820813.
     */
    public static final int notice_ads = 2131820813;

    public static final int offline_notification_text = 2131820814;

    public static final int offline_notification_title = 2131820815;

    public static final int offline_opt_in_confirm = 2131820816;

    public static final int offline_opt_in_confirmation = 2131820817;

    public static final int offline_opt_in_decline = 2131820818;

    public static final int offline_opt_in_message = 2131820819;

    public static final int offline_opt_in_title = 2131820820;

    /**
     * 2131820821 is skipped between offline_opt_in_title and open_app.
     */
    public static final int open_app = 2131820822;

    public static final int password_toggle_content_description = 2131820823;

    public static final int path_password_eye = 2131820824;

    public static final int path_password_eye_mask_strike_through = 2131820825;

    public static final int path_password_eye_mask_visible = 2131820826;

    public static final int path_password_strike_through = 2131820827;

    /**
     * Four numbers, 2131820828 through 2131820831, are unheld before this line. The piscesxx_ run
     * is the largest block in the class. Its 69 fields take 2131820832 through 2131820900 in
     * order, and none is skipped.
     */
    public static final int piscesxx_app_name = 2131820832;

    public static final int piscesxx_app_name_splash = 2131820833;

    public static final int piscesxx_app_name_theme = 2131820834;

    public static final int piscesxx_base_link_app = 2131820835;

    public static final int piscesxx_bookmark = 2131820836;

    public static final int piscesxx_cancel = 2131820837;

    public static final int piscesxx_cannot_print_malformed_pdf = 2131820838;

    public static final int piscesxx_cannot_print_unknown_error = 2131820839;

    /**
     * cannot_ names come before cant_ because after the shared "can", 'n' sorts before 't'.
     */
    public static final int piscesxx_cant_print_password_protected_pdf = 2131820840;

    public static final int piscesxx_cant_share_file = 2131820841;

    public static final int piscesxx_delete = 2131820842;

    public static final int piscesxx_device_does_not_support_printing = 2131820843;

    public static final int piscesxx_email = 2131820844;

    public static final int piscesxx_enter_file_name = 2131820845;

    public static final int piscesxx_excel_tools = 2131820846;

    public static final int piscesxx_failed = 2131820847;

    public static final int piscesxx_failed_to_rename_file = 2131820848;

    public static final int piscesxx_file_empty = 2131820849;

    public static final int piscesxx_google_link = 2131820850;

    public static final int piscesxx_i_agree_and_continue = 2131820851;

    public static final int piscesxx_invalid_file_name = 2131820852;

    public static final int piscesxx_location = 2131820853;

    public static final int piscesxx_message_1 = 2131820854;

    public static final int piscesxx_message_2 = 2131820855;

    public static final int piscesxx_message_3 = 2131820856;

    public static final int piscesxx_message_4 = 2131820857;

    public static final int piscesxx_message_5 = 2131820858;

    public static final int piscesxx_no_proper_app_for_opening_text = 2131820859;

    public static final int piscesxx_ok = 2131820860;

    public static final int piscesxx_open_file = 2131820861;

    public static final int piscesxx_permanently_delete_file = 2131820862;

    public static final int piscesxx_print = 2131820863;

    public static final int piscesxx_q6 = 2131820864;

    public static final int piscesxx_q7 = 2131820865;

    public static final int piscesxx_remove = 2131820866;

    public static final int piscesxx_rename = 2131820867;

    public static final int piscesxx_rename_file = 2131820868;

    public static final int piscesxx_richads_permission_rationale_allow_sdcard_msg = 2131820869;

    public static final int piscesxx_richads_permission_rationale_allow_title = 2131820870;

    public static final int piscesxx_selected = 2131820871;

    public static final int piscesxx_share_as_picture = 2131820872;

    public static final int piscesxx_share_with = 2131820873;

    public static final int piscesxx_store_name = 2131820874;

    /**
     * store_name precedes every txt_ name since 's' sorts before 't'. The txt_ sub-run that starts
     * here ends at txt_time_sale with 2131820899.
     */
    public static final int piscesxx_txt_all_files = 2131820875;

    public static final int piscesxx_txt_bookmark = 2131820876;

    public static final int piscesxx_txt_continue = 2131820877;

    public static final int piscesxx_txt_done = 2131820878;

    public static final int piscesxx_txt_excel_reader = 2131820879;

    public static final int piscesxx_txt_feedback = 2131820880;

    public static final int piscesxx_txt_filter = 2131820881;

    public static final int piscesxx_txt_get_it = 2131820882;

    public static final int piscesxx_txt_language = 2131820883;

    public static final int piscesxx_txt_message_feed_back = 2131820884;

    public static final int piscesxx_txt_policy = 2131820885;

    public static final int piscesxx_txt_quick_discount_for_you = 2131820886;

    public static final int piscesxx_txt_search_document = 2131820887;

    public static final int piscesxx_txt_search_empty = 2131820888;

    /**
     * txt_setting comes after both txt_search_ names because "sea" sorts before "set". txt_share
     * follows it, since 'e' sorts before 'h'.
     */
    public static final int piscesxx_txt_setting = 2131820889;

    public static final int piscesxx_txt_share = 2131820890;

    public static final int piscesxx_txt_skip = 2131820891;

    public static final int piscesxx_txt_sort_by = 2131820892;

    public static final int piscesxx_txt_sort_date_ascending = 2131820893;

    public static final int piscesxx_txt_sort_date_descending = 2131820894;

    public static final int piscesxx_txt_sort_name_ascending = 2131820895;

    public static final int piscesxx_txt_sort_name_descending = 2131820896;

    public static final int piscesxx_txt_sort_size_ascending = 2131820897;

    public static final int piscesxx_txt_sort_size_descending = 2131820898;

    public static final int piscesxx_txt_time_sale = 2131820899;

    public static final int piscesxx_upper_app_name = 2131820900;

    /**
     * The powerads_ run continues directly from piscesxx_upper_app_name at 2131820900 with no
     * unheld number between them. It holds 16 fields, 2131820901 through 2131820916.
     */
    public static final int powerads_app_price = 2131820901;

    public static final int powerads_app_title = 2131820902;

    public static final int powerads_cancel = 2131820903;

    public static final int powerads_cmt_share = 2131820904;

    public static final int powerads_create_by_googleplay = 2131820905;

    public static final int powerads_exit = 2131820906;

    public static final int powerads_exit_title = 2131820907;

    public static final int powerads_expand = 2131820908;

    public static final int powerads_label = 2131820909;

    public static final int powerads_link_googleplay = 2131820910;

    public static final int powerads_loading = 2131820911;

    public static final int powerads_more = 2131820912;

    public static final int powerads_share_more = 2131820913;

    public static final int powerads_share_to = 2131820914;

    public static final int powerads_sponsored = 2131820915;

    public static final int powerads_suggest_title = 2131820916;

    /**
     * Four numbers, 2131820917 through 2131820920, belong to no field before this one.
     */
    public static final int q5 = 2131820921;

    public static final int rich_app_name = 2131820922;

    /**
     * rich_app_name sorts before the richads_ names because its '_' is compared against 'a' and
     * sorts first.
     */
    public static final int richads_permission_app_settings = 2131820923;

    public static final int richads_permission_setting_msg = 2131820924;

    public static final int richads_permission_storage = 2131820925;

    /**
     * s1 through s7 take seven consecutive values, 2131820926 through 2131820932. In character
     * order digits sort before letters, so these names come before search_menu_title, which takes
     * 2131820933.
     */
    public static final int s1 = 2131820926;

    public static final int s2 = 2131820927;

    public static final int s3 = 2131820928;

    public static final int s4 = 2131820929;

    public static final int s5 = 2131820930;

    public static final int s6 = 2131820931;

    public static final int s7 = 2131820932;

    public static final int search_menu_title = 2131820933;

    /**
     * From here the values skip one number at a time. 2131820934, 2131820936 and 2131820938 are
     * each unheld before skip_ad_text, status_bar_notification_info_overflow and suggest_app_name.
     */
    public static final int skip_ad_text = 2131820935;

    public static final int status_bar_notification_info_overflow = 2131820937;

    public static final int suggest_app_name = 2131820939;

    public static final int suggest_content = 2131820940;

    public static final int suggest_install_now = 2131820941;

    public static final int suggest_install_title = 2131820942;

    public static final int suggest_later = 2131820943;

    /**
     * 2131820944 is skipped after suggest_later.
     */
    public static final int sweetcamera_try_it_later = 2131820945;

    /**
     * Twenty-two numbers, 2131820946 through 2131820967, are unheld between
     * sweetcamera_try_it_later and this field. This is the widest gap in the class.
     */
    public static final int thanks_users = 2131820968;

    public static final int try_it_now = 2131820969;

    /**
     * Five numbers, 2131820970 through 2131820974, belong to no field between try_it_now and this
     * one.
     */
    public static final int wait_aminute = 2131820975;

    /**
     * This is the highest value, 432 above the first field. A name that sorts after welcom_back
     * must take a number above 2131820976 to keep the order. int allows up to 2147483647, which
     * leaves 15662671 values.
     */
    public static final int welcom_back = 2131820976;
}
