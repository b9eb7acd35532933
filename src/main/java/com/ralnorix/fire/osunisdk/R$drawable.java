/*
 * Maps each drawable name to a fixed int identifier through 242 public static final int constants,
 * with no methods and no instance state. Callers only read the fields, so there is nothing to set
 * up and no call order to follow. The values run without gaps from 0x7f080000 to 0x7f0800f1. Each
 * step of one follows the alphabetical order of the field names, so a name's place in this list
 * fixes its number.
 */
package com.ralnorix.fire.osunisdk;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one. An instance would carry nothing, because every field is static.
 */
public final class R$drawable {
    /**
     * Each initializer is a constant expression, so the compiler copies the number into every
     * class that reads the field. A changed value therefore reaches those callers only after they
     * are recompiled as well. This first constant holds the lowest value, 0x7f080000, which is
     * 2131230720 in decimal. Its top bit is clear, so this value and every later one here is a
     * positive int.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080000;
    public static final int abc_action_bar_item_background_material = 0x7f080001;
    public static final int abc_btn_borderless_material = 0x7f080002;
    public static final int abc_btn_check_material = 0x7f080003;
    public static final int abc_btn_check_material_anim = 0x7f080004;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080005;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080006;
    public static final int abc_btn_colored_material = 0x7f080007;
    public static final int abc_btn_default_mtrl_shape = 0x7f080008;
    public static final int abc_btn_radio_material = 0x7f080009;
    public static final int abc_btn_radio_material_anim = 0x7f08000a;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08000b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08000c;
    /**
     * Like the other numbered suffixes in this list, _00001 and _00012 are sorted as text rather
     * than as numbers. They still fall into the same one-step sequence as the plain names around
     * them.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e;
    public static final int abc_cab_background_internal_bg = 0x7f08000f;
    public static final int abc_cab_background_top_material = 0x7f080010;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080011;
    public static final int abc_control_background_material = 0x7f080012;
    public static final int abc_dialog_material_background = 0x7f080013;
    public static final int abc_edit_text_material = 0x7f080014;
    public static final int abc_ic_ab_back_material = 0x7f080015;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080016;
    public static final int abc_ic_clear_material = 0x7f080017;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080018;
    public static final int abc_ic_go_search_api_material = 0x7f080019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08001b;
    public static final int abc_ic_menu_overflow_material = 0x7f08001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_search_api_material = 0x7f080020;
    public static final int abc_ic_star_black_16dp = 0x7f080021;
    public static final int abc_ic_star_black_36dp = 0x7f080022;
    public static final int abc_ic_star_black_48dp = 0x7f080023;
    public static final int abc_ic_star_half_black_16dp = 0x7f080024;
    public static final int abc_ic_star_half_black_36dp = 0x7f080025;
    public static final int abc_ic_star_half_black_48dp = 0x7f080026;
    public static final int abc_ic_voice_search_api_material = 0x7f080027;
    public static final int abc_item_background_holo_dark = 0x7f080028;
    public static final int abc_item_background_holo_light = 0x7f080029;
    public static final int abc_list_divider_material = 0x7f08002a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002b;
    public static final int abc_list_focused_holo = 0x7f08002c;
    public static final int abc_list_longpressed_holo = 0x7f08002d;
    public static final int abc_list_pressed_holo_dark = 0x7f08002e;
    public static final int abc_list_pressed_holo_light = 0x7f08002f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080033;
    public static final int abc_list_selector_holo_dark = 0x7f080034;
    public static final int abc_list_selector_holo_light = 0x7f080035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080036;
    public static final int abc_popup_background_mtrl_mult = 0x7f080037;
    public static final int abc_ratingbar_indicator_material = 0x7f080038;
    public static final int abc_ratingbar_material = 0x7f080039;
    public static final int abc_ratingbar_small_material = 0x7f08003a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08003f;
    public static final int abc_seekbar_thumb_material = 0x7f080040;
    public static final int abc_seekbar_tick_mark_material = 0x7f080041;
    public static final int abc_seekbar_track_material = 0x7f080042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080043;
    public static final int abc_spinner_textfield_background_material = 0x7f080044;
    public static final int abc_switch_thumb_material = 0x7f080045;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080046;
    public static final int abc_tab_indicator_material = 0x7f080047;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080048;
    public static final int abc_text_cursor_material = 0x7f080049;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08004a;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08004b;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08004c;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08004d;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08004e;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f08004f;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_search_material = 0x7f080054;
    /**
     * 0x55 is 85, so the 86 entries with the abc_ prefix take every value from 0x7f080000 through
     * 0x7f080055 with none skipped.
     */
    public static final int abc_vector_test = 0x7f080055;
    /**
     * Numbering runs straight across the change of prefix. back takes 0x7f080056, one above
     * abc_vector_test, because the order is set by the names alone and not by any grouping.
     */
    public static final int back = 0x7f080056;
    /**
     * The 23 bee_ entries take 0x7f080057 through 0x7f08006d. As a check, 0x6d minus 0x57 is 22,
     * and adding one for the first entry gives 23.
     */
    public static final int bee_bg_tips = 0x7f080057;
    public static final int bee_button_normal1 = 0x7f080058;
    public static final int bee_button_normal2 = 0x7f080059;
    public static final int bee_button_normal3 = 0x7f08005a;
    public static final int bee_button_normal4 = 0x7f08005b;
    public static final int bee_coin = 0x7f08005c;
    public static final int bee_content_bottom_shape = 0x7f08005d;
    public static final int bee_icon_face = 0x7f08005e;
    public static final int bee_icon_google = 0x7f08005f;
    public static final int bee_icon_guest = 0x7f080060;
    public static final int bee_icon_user = 0x7f080061;
    public static final int bee_id = 0x7f080062;
    public static final int bee_login_pwd = 0x7f080063;
    public static final int bee_logo_1 = 0x7f080064;
    public static final int bee_mail = 0x7f080065;
    public static final int bee_normal_color = 0x7f080066;
    public static final int bee_pay_1 = 0x7f080067;
    public static final int bee_pay_2 = 0x7f080068;
    public static final int bee_pay_button_checked = 0x7f080069;
    public static final int bee_phone_num = 0x7f08006a;
    public static final int bee_tab_select = 0x7f08006b;
    public static final int bee_unchecked_press = 0x7f08006c;
    public static final int bee_verify_code = 0x7f08006d;
    /**
     * bg_square_gray sorts before big_frame_bg because the character g comes before i. Position in
     * this list is plain character order, not word order.
     */
    public static final int bg_square_gray = 0x7f08006e;
    public static final int big_frame_bg = 0x7f08006f;
    public static final int binding = 0x7f080070;
    /**
     * These eight btn_ entries, from 0x7f080071 to 0x7f080078, pair each still state with its
     * animation. Each animation entry sorts next to its state name only because of the
     * alphabetical rule.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080071;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080072;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080073;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080074;
    public static final int btn_radio_off_mtrl = 0x7f080075;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080076;
    public static final int btn_radio_on_mtrl = 0x7f080077;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080078;
    /**
     * button1_press and button2_normal sort before button_big_normal because digits come before
     * the underscore in character order. That is why the numbered names sit ahead of the
     * underscore-suffixed ones here.
     */
    public static final int button1_press = 0x7f080079;
    public static final int button2_normal = 0x7f08007a;
    public static final int button2_press = 0x7f08007b;
    public static final int button_big_normal = 0x7f08007c;
    public static final int button_big_press = 0x7f08007d;
    public static final int button_normal = 0x7f08007e;
    public static final int button_press = 0x7f08007f;
    public static final int button_small_2_normal = 0x7f080080;
    public static final int cancel = 0x7f080081;
    public static final int change_pwd_bt_label = 0x7f080082;
    public static final int check_small = 0x7f080083;
    public static final int check_small_checked = 0x7f080084;
    public static final int checkbox = 0x7f080085;
    public static final int checkbox_hidpwd = 0x7f080086;
    public static final int checkbox_showpwd = 0x7f080087;
    public static final int choose = 0x7f080088;
    public static final int clear_button = 0x7f080089;
    public static final int close = 0x7f08008a;
    /**
     * The 19 entries prefixed com_facebook_ take 0x7f08008b through 0x7f08009d. That is 0x9d minus
     * 0x8b, which is 18, plus one.
     */
    public static final int com_facebook_auth_dialog_background = 0x7f08008b;
    public static final int com_facebook_auth_dialog_cancel_background = 0x7f08008c;
    public static final int com_facebook_auth_dialog_header_background = 0x7f08008d;
    public static final int com_facebook_button_background = 0x7f08008e;
    public static final int com_facebook_button_icon = 0x7f08008f;
    public static final int com_facebook_button_like_background = 0x7f080090;
    public static final int com_facebook_button_like_icon_selected = 0x7f080091;
    public static final int com_facebook_close = 0x7f080092;
    public static final int com_facebook_favicon_blue = 0x7f080093;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f080094;
    public static final int com_facebook_profile_picture_blank_square = 0x7f080095;
    public static final int com_facebook_tooltip_black_background = 0x7f080096;
    public static final int com_facebook_tooltip_black_bottomnub = 0x7f080097;
    public static final int com_facebook_tooltip_black_topnub = 0x7f080098;
    public static final int com_facebook_tooltip_black_xout = 0x7f080099;
    public static final int com_facebook_tooltip_blue_background = 0x7f08009a;
    public static final int com_facebook_tooltip_blue_bottomnub = 0x7f08009b;
    public static final int com_facebook_tooltip_blue_topnub = 0x7f08009c;
    public static final int com_facebook_tooltip_blue_xout = 0x7f08009d;
    /**
     * common_full_open_on_phone sorts before the common_google_ names because f comes before g. So
     * it takes 0x7f08009e, just ahead of that block.
     */
    public static final int common_full_open_on_phone = 0x7f08009e;
    /**
     * The 18 common_google_signin_btn_ entries take 0x7f08009f through 0x7f0800b0. Within them,
     * each icon or text variant lists its plain, focused, normal and normal_background forms,
     * following the alphabetical rule.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f08009f;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800a0;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800a1;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800a2;
    public static final int common_google_signin_btn_icon_disabled = 0x7f0800a3;
    public static final int common_google_signin_btn_icon_light = 0x7f0800a4;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800a5;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800a6;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800a7;
    public static final int common_google_signin_btn_text_dark = 0x7f0800a8;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800a9;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800aa;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800ab;
    public static final int common_google_signin_btn_text_disabled = 0x7f0800ac;
    public static final int common_google_signin_btn_text_light = 0x7f0800ad;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800ae;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800af;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800b0;
    public static final int defence = 0x7f0800b1;
    public static final int drop_down = 0x7f0800b2;
    public static final int float_bar_split = 0x7f0800b3;
    public static final int float_logout = 0x7f0800b4;
    public static final int floatbar_bg = 0x7f0800b5;
    public static final int floatbar_icon = 0x7f0800b6;
    public static final int get_verify_code = 0x7f0800b7;
    /**
     * The two googleg_ entries at 0x7f0800b8 and 0x7f0800b9 sort after the common_ and float
     * names. That is why they sit apart from the sign-in button group above.
     */
    public static final int googleg_disabled_color_18 = 0x7f0800b8;
    public static final int googleg_standard_color_18 = 0x7f0800b9;
    public static final int grey_bg = 0x7f0800ba;
    public static final int hide = 0x7f0800bb;
    public static final int ic_close = 0x7f0800bc;
    public static final int ic_launcher = 0x7f0800bd;
    public static final int icon_search = 0x7f0800be;
    public static final int input_bg = 0x7f0800bf;
    public static final int input_big = 0x7f0800c0;
    public static final int input_middle = 0x7f0800c1;
    public static final int input_small = 0x7f0800c2;
    public static final int line_h = 0x7f0800c3;
    public static final int line_v = 0x7f0800c4;
    public static final int loading = 0x7f0800c5;
    public static final int loading_dialog_bg = 0x7f0800c6;
    public static final int loading_dialog_dark_bg = 0x7f0800c7;
    public static final int loading_dialog_icon = 0x7f0800c8;
    public static final int login_bg_shape = 0x7f0800c9;
    public static final int login_bt_label = 0x7f0800ca;
    public static final int login_button_drawable = 0x7f0800cb;
    public static final int login_listview_item_drawable = 0x7f0800cc;
    public static final int money = 0x7f0800cd;
    /**
     * The 11 notification_ entries take 0x7f0800ce through 0x7f0800d8.
     * notify_panel_notification_icon_bg sorts after all of them, because the f in notify comes
     * after the c in notification.
     */
    public static final int notification_action_background = 0x7f0800ce;
    public static final int notification_bg = 0x7f0800cf;
    public static final int notification_bg_low = 0x7f0800d0;
    public static final int notification_bg_low_normal = 0x7f0800d1;
    public static final int notification_bg_low_pressed = 0x7f0800d2;
    public static final int notification_bg_normal = 0x7f0800d3;
    public static final int notification_bg_normal_pressed = 0x7f0800d4;
    public static final int notification_icon_background = 0x7f0800d5;
    public static final int notification_template_icon_bg = 0x7f0800d6;
    public static final int notification_template_icon_low_bg = 0x7f0800d7;
    public static final int notification_tile_bg = 0x7f0800d8;
    public static final int notify_panel_notification_icon_bg = 0x7f0800d9;
    /**
     * Names beginning with pay_ and register_ continue the same one-step sequence. So any two
     * fields here differ in value, and all of them can serve as separate case labels of one
     * switch.
     */
    public static final int pay_button_drawable = 0x7f0800da;
    public static final int pay_not_finished = 0x7f0800db;
    public static final int pay_radio_button = 0x7f0800dc;
    public static final int recharge_center = 0x7f0800dd;
    public static final int register_bg_shape = 0x7f0800de;
    public static final int register_bt_label = 0x7f0800df;
    public static final int register_button = 0x7f0800e0;
    public static final int register_button_drawable = 0x7f0800e1;
    public static final int register_button_label = 0x7f0800e2;
    public static final int register_button_label_upgrade = 0x7f0800e3;
    public static final int register_checkbox_drawable = 0x7f0800e4;
    public static final int register_tab_button_normal = 0x7f0800e5;
    public static final int register_tab_button_press = 0x7f0800e6;
    public static final int security = 0x7f0800e7;
    public static final int security_button_drawable = 0x7f0800e8;
    public static final int service = 0x7f0800e9;
    public static final int showpwd_checkbox_drawable = 0x7f0800ea;
    public static final int title_bg = 0x7f0800eb;
    public static final int title_bg_shape = 0x7f0800ec;
    public static final int title_big_bg = 0x7f0800ed;
    public static final int title_logout = 0x7f0800ee;
    /**
     * The dark and light tooltip frames take adjacent values, 0x7f0800ef and 0x7f0800f0, because
     * their names differ only in the last word.
     */
    public static final int tooltip_frame_dark = 0x7f0800ef;
    public static final int tooltip_frame_light = 0x7f0800f0;
    /**
     * This last entry holds 0x7f0800f1. 0xf1 is 241 and the count starts at 0x7f080000, so the
     * class holds 242 constants. While the sequence has no gaps, a value minus 0x7f080000 gives
     * the position of its name in this list: for example, bee_coin at 0x7f08005c is at position
     * 92.
     */
    public static final int whole_frame_bg = 0x7f0800f1;
}
