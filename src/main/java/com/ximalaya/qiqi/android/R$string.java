package com.ximalaya.qiqi.android;

/**
 * Each field is a string resource ID, passed to calls such as getString or setText. The fields are
 * static final int constants, so javac copies their values into every class that reads them.
 * Changing a number here has no effect on callers that are already compiled; they must be rebuilt
 * too. The resource build assigns these values and can assign new ones whenever strings are added
 * or removed, so an ID should not be saved to storage or sent elsewhere and read back in a later
 * build.
 */
public final class R$string {
    /**
     * This block holds 204 consecutive IDs, from 2131886874 up to 2131887077, with no gaps. The
     * IDs rise in name order. The block carries straight on from the last ID in the block below,
     * 2131886873, so all 318 fields share one unbroken range, 2131886760 to 2131887077.
     */
    public static final int bjy_player_announcement = 2131886874;
    public static final int bjy_player_background_play_dialog_negative_text = 2131886875;
    public static final int bjy_player_background_play_dialog_positive_text = 2131886876;
    public static final int bjy_player_background_play_dialog_text = 2131886877;
    public static final int bjy_player_chat_input_text_beyond_tips = 2131886878;
    public static final int bjy_player_comment_empty_text = 2131886879;
    public static final int bjy_player_floating_window_permission_toast = 2131886880;
    public static final int bjy_player_floating_window_tip = 2131886881;
    public static final int bjy_player_gift_send_anchor = 2131886882;
    public static final int bjy_player_no_announcement = 2131886883;
    public static final int bjy_player_no_question = 2131886884;
    public static final int bjy_player_open_later = 2131886885;
    public static final int bjy_player_open_now = 2131886886;
    public static final int bjy_player_presenter_identity_text = 2131886887;
    public static final int bjy_player_show_reward_cash_prefix = 2131886888;
    public static final int bjy_player_show_reward_cash_suffix = 2131886889;
    public static final int bjy_player_show_reward_gift_prefix = 2131886890;
    /**
     * Each ID follows the Android resource layout 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. For example, 2131886891 is 0x7F12029B, giving package 0x7F, the app's
     * own package, and entry 0x029B. Every ID in this class has the same top two bytes, 0x7F12,
     * and differs only in the entry index.
     */
    public static final int bjy_player_video_ppt_outline = 2131886891;
    public static final int bjy_player_video_ppt_page_title = 2131886892;
    public static final int bjy_player_video_ppt_preview = 2131886893;
    public static final int bjy_player_video_quiz_analysis_content = 2131886894;
    public static final int bjy_player_video_quiz_backoff_tip = 2131886895;
    public static final int bjy_player_video_quiz_commit = 2131886896;
    public static final int bjy_player_video_quiz_complete = 2131886897;
    public static final int bjy_player_video_quiz_not_select_tip = 2131886898;
    public static final int bjy_player_video_quiz_option_type_multi = 2131886899;
    public static final int bjy_player_video_quiz_option_type_single = 2131886900;
    public static final int bjy_player_video_quiz_skip = 2131886901;
    public static final int bjy_player_video_quiz_window_name = 2131886902;
    /**
     * The bjy_show names sort after bjy_player and before bjy_study, and their IDs fall in that
     * same order.
     */
    public static final int bjy_show_buy_now = 2131886903;
    public static final int bjy_show_buy_product = 2131886904;
    public static final int bjy_show_setting_more = 2131886905;
    public static final int bjy_show_setting_title = 2131886906;
    public static final int bjy_study_room_status_leave = 2131886907;
    public static final int bjy_study_room_status_study = 2131886908;
    public static final int bjy_study_room_status_temp_leave = 2131886909;
    public static final int bjy_study_room_status_tutor = 2131886910;
    /**
     * bjy_util_screen_type is 2131886911 and bjysc_about_cancel is 2131886912. The underscore in
     * "bjy_" sorts before the "s" in "bjysc", so every bjysc entry takes a higher ID than every
     * bjy_ entry.
     */
    public static final int bjy_util_screen_type = 2131886911;
    public static final int bjysc_about_cancel = 2131886912;
    public static final int bjysc_all_lift = 2131886913;
    public static final int bjysc_audio = 2131886914;
    public static final int bjysc_back = 2131886915;
    public static final int bjysc_blocked_user_free_all = 2131886916;
    public static final int bjysc_board_layout = 2131886917;
    public static final int bjysc_brackets_nums = 2131886918;
    public static final int bjysc_camera_class_not_start = 2131886919;
    public static final int bjysc_camera_not_up_seat = 2131886920;
    public static final int bjysc_cancel = 2131886921;
    public static final int bjysc_chat = 2131886922;
    public static final int bjysc_close_room = 2131886923;
    public static final int bjysc_closed_by_server = 2131886924;
    public static final int bjysc_closed_class_not_start_error = 2131886925;
    public static final int bjysc_confirm = 2131886926;
    public static final int bjysc_confirm_suffix = 2131886927;
    public static final int bjysc_confirm_with_countdown = 2131886928;
    public static final int bjysc_continue_to_use = 2131886929;
    public static final int bjysc_disable_other_student_video_tint = 2131886930;
    public static final int bjysc_doc_count_out_of_limit = 2131886931;
    public static final int bjysc_enable_other_student_video_tint = 2131886932;
    public static final int bjysc_end_class = 2131886933;
    public static final int bjysc_enter_limit_less = 2131886934;
    public static final int bjysc_enter_limit_more = 2131886935;
    public static final int bjysc_enter_room = 2131886936;
    public static final int bjysc_enter_room_success = 2131886937;
    public static final int bjysc_exit_outside_tutor_label = 2131886938;
    public static final int bjysc_exit_room = 2131886939;
    public static final int bjysc_exit_student_label = 2131886940;
    public static final int bjysc_exit_teacher_label = 2131886941;
    public static final int bjysc_forbid_hands_up = 2131886942;
    public static final int bjysc_forbid_send_message = 2131886943;
    public static final int bjysc_gallery_layout = 2131886944;
    public static final int bjysc_group_all_dissolve_tips = 2131886945;
    public static final int bjysc_group_count = 2131886946;
    public static final int bjysc_group_manage_add_group = 2131886947;
    public static final int bjysc_group_manage_disjoint = 2131886948;
    public static final int bjysc_group_manage_join_group = 2131886949;
    public static final int bjysc_group_rank = 2131886950;
    public static final int bjysc_group_set_count_tips = 2131886951;
    public static final int bjysc_hands_up_agree = 2131886952;
    public static final int bjysc_hands_up_disagree = 2131886953;
    public static final int bjysc_hands_up_pls = 2131886954;
    public static final int bjysc_hans_up_from_student = 2131886955;
    public static final int bjysc_i_know = 2131886956;
    public static final int bjysc_img = 2131886957;
    public static final int bjysc_input_chat_hint = 2131886958;
    public static final int bjysc_kickout = 2131886959;
    public static final int bjysc_know = 2131886960;
    public static final int bjysc_leave_room = 2131886961;
    public static final int bjysc_live_finish = 2131886962;
    public static final int bjysc_live_menu_more = 2131886963;
    public static final int bjysc_local_preview = 2131886964;
    public static final int bjysc_login_conflict = 2131886965;
    public static final int bjysc_login_conflict_tip = 2131886966;
    /**
     * The name is used exactly as declared. Callers must refer to this spelling, or the code will
     * not compile.
     */
    public static final int bjysc_microphone_class_not_not_start = 2131886967;
    public static final int bjysc_microphone_not_up_seat = 2131886968;
    public static final int bjysc_mute_all_student = 2131886969;
    public static final int bjysc_mute_all_tip = 2131886970;
    public static final int bjysc_net_bad = 2131886971;
    public static final int bjysc_net_good = 2131886972;
    public static final int bjysc_net_normal = 2131886973;
    public static final int bjysc_net_terrible = 2131886974;
    public static final int bjysc_network_device_ip = 2131886975;
    public static final int bjysc_network_device_type = 2131886976;
    public static final int bjysc_network_loss_rate = 2131886977;
    public static final int bjysc_network_reminder = 2131886978;
    public static final int bjysc_network_tips_level_1 = 2131886979;
    public static final int bjysc_network_tips_level_2 = 2131886980;
    public static final int bjysc_network_tips_level_3 = 2131886981;
    public static final int bjysc_network_tips_level_5 = 2131886982;
    public static final int bjysc_new = 2131886983;
    public static final int bjysc_not_support_enter_room = 2131886984;
    public static final int bjysc_quit = 2131886985;
    public static final int bjysc_reconnect_continue = 2131886986;
    public static final int bjysc_reconnect_tip = 2131886987;
    public static final int bjysc_record = 2131886988;
    public static final int bjysc_record_continue = 2131886989;
    public static final int bjysc_record_hint = 2131886990;
    public static final int bjysc_record_new = 2131886991;
    public static final int bjysc_record_on = 2131886992;
    public static final int bjysc_record_paused = 2131886993;
    public static final int bjysc_record_recording = 2131886994;
    public static final int bjysc_record_restart_hint = 2131886995;
    public static final int bjysc_record_short_term = 2131886996;
    public static final int bjysc_reenter = 2131886997;
    public static final int bjysc_reminder_forbid_chat = 2131886998;
    public static final int bjysc_reminder_un_forbid_chat = 2131886999;
    public static final int bjysc_revoke = 2131887000;
    public static final int bjysc_role_assistant = 2131887001;
    public static final int bjysc_seat_down = 2131887002;
    public static final int bjysc_seat_down_tips = 2131887003;
    public static final int bjysc_seat_placeholder_tip = 2131887004;
    public static final int bjysc_seat_up_tips = 2131887005;
    public static final int bjysc_speak_apply_agree = 2131887006;
    public static final int bjysc_speak_apply_deny_limit = 2131887007;
    public static final int bjysc_speak_apply_disagree = 2131887008;
    public static final int bjysc_speak_apply_res_result = 2131887009;
    public static final int bjysc_start_class = 2131887010;
    public static final int bjysc_status_bar_class_has_end = 2131887011;
    public static final int bjysc_status_bar_class_has_start = 2131887012;
    public static final int bjysc_status_bar_class_has_use = 2131887013;
    public static final int bjysc_status_bar_class_time = 2131887014;
    public static final int bjysc_status_bar_distance_from_class = 2131887015;
    public static final int bjysc_status_bar_overtime = 2131887016;
    /**
     * Entries under the bjysc_study_room prefix run from 2131887017 to 2131887077, the top of the
     * range. A new name that sorts inside this prefix would move the IDs of the entries after it.
     */
    public static final int bjysc_study_room_count = 2131887017;
    public static final int bjysc_study_room_for_help_deny = 2131887018;
    public static final int bjysc_study_room_grab_seat_fail_assistant_tip = 2131887019;
    public static final int bjysc_study_room_grab_seat_fail_main_tip = 2131887020;
    public static final int bjysc_study_room_mode_discuss = 2131887021;
    public static final int bjysc_study_room_mode_study = 2131887022;
    public static final int bjysc_study_room_mode_tutor = 2131887023;
    public static final int bjysc_study_room_my_question = 2131887024;
    public static final int bjysc_study_room_question_answer = 2131887025;
    public static final int bjysc_study_room_question_back_1v1_tutor_countdown = 2131887026;
    public static final int bjysc_study_room_question_count = 2131887027;
    public static final int bjysc_study_room_question_enter_1v1_tutor = 2131887028;
    public static final int bjysc_study_room_question_enter_1v1_tutor_assistant_tip = 2131887029;
    public static final int bjysc_study_room_question_enter_1v1_tutor_countdown = 2131887030;
    public static final int bjysc_study_room_question_enter_quick = 2131887031;
    public static final int bjysc_study_room_question_enter_tutor_tip = 2131887032;
    public static final int bjysc_study_room_question_new_msg = 2131887033;
    public static final int bjysc_study_room_question_published_please_wait = 2131887034;
    public static final int bjysc_study_room_question_record = 2131887035;
    public static final int bjysc_study_room_question_record_empty = 2131887036;
    public static final int bjysc_study_room_question_replyed_please_check = 2131887037;
    public static final int bjysc_study_room_question_time = 2131887038;
    public static final int bjysc_study_room_question_tutor_close_student_not_enter = 2131887039;
    public static final int bjysc_study_room_question_tutor_close_student_not_enter_assistant = 2131887040;
    public static final int bjysc_study_room_question_tutor_close_teacher_not_enter = 2131887041;
    public static final int bjysc_study_room_question_tutor_close_teacher_not_enter_assistant = 2131887042;
    public static final int bjysc_study_room_question_tutor_error_has_expired = 2131887043;
    public static final int bjysc_study_room_question_tutor_error_has_recalled = 2131887044;
    public static final int bjysc_study_room_question_tutor_error_has_solves = 2131887045;
    public static final int bjysc_study_room_question_tutor_error_not_exist = 2131887046;
    public static final int bjysc_study_room_question_tutor_error_with_text_tip = 2131887047;
    public static final int bjysc_study_room_question_tutor_error_without_text_tip = 2131887048;
    public static final int bjysc_study_room_question_tutor_state = 2131887049;
    public static final int bjysc_study_room_question_tutor_student_close = 2131887050;
    public static final int bjysc_study_room_question_tutor_teacher_close = 2131887051;
    public static final int bjysc_study_room_quick_answer_enter_tip = 2131887052;
    public static final int bjysc_study_room_quick_question = 2131887053;
    public static final int bjysc_study_room_quick_question_enter_tip = 2131887054;
    public static final int bjysc_study_room_quick_question_img_note = 2131887055;
    public static final int bjysc_study_room_quick_question_publish_fail = 2131887056;
    public static final int bjysc_study_room_quick_question_publish_success = 2131887057;
    /**
     * These IDs are separate from bjy_study_room_status_leave (2131886907) and
     * bjy_study_room_status_study (2131886908). Editing the text behind one pair leaves the other
     * pair unchanged.
     */
    public static final int bjysc_study_room_status_leave = 2131887058;
    public static final int bjysc_study_room_status_study = 2131887059;
    public static final int bjysc_study_room_study_duration = 2131887060;
    public static final int bjysc_study_room_study_hang = 2131887061;
    public static final int bjysc_study_room_study_hang_tip = 2131887062;
    public static final int bjysc_study_room_study_rank = 2131887063;
    public static final int bjysc_study_room_study_rank_empty = 2131887064;
    public static final int bjysc_study_room_study_rank_update_tip = 2131887065;
    public static final int bjysc_study_room_study_seat_down = 2131887066;
    public static final int bjysc_study_room_study_seat_leave = 2131887067;
    public static final int bjysc_study_room_study_seat_up = 2131887068;
    public static final int bjysc_study_room_study_status = 2131887069;
    public static final int bjysc_study_room_study_status_backstage = 2131887070;
    public static final int bjysc_study_room_study_status_camera_mute = 2131887071;
    public static final int bjysc_study_room_study_status_canot_use = 2131887072;
    public static final int bjysc_study_room_study_status_leave = 2131887073;
    public static final int bjysc_study_room_study_status_only_audio = 2131887074;
    public static final int bjysc_study_room_study_user = 2131887075;
    public static final int bjysc_study_room_switch_self_study_tip = 2131887076;
    public static final int bjysc_study_room_switch_tutor_tip = 2131887077;
    /**
     * The IDs in this block, from 2131886760 to 2131886873, are lower than every ID above. The
     * file lists the bjy_player through bjysc names first, but in ID order the bjy_group, bjy_live
     * and bjy_pb names come first, and they sort before bjy_player by name. The block holds 114
     * entries: 2131886873 - 2131886760 + 1 = 114.
     */
    public static final int bjy_group_activeuser_dialog_title = 2131886760;
    public static final int bjy_group_activeuser_dialog_vacancy = 2131886761;
    public static final int bjy_group_activeuser_dialog_vacancy_tips = 2131886762;
    public static final int bjy_group_bottom_menu_assistant_started_cloud_record = 2131886763;
    public static final int bjy_group_bottom_menu_assistant_stopped_cloud_record = 2131886764;
    public static final int bjy_group_bottom_menu_cloud_record_disable = 2131886765;
    public static final int bjy_group_bottom_menu_cloud_record_enable = 2131886766;
    public static final int bjy_group_bottom_menu_teacher_started_cloud_record = 2131886767;
    public static final int bjy_group_bottom_menu_teacher_stopped_cloud_record = 2131886768;
    public static final int bjy_group_close_horizontal_mirror_mode_tip = 2131886769;
    public static final int bjy_group_close_vertical_mirror_mode_tip = 2131886770;
    public static final int bjy_group_copy_class_id = 2131886771;
    public static final int bjy_group_doc_preview_tip = 2131886772;
    public static final int bjy_group_doc_preview_title_prefix = 2131886773;
    public static final int bjy_group_get_study_report_fail = 2131886774;
    public static final int bjy_group_group_end = 2131886775;
    public static final int bjy_group_group_remove = 2131886776;
    public static final int bjy_group_loading_more = 2131886777;
    public static final int bjy_group_locate = 2131886778;
    public static final int bjy_group_media_courseware_player = 2131886779;
    public static final int bjy_group_media_empty_tips = 2131886780;
    public static final int bjy_group_media_loop = 2131886781;
    public static final int bjy_group_media_loop_in_order = 2131886782;
    public static final int bjy_group_media_no_loop = 2131886783;
    public static final int bjy_group_media_rate = 2131886784;
    public static final int bjy_group_media_time = 2131886785;
    public static final int bjy_group_not_group = 2131886786;
    public static final int bjy_group_open_bds_fail = 2131886787;
    public static final int bjy_group_open_bds_success = 2131886788;
    public static final int bjy_group_open_bds_tip = 2131886789;
    public static final int bjy_group_open_horizontal_mirror_mode_tip = 2131886790;
    public static final int bjy_group_open_study_report_by_browser = 2131886791;
    public static final int bjy_group_open_vertical_mirror_mode_tip = 2131886792;
    public static final int bjy_group_play_media_conflict_detail = 2131886793;
    public static final int bjy_group_play_media_conflict_tips = 2131886794;
    public static final int bjy_group_play_media_require_on_stage = 2131886795;
    public static final int bjy_group_reacquire_study_report = 2131886796;
    public static final int bjy_group_sbb_all = 2131886797;
    public static final int bjy_group_sbb_all_publish_tip = 2131886798;
    public static final int bjy_group_sbb_all_publish_tip_1 = 2131886799;
    public static final int bjy_group_sbb_few = 2131886800;
    public static final int bjy_group_sbb_few_publish_tip = 2131886801;
    public static final int bjy_group_sbb_few_publish_tip_1 = 2131886802;
    public static final int bjy_group_sbb_multi = 2131886803;
    public static final int bjy_group_sbb_next_step = 2131886804;
    public static final int bjy_group_sbb_no_student = 2131886805;
    public static final int bjy_group_sbb_out_of_max_limit = 2131886806;
    public static final int bjy_group_sbb_previous_step = 2131886807;
    public static final int bjy_group_sbb_reselect = 2131886808;
    public static final int bjy_group_sbb_student_count = 2131886809;
    public static final int bjy_group_sbb_student_select_count = 2131886810;
    public static final int bjy_group_screen_share_not_seat = 2131886811;
    public static final int bjy_group_seat_full_tip = 2131886812;
    public static final int bjy_group_set_group = 2131886813;
    public static final int bjy_group_study_report_info = 2131886814;
    public static final int bjy_group_study_report_loading_words = 2131886815;
    public static final int bjy_group_study_report_not_exist = 2131886816;
    public static final int bjy_group_switch_layout_detail = 2131886817;
    public static final int bjy_group_switch_layout_tips = 2131886818;
    public static final int bjy_group_switch_vertical_mirror_mode = 2131886819;
    public static final int bjy_group_transfer_to_courseware_success = 2131886820;
    public static final int bjy_live_broadcast_content = 2131886821;
    public static final int bjy_live_broadcast_end = 2131886822;
    public static final int bjy_live_broadcast_not_start_tip = 2131886823;
    public static final int bjy_live_broadcast_operate_tip = 2131886824;
    /**
     * The bjy_live_cdn names run from 2131886825 to 2131886832 and sit next to one another because
     * of their shared prefix, not because of any grouping in the code.
     */
    public static final int bjy_live_cdn = 2131886825;
    public static final int bjy_live_cdn_primary = 2131886826;
    public static final int bjy_live_cdn_resolution_high = 2131886827;
    public static final int bjy_live_cdn_resolution_original = 2131886828;
    public static final int bjy_live_cdn_resolution_switch_tip = 2131886829;
    public static final int bjy_live_cdn_secondary = 2131886830;
    public static final int bjy_live_cdn_switch_fail = 2131886831;
    public static final int bjy_live_cdn_switch_success = 2131886832;
    public static final int bjy_live_chat_input_text_beyond_tips = 2131886833;
    public static final int bjy_live_class_end_kick_out_tips = 2131886834;
    public static final int bjy_live_cloud_file_delete_failure = 2131886835;
    public static final int bjy_live_cloud_file_delete_response_error = 2131886836;
    public static final int bjy_live_horizon_mirror = 2131886837;
    public static final int bjy_live_logout_class_room_close = 2131886838;
    public static final int bjy_live_logout_kick_out = 2131886839;
    public static final int bjy_live_logout_presenter_leave = 2131886840;
    public static final int bjy_live_operate_ppt_fail_tip = 2131886841;
    public static final int bjy_live_pip_close = 2131886842;
    public static final int bjy_live_pip_open = 2131886843;
    public static final int bjy_live_ppt_stu_pre_tips = 2131886844;
    /**
     * The live and player screens each have their own reward prefix and suffix IDs. Here they are
     * 2131886845 to 2131886847, while the player ones are 2131886888 to 2131886890. The same
     * wording in two places still means two entries that can drift apart.
     */
    public static final int bjy_live_reward_cash_prefix = 2131886845;
    public static final int bjy_live_reward_cash_suffix = 2131886846;
    public static final int bjy_live_reward_gift_prefix = 2131886847;
    public static final int bjy_live_switch_cdn = 2131886848;
    public static final int bjy_live_switch_group_room_yes_or_no = 2131886849;
    public static final int bjy_live_switch_parent_room_yes_or_no = 2131886850;
    public static final int bjy_live_switch_room_yes_or_no = 2131886851;
    /**
     * Each translation language has its own ID, from 2131886852 to 2131886858, ordered by name
     * rather than by any language code.
     */
    public static final int bjy_live_translate_language_cambodian = 2131886852;
    public static final int bjy_live_translate_language_english = 2131886853;
    public static final int bjy_live_translate_language_indonesian = 2131886854;
    public static final int bjy_live_translate_language_japanese = 2131886855;
    public static final int bjy_live_translate_language_simplified_chinese = 2131886856;
    public static final int bjy_live_translate_language_traditional_chinese = 2131886857;
    public static final int bjy_live_translate_language_vietnamese = 2131886858;
    public static final int bjy_live_vertical_mirror = 2131886859;
    public static final int bjy_pb_cdn = 2131886860;
    public static final int bjy_pb_drag_controller_content = 2131886861;
    public static final int bjy_pb_is_expired = 2131886862;
    public static final int bjy_pb_menu = 2131886863;
    public static final int bjy_pb_playback_album_is_empty = 2131886864;
    public static final int bjy_pb_playback_album_loading = 2131886865;
    public static final int bjy_pb_playback_expired = 2131886866;
    public static final int bjy_pb_playback_points_mark = 2131886867;
    public static final int bjy_pb_playback_ppt_points = 2131886868;
    public static final int bjy_pb_sign_in = 2131886869;
    public static final int bjy_pb_sign_in_content = 2131886870;
    public static final int bjy_pb_sign_in_title = 2131886871;
    public static final int bjy_pb_video_album_is_empty = 2131886872;
    /**
     * 2131886873 is the highest ID in this block. The next value, 2131886874, is
     * bjy_player_announcement at the top of the class.
     */
    public static final int bjy_pb_video_list = 2131886873;
}
