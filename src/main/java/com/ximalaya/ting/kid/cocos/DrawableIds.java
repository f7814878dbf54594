/*
 * Defines a flat table of named int values for drawables, all public static final, so they can be
 * referred to by name instead of by raw number. Most fields carry their value in the declaration,
 * which makes them compile-time constants that the compiler copies into every class that reads
 * them. Twelve are blank finals that get their value once, in the static block at the end. Reading
 * one of those is an ordinary static read that loads and initializes this class. Each value
 * appears only once, and the values rise in declaration order with gaps between groups.
 */
package com.ximalaya.ting.kid.cocos;

/**
 * The class is final and has only static members. An inline value is copied into callers at
 * compile time, so after editing one of those numbers, every class that reads it must be
 * recompiled or it keeps the old number.
 */
public final class DrawableIds {
    /**
     * The abc_ names form one unbroken run from 2131230810 to 2131230888: 79 names over 2131230888
     * - 2131230810 + 1 = 79 values. A new name inserted here has no free value between its
     * neighbours.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230810;
    public static final int abc_action_bar_item_background_material = 2131230811;
    public static final int abc_btn_borderless_material = 2131230812;
    public static final int abc_btn_check_material = 2131230813;
    public static final int abc_btn_check_material_anim = 2131230814;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230815;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230816;
    public static final int abc_btn_colored_material = 2131230817;
    public static final int abc_btn_default_mtrl_shape = 2131230818;
    public static final int abc_btn_radio_material = 2131230819;
    public static final int abc_btn_radio_material_anim = 2131230820;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230821;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230822;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230823;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230824;
    public static final int abc_cab_background_internal_bg = 2131230825;
    public static final int abc_cab_background_top_material = 2131230826;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230827;
    public static final int abc_control_background_material = 2131230828;
    public static final int abc_dialog_material_background = 2131230829;
    public static final int abc_edit_text_material = 2131230830;
    public static final int abc_ic_ab_back_material = 2131230831;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230832;
    public static final int abc_ic_clear_material = 2131230833;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230834;
    public static final int abc_ic_go_search_api_material = 2131230835;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230836;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230837;
    public static final int abc_ic_menu_overflow_material = 2131230838;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230839;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230840;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230841;
    public static final int abc_ic_search_api_material = 2131230842;
    public static final int abc_ic_voice_search_api_material = 2131230843;
    public static final int abc_item_background_holo_dark = 2131230844;
    public static final int abc_item_background_holo_light = 2131230845;
    public static final int abc_list_divider_material = 2131230846;
    public static final int abc_list_divider_mtrl_alpha = 2131230847;
    public static final int abc_list_focused_holo = 2131230848;
    public static final int abc_list_longpressed_holo = 2131230849;
    public static final int abc_list_pressed_holo_dark = 2131230850;
    public static final int abc_list_pressed_holo_light = 2131230851;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230852;
    public static final int abc_list_selector_background_transition_holo_light = 2131230853;
    public static final int abc_list_selector_disabled_holo_dark = 2131230854;
    public static final int abc_list_selector_disabled_holo_light = 2131230855;
    public static final int abc_list_selector_holo_dark = 2131230856;
    public static final int abc_list_selector_holo_light = 2131230857;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230858;
    public static final int abc_popup_background_mtrl_mult = 2131230859;
    public static final int abc_ratingbar_indicator_material = 2131230860;
    public static final int abc_ratingbar_material = 2131230861;
    public static final int abc_ratingbar_small_material = 2131230862;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230863;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230864;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230865;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230866;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230867;
    public static final int abc_seekbar_thumb_material = 2131230868;
    public static final int abc_seekbar_tick_mark_material = 2131230869;
    public static final int abc_seekbar_track_material = 2131230870;
    public static final int abc_spinner_mtrl_am_alpha = 2131230871;
    public static final int abc_spinner_textfield_background_material = 2131230872;
    public static final int abc_star_black_48dp = 2131230873;
    public static final int abc_star_half_black_48dp = 2131230874;
    public static final int abc_switch_thumb_material = 2131230875;
    public static final int abc_switch_track_mtrl_alpha = 2131230876;
    public static final int abc_tab_indicator_material = 2131230877;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230878;
    public static final int abc_text_cursor_material = 2131230879;
    public static final int abc_text_select_handle_left_mtrl = 2131230880;
    public static final int abc_text_select_handle_middle_mtrl = 2131230881;
    public static final int abc_text_select_handle_right_mtrl = 2131230882;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230883;
    public static final int abc_textfield_default_mtrl_alpha = 2131230884;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230885;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230886;
    public static final int abc_textfield_search_material = 2131230887;
    public static final int abc_vector_test = 2131230888;
    /**
     * The step from the last abc_ value, 2131230888, to 2131231035 is 147, so this pair starts
     * well past the run above while still keeping the ascending order.
     */
    public static final int avd_hide_password = 2131231035;
    public static final int avd_show_password = 2131231036;
    /**
     * bg_button_disable and bg_button_disabled are separate fields with consecutive values
     * 2131231259 and 2131231260, so they are not interchangeable. The group skips 2131231263 and
     * 2131231264 before bg_cocos_loading.
     */
    public static final int bg_button = 2131231258;
    public static final int bg_button_disable = 2131231259;
    public static final int bg_button_disabled = 2131231260;
    public static final int bg_button_normal = 2131231261;
    public static final int bg_button_normal_able = 2131231262;
    public static final int bg_cocos_loading = 2131231265;
    public static final int bg_cocos_loading_quit = 2131231266;
    public static final int bg_cocos_loading_retry = 2131231267;
    public static final int bg_loading_view = 2131231282;
    public static final int bg_place_holder = 2131231285;
    public static final int bg_popup_window = 2131231286;
    public static final int bg_popup_window_r16 = 2131231287;
    /**
     * A blank final: Java requires exactly one assignment before the static initializer ends, and
     * the static block provides it. Dropping that assignment, or adding a second one, is a compile
     * error. Its value 2131231761 sits between bg_popup_window_r16 (2131231287) and
     * btn_checkbox_checked_mtrl (2131231767).
     */
    public static final int bookmenu_bg;
    /**
     * The btn_ values run from 2131231767 to 2131231775 and leave out 2131231771, between
     * btn_checkbox_unchecked_to_checked_mtrl_animation and btn_radio_off_mtrl.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231767;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231768;
    public static final int btn_checkbox_unchecked_mtrl = 2131231769;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231770;
    public static final int btn_radio_off_mtrl = 2131231772;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231773;
    public static final int btn_radio_on_mtrl = 2131231774;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231775;
    /**
     * The six camera_ names take the consecutive values 2131231782 to 2131231787.
     */
    public static final int camera_crop_next_step = 2131231782;
    public static final int camera_icon_album = 2131231783;
    public static final int camera_icon_back = 2131231784;
    public static final int camera_icon_change = 2131231785;
    public static final int camera_icon_take_picture = 2131231786;
    public static final int camera_take_picture_again = 2131231787;
    /**
     * The cocos_ run mixes inline and static-block values: 2131231790, 2131231791, 2131231792 are
     * inline; 2131231793 is set in the static block; 2131231794 and 2131231795 are inline;
     * 2131231796, 2131231799 and 2131231809 are set in the static block. The value order still
     * follows the name order.
     */
    public static final int cocos_art_loading_qiqi = 2131231790;
    public static final int cocos_camera_bg = 2131231791;
    public static final int cocos_common_bg = 2131231792;
    /**
     * This field has no initializer, so it is not a constant expression. It cannot serve as a
     * switch case label or an annotation element. A case using cocos_eng_loading_background
     * compiles, while one using this field does not.
     */
    public static final int cocos_eng_launch_overlay_background;
    public static final int cocos_eng_loading_background = 2131231794;
    public static final int cocos_fast_read_bg = 2131231795;
    /**
     * This field and the two below it are also set in the static block. Their values, 2131231796,
     * 2131231799 and 2131231809, leave gaps that the inline cocos_fast_read_bg (2131231795) does
     * not fill.
     */
    public static final int cocos_fast_read_start_bg;
    public static final int cocos_loading_fast_read_bg;
    public static final int cocos_start_background;
    public static final int design_fab_background = 2131231867;
    public static final int design_ic_visibility = 2131231868;
    public static final int design_ic_visibility_off = 2131231869;
    public static final int design_password_eye = 2131231870;
    public static final int design_snackbar_background = 2131231871;
    public static final int dialog_backgroud = 2131231872;
    public static final int dialog_backgroud_drawable = 2131231873;
    public static final int dialog_permission_ic_calendar = 2131231877;
    /**
     * The dialog_permission_ names take five consecutive values from 2131231877 to 2131231881.
     * Inline and static-block assignment alternate: calendar, close and shape_drawable are inline,
     * while camera (2131231878) and voice (2131231880) come from the static block.
     */
    public static final int dialog_permission_ic_camera;
    public static final int dialog_permission_ic_close = 2131231879;
    public static final int dialog_permission_ic_voice;
    public static final int dialog_permission_shape_drawable = 2131231881;
    /**
     * eng_bg is set to 2131231888 in the static block, one below exo_controls_fastforward at
     * 2131231889.
     */
    public static final int eng_bg;
    /**
     * The exo_ names fill 79 consecutive values, 2131231889 through 2131231967, matching their 79
     * declarations. The same action appears under several prefixes, each with its own value. For
     * play: exo_controls_play 2131231894, exo_icon_play 2131231927, exo_notification_play
     * 2131231940 and exo_styled_controls_play 2131231955.
     */
    public static final int exo_controls_fastforward = 2131231889;
    public static final int exo_controls_fullscreen_enter = 2131231890;
    public static final int exo_controls_fullscreen_exit = 2131231891;
    public static final int exo_controls_next = 2131231892;
    public static final int exo_controls_pause = 2131231893;
    public static final int exo_controls_play = 2131231894;
    public static final int exo_controls_previous = 2131231895;
    public static final int exo_controls_repeat_all = 2131231896;
    public static final int exo_controls_repeat_off = 2131231897;
    public static final int exo_controls_repeat_one = 2131231898;
    public static final int exo_controls_rewind = 2131231899;
    public static final int exo_controls_shuffle_off = 2131231900;
    public static final int exo_controls_shuffle_on = 2131231901;
    public static final int exo_controls_vr = 2131231902;
    public static final int exo_edit_mode_logo = 2131231903;
    public static final int exo_ic_audiotrack = 2131231904;
    public static final int exo_ic_check = 2131231905;
    public static final int exo_ic_chevron_left = 2131231906;
    public static final int exo_ic_chevron_right = 2131231907;
    public static final int exo_ic_default_album_image = 2131231908;
    public static final int exo_ic_forward = 2131231909;
    public static final int exo_ic_fullscreen_enter = 2131231910;
    public static final int exo_ic_fullscreen_exit = 2131231911;
    public static final int exo_ic_pause_circle_filled = 2131231912;
    public static final int exo_ic_play_circle_filled = 2131231913;
    public static final int exo_ic_rewind = 2131231914;
    public static final int exo_ic_settings = 2131231915;
    public static final int exo_ic_skip_next = 2131231916;
    public static final int exo_ic_skip_previous = 2131231917;
    public static final int exo_ic_speed = 2131231918;
    public static final int exo_ic_subtitle_off = 2131231919;
    public static final int exo_ic_subtitle_on = 2131231920;
    public static final int exo_icon_circular_play = 2131231921;
    public static final int exo_icon_fastforward = 2131231922;
    public static final int exo_icon_fullscreen_enter = 2131231923;
    public static final int exo_icon_fullscreen_exit = 2131231924;
    public static final int exo_icon_next = 2131231925;
    public static final int exo_icon_pause = 2131231926;
    public static final int exo_icon_play = 2131231927;
    public static final int exo_icon_previous = 2131231928;
    public static final int exo_icon_repeat_all = 2131231929;
    public static final int exo_icon_repeat_off = 2131231930;
    public static final int exo_icon_repeat_one = 2131231931;
    public static final int exo_icon_rewind = 2131231932;
    public static final int exo_icon_shuffle_off = 2131231933;
    public static final int exo_icon_shuffle_on = 2131231934;
    public static final int exo_icon_stop = 2131231935;
    public static final int exo_icon_vr = 2131231936;
    public static final int exo_notification_fastforward = 2131231937;
    public static final int exo_notification_next = 2131231938;
    public static final int exo_notification_pause = 2131231939;
    public static final int exo_notification_play = 2131231940;
    public static final int exo_notification_previous = 2131231941;
    public static final int exo_notification_rewind = 2131231942;
    public static final int exo_notification_small_icon = 2131231943;
    public static final int exo_notification_stop = 2131231944;
    public static final int exo_rounded_rectangle = 2131231945;
    public static final int exo_styled_controls_audiotrack = 2131231946;
    public static final int exo_styled_controls_check = 2131231947;
    public static final int exo_styled_controls_fastforward = 2131231948;
    public static final int exo_styled_controls_fullscreen_enter = 2131231949;
    public static final int exo_styled_controls_fullscreen_exit = 2131231950;
    public static final int exo_styled_controls_next = 2131231951;
    public static final int exo_styled_controls_overflow_hide = 2131231952;
    public static final int exo_styled_controls_overflow_show = 2131231953;
    public static final int exo_styled_controls_pause = 2131231954;
    public static final int exo_styled_controls_play = 2131231955;
    public static final int exo_styled_controls_previous = 2131231956;
    public static final int exo_styled_controls_repeat_all = 2131231957;
    public static final int exo_styled_controls_repeat_off = 2131231958;
    public static final int exo_styled_controls_repeat_one = 2131231959;
    public static final int exo_styled_controls_rewind = 2131231960;
    public static final int exo_styled_controls_settings = 2131231961;
    public static final int exo_styled_controls_shuffle_off = 2131231962;
    public static final int exo_styled_controls_shuffle_on = 2131231963;
    public static final int exo_styled_controls_speed = 2131231964;
    public static final int exo_styled_controls_subtitle_off = 2131231965;
    public static final int exo_styled_controls_subtitle_on = 2131231966;
    public static final int exo_styled_controls_vr = 2131231967;
    /**
     * The five foxmike_ names take 2131231978 to 2131231982. The step after exo_styled_controls_vr
     * (2131231967) is 11.
     */
    public static final int foxmike_bg = 2131231978;
    public static final int foxmike_progress = 2131231979;
    public static final int foxmike_progress_b = 2131231980;
    public static final int foxmike_progress_f = 2131231981;
    public static final int foxmike_progress_foreground = 2131231982;
    /**
     * The ic_ values are sparse: 2131232028, then 2131232053, 2131232055, 2131232056 and
     * 2131232058, with 2131232054 and 2131232057 unused here. Only the order rises; neighbouring
     * names do not imply neighbouring values.
     */
    public static final int ic_back = 2131232028;
    public static final int ic_children_lock = 2131232053;
    public static final int ic_clock_black_24dp = 2131232055;
    public static final int ic_close_25dp = 2131232056;
    public static final int ic_close_dialog = 2131232058;
    public static final int ic_keyboard_black_24dp = 2131232111;
    public static final int ic_loading_view_fail = 2131232118;
    public static final int ic_loading_view_success = 2131232119;
    public static final int ic_mtrl_checked_circle = 2131232128;
    public static final int ic_mtrl_chip_checked_black = 2131232129;
    public static final int ic_mtrl_chip_checked_circle = 2131232130;
    public static final int ic_mtrl_chip_close_circle = 2131232131;
    public static final int ic_progress_bc = 2131232146;
    public static final int ic_progress_f = 2131232147;
    public static final int ic_projection_help_finish = 2131232148;
    public static final int ic_projection_logo = 2131232149;
    public static final int ic_slide_down = 2131232168;
    /**
     * The material_ names run from 2131232294 to 2131232303, and math_cocos_loading follows
     * directly at 2131232304.
     */
    public static final int material_cursor_drawable = 2131232294;
    public static final int material_ic_calendar_black_24dp = 2131232295;
    public static final int material_ic_clear_black_24dp = 2131232296;
    public static final int material_ic_edit_black_24dp = 2131232297;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232298;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232299;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232300;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232301;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131232302;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131232303;
    public static final int math_cocos_loading = 2131232304;
    /**
     * The mtrl_ names take ten consecutive values, 2131232339 to 2131232348.
     */
    public static final int mtrl_dialog_background = 2131232339;
    public static final int mtrl_dropdown_arrow = 2131232340;
    public static final int mtrl_ic_arrow_drop_down = 2131232341;
    public static final int mtrl_ic_arrow_drop_up = 2131232342;
    public static final int mtrl_ic_cancel = 2131232343;
    public static final int mtrl_ic_error = 2131232344;
    public static final int mtrl_navigation_bar_item_background = 2131232345;
    public static final int mtrl_popupmenu_background = 2131232346;
    public static final int mtrl_popupmenu_background_overlay = 2131232347;
    public static final int mtrl_tabs_default_indicator = 2131232348;
    public static final int navigation_empty_icon = 2131232359;
    /**
     * The notification_ values cover 2131232360 to 2131232372 but skip 2131232367 and 2131232369.
     */
    public static final int notification_action_background = 2131232360;
    public static final int notification_bg = 2131232361;
    public static final int notification_bg_low = 2131232362;
    public static final int notification_bg_low_normal = 2131232363;
    public static final int notification_bg_low_pressed = 2131232364;
    public static final int notification_bg_normal = 2131232365;
    public static final int notification_bg_normal_pressed = 2131232366;
    public static final int notification_icon_background = 2131232368;
    public static final int notification_template_icon_bg = 2131232370;
    public static final int notification_template_icon_low_bg = 2131232371;
    public static final int notification_tile_bg = 2131232372;
    public static final int notify_panel_notification_icon_bg = 2131232427;
    /**
     * The ort_ names take seven consecutive values, 2131232429 to 2131232435. ort_new_progress
     * (2131232430) lands between ort_bg and ort_progress in both name and value.
     */
    public static final int ort_bg = 2131232429;
    public static final int ort_new_progress = 2131232430;
    public static final int ort_progress = 2131232431;
    public static final int ort_progress_b = 2131232432;
    public static final int ort_progress_f = 2131232433;
    public static final int ort_progress_foreground = 2131232434;
    public static final int ort_progress_new_foreground = 2131232435;
    public static final int pic_default_placeholder = 2131232442;
    public static final int progress_bar_status = 2131232446;
    /**
     * The qcommon_ names take six consecutive values, 2131232509 to 2131232514. Their unprefixed
     * counterparts are different fields with different values, for example
     * dialog_permission_ic_close at 2131231879 against 2131232509 here.
     */
    public static final int qcommon_dialog_permission_ic_close = 2131232509;
    public static final int qcommon_dialog_permission_shape_drawable = 2131232510;
    public static final int qcommon_selector_bg_button = 2131232511;
    public static final int qcommon_shape_bg_button_active = 2131232512;
    public static final int qcommon_shape_bg_button_normal = 2131232513;
    public static final int qcommon_shape_bg_button_unenable = 2131232514;
    /**
     * selector_bg_button is 2131232550 and selector_bg_cancel_button is 2131232552, leaving
     * 2131232551 unused. The shape_bg_button_ values that follow jump from 2131232583 to
     * 2131232595 to 2131232598.
     */
    public static final int selector_bg_button = 2131232550;
    public static final int selector_bg_cancel_button = 2131232552;
    public static final int shape_bg_button_active = 2131232583;
    public static final int shape_bg_button_normal = 2131232595;
    public static final int shape_bg_button_unenable = 2131232598;
    public static final int shape_bg_cancel_button = 2131232599;
    public static final int shape_bg_cancel_button_normal = 2131232600;
    public static final int shape_bg_children_lock_num = 2131232601;
    public static final int shape_bg_gray_rad12 = 2131232605;
    public static final int shape_bg_gray_rad8 = 2131232606;
    /**
     * This field and shape_bg_warning_rad4 get their values in the static block, 2131232607 and
     * 2131232612. They slot between the inline 2131232606 and 2131232608, and between 2131232609
     * and 2131232613. They are read from this class at run time, so changing them does not require
     * recompiling the classes that read them.
     */
    public static final int shape_bg_orange_rad4;
    public static final int shape_bg_origin_rad20 = 2131232608;
    public static final int shape_bg_projection_dialog = 2131232609;
    public static final int shape_bg_warning_rad4;
    public static final int shape_bg_white_rad12 = 2131232613;
    public static final int shape_dashline = 2131232639;
    public static final int shape_dot_step_rad10 = 2131232640;
    public static final int shape_scrollbar_thumb_bg = 2131232669;
    public static final int shape_scrollbar_track_bg = 2131232670;
    /**
     * The two svg_cocos_ backgrounds are set to 2131232746 and 2131232747 in the static block,
     * below svg_ic_close at 2131232761.
     */
    public static final int svg_cocos_art_bg;
    public static final int svg_cocos_weiqi_bg;
    /**
     * Between svg_ic_close (2131232761) and svg_nav_back (2131232848) the step is 87. The three
     * svg_projection_ names that follow are consecutive, 2131232852 to 2131232854.
     */
    public static final int svg_ic_close = 2131232761;
    public static final int svg_nav_back = 2131232848;
    public static final int svg_projection_dialog_close = 2131232852;
    public static final int svg_projection_help_arrow = 2131232853;
    public static final int svg_projection_help_connect = 2131232854;
    /**
     * Both test_ names take consecutive values, 2131232858 and 2131232859.
     */
    public static final int test_custom_background = 2131232858;
    public static final int test_level_drawable = 2131232859;
    /**
     * The tooltip_ and trace_ names form one consecutive stretch, 2131232863 to 2131232869.
     */
    public static final int tooltip_frame_dark = 2131232863;
    public static final int tooltip_frame_light = 2131232864;
    public static final int trace_checkbox_checked = 2131232865;
    public static final int trace_checkbox_uncheck = 2131232866;
    public static final int trace_close = 2131232867;
    public static final int trace_radio_checked = 2131232868;
    public static final int trace_radio_uncheck = 2131232869;
    /**
     * The ucrop_ names take 19 consecutive values, 2131232870 through 2131232888, one per
     * declaration.
     */
    public static final int ucrop_crop = 2131232870;
    public static final int ucrop_ic_angle = 2131232871;
    public static final int ucrop_ic_crop = 2131232872;
    public static final int ucrop_ic_crop_unselected = 2131232873;
    public static final int ucrop_ic_cross = 2131232874;
    public static final int ucrop_ic_done = 2131232875;
    public static final int ucrop_ic_next = 2131232876;
    public static final int ucrop_ic_reset = 2131232877;
    public static final int ucrop_ic_rotate = 2131232878;
    public static final int ucrop_ic_rotate_unselected = 2131232879;
    public static final int ucrop_ic_scale = 2131232880;
    public static final int ucrop_ic_scale_unselected = 2131232881;
    public static final int ucrop_rotate = 2131232882;
    public static final int ucrop_scale = 2131232883;
    public static final int ucrop_shadow_upside = 2131232884;
    public static final int ucrop_vector_ic_crop = 2131232885;
    public static final int ucrop_vector_loader = 2131232886;
    public static final int ucrop_vector_loader_animated = 2131232887;
    public static final int ucrop_wrapper_controls_shape = 2131232888;
    /**
     * These two are the highest values here, 2131232893 and 2131232894. Integer.MAX_VALUE is
     * 2147483647, so 2147483647 - 2131232894 = 16250753 values remain above them within a positive
     * int.
     */
    public static final int xm_trace_ksh_check_box = 2131232893;
    public static final int xm_trace_ksh_radio = 2131232894;

    static {
        // Java runs this block once, when the class is initialized, after the inline constants are
        // already fixed. Each line assigns one of the twelve blank finals, and none reads another,
        // so their order does not matter. Code that reads these fields during a circular
        // initialization, before the block has run, sees 0.
        bookmenu_bg = 2131231761;
        cocos_eng_launch_overlay_background = 2131231793;
        cocos_fast_read_start_bg = 2131231796;
        cocos_loading_fast_read_bg = 2131231799;
        cocos_start_background = 2131231809;
        dialog_permission_ic_camera = 2131231878;
        dialog_permission_ic_voice = 2131231880;
        eng_bg = 2131231888;
        shape_bg_orange_rad4 = 2131232607;
        shape_bg_warning_rad4 = 2131232612;
        svg_cocos_art_bg = 2131232746;
        svg_cocos_weiqi_bg = 2131232747;
    }
}
