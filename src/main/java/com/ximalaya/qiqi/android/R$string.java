/*
 * Declares integer constants that identify string resources. Code passes one of them to a resource
 * lookup such as Context.getString or Resources.getString to get the text for the current locale
 * and configuration. There are no methods and no mutable state: callers only read the fields, and
 * the Java compiler copies each constant value into every class that names it. The 700 values form
 * one unbroken run from 0x7f1202a8 to 0x7f120563. They are written partly in decimal and partly in
 * hex, and they are declared out of numeric order. Within each declared run, the numbers rise with
 * the alphabetical order of the field names.
 */
package com.ximalaya.qiqi.android;

/**
 * Every member is a static final int with a constant initializer, so the class is only ever read
 * through its name, as in R$string.cancel, and no instance carries data. Because the values are
 * constant expressions, each can be used as a switch case label or an annotation argument. The
 * compiler inlines the value into each referencing class, so changing a number here has no effect
 * on callers already compiled against the old one until they are rebuilt.
 */
public final class R$string {
    /**
     * Decimal 2131886874 equals hex 0x7f12031a: 0x7f120000 is 2131886080, and the remainder 794 is
     * 0x31a. The upper sixteen bits, 0x7f12, are the same in every constant of the class. The low
     * sixteen bits count entries, which is why neighbouring fields differ by exactly one. The
     * decimal run that starts here ends at bjysc_study_room_switch_tutor_tip, 2131887077, and the
     * hex run picks up one above it.
     */
    public static final int bjy_player_announcement = 2131886874;
    public static final int bjy_player_background_play_dialog_negative_text = 2131886875;
    public static final int bjy_player_background_play_dialog_positive_text = 2131886876;
    public static final int bjy_player_background_play_dialog_text = 2131886877;
    public static final int bjy_player_chat_input_text_beyond_tips = 2131886878;
    public static final int bjy_player_comment_empty_text = 2131886879;
    public static final int bjy_player_floating_window_permission_toast = 2131886880;
    public static final int bjy_player_floating_window_tip = 2131886881;
    /**
     * bjy_player_gift_send_anchor is 2131886882. Like every field here it is only a key. The text
     * it resolves to can differ per locale, so code must fetch the string at run time and must not
     * compare user-visible text against a copy cached under another configuration.
     */
    public static final int bjy_player_gift_send_anchor = 2131886882;
    public static final int bjy_player_no_announcement = 2131886883;
    public static final int bjy_player_no_question = 2131886884;
    public static final int bjy_player_open_later = 2131886885;
    public static final int bjy_player_open_now = 2131886886;
    public static final int bjy_player_presenter_identity_text = 2131886887;
    /**
     * The prefix and suffix entries for cash and gift rewards are separate resources with
     * consecutive IDs, 2131886888 through 2131886890. A message built from a prefix and a suffix
     * needs one lookup for each piece, and each piece is translated on its own.
     */
    public static final int bjy_player_show_reward_cash_prefix = 2131886888;
    public static final int bjy_player_show_reward_cash_suffix = 2131886889;
    public static final int bjy_player_show_reward_gift_prefix = 2131886890;
    public static final int bjy_player_video_ppt_outline = 2131886891;
    public static final int bjy_player_video_ppt_page_title = 2131886892;
    public static final int bjy_player_video_ppt_preview = 2131886893;
    /**
     * The nine bjy_player_video_quiz entries run from 2131886894 to 2131886902 with no gaps.
     * Nothing in the class groups them, so code that needs them as a set must list each field by
     * name; a range in numbers would break as soon as another name sorting among them is added in
     * a later build.
     */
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
     * bjy_show and bjy_study_room names sort after bjy_player, so their numbers, from 2131886903
     * on, continue the same sequence. Inserting a new name alphabetically anywhere before them
     * shifts every later number by one. For that reason these ints must not be saved to
     * preferences, files or a database and read back by a different build.
     */
    public static final int bjy_show_buy_now = 2131886903;
    public static final int bjy_show_buy_product = 2131886904;
    public static final int bjy_show_setting_more = 2131886905;
    public static final int bjy_show_setting_title = 2131886906;
    /**
     * The four bjy_study_room_status entries, 2131886907 to 2131886910, are distinct from the two
     * bjysc_study_room_status entries further down, 2131887058 and 2131887059. Choosing one field
     * over another chooses a different resource, even where the texts happen to match.
     */
    public static final int bjy_study_room_status_leave = 2131886907;
    public static final int bjy_study_room_status_study = 2131886908;
    public static final int bjy_study_room_status_temp_leave = 2131886909;
    public static final int bjy_study_room_status_tutor = 2131886910;
    public static final int bjy_util_screen_type = 2131886911;
    /**
     * The bjysc entries start here at 2131886912, which is 0x7f120340 because 2131886912 minus
     * 2131886080 is 832. They fill the rest of the decimal listing and carry on in hex up to
     * bjysc_wait_publish at 0x7f120421. So all bjysc names lie in one contiguous range, although
     * the bjy_group, bjy_live and bjy_pb block is declared between the two halves.
     */
    public static final int bjysc_about_cancel = 2131886912;
    public static final int bjysc_all_lift = 2131886913;
    public static final int bjysc_audio = 2131886914;
    public static final int bjysc_back = 2131886915;
    public static final int bjysc_blocked_user_free_all = 2131886916;
    public static final int bjysc_board_layout = 2131886917;
    public static final int bjysc_brackets_nums = 2131886918;
    public static final int bjysc_camera_class_not_start = 2131886919;
    public static final int bjysc_camera_not_up_seat = 2131886920;
    /**
     * bjysc_cancel, 2131886921 or 0x7f120349, and the plain cancel entry, 0x7f120442, are
     * different resources. Passing one where the other is expected still compiles, since both are
     * plain ints, and only the shown text reveals the mix-up.
     */
    public static final int bjysc_cancel = 2131886921;
    public static final int bjysc_chat = 2131886922;
    public static final int bjysc_close_room = 2131886923;
    public static final int bjysc_closed_by_server = 2131886924;
    public static final int bjysc_closed_class_not_start_error = 2131886925;
    /**
     * bjysc_confirm, bjysc_confirm_suffix and bjysc_confirm_with_countdown are consecutive at
     * 2131886926 to 2131886928. The unprefixed confirm entry is 0x7f120482, far away in the list,
     * because its name sorts among the c names rather than among the bjysc ones.
     */
    public static final int bjysc_confirm = 2131886926;
    public static final int bjysc_confirm_suffix = 2131886927;
    public static final int bjysc_confirm_with_countdown = 2131886928;
    public static final int bjysc_continue_to_use = 2131886929;
    public static final int bjysc_disable_other_student_video_tint = 2131886930;
    public static final int bjysc_doc_count_out_of_limit = 2131886931;
    public static final int bjysc_enable_other_student_video_tint = 2131886932;
    public static final int bjysc_end_class = 2131886933;
    /**
     * bjysc_enter_limit_less and bjysc_enter_limit_more are separate resources, 2131886934 and
     * 2131886935. Each is looked up on its own, and no shared code ties them together in this
     * class.
     */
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
    /**
     * bjysc_hans_up_from_student, 2131886955, sorts after the bjysc_hands_up entries because
     * "hans" follows "hand" alphabetically. So it is not adjacent to bjysc_hands_up_pls by name,
     * though the two are adjacent by number, 2131886954 and 2131886955.
     */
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
    public static final int bjysc_microphone_class_not_not_start = 2131886967;
    public static final int bjysc_microphone_not_up_seat = 2131886968;
    /**
     * bjysc_mute_all_student and bjysc_mute_all_tip, 2131886969 and 2131886970, pair by name with
     * bjysc_unmute_all_student and bjysc_unmute_all_tip at 0x7f120401 and 0x7f120402. Code that
     * toggles between the states has to name both pairs explicitly, because their numbers are
     * unrelated.
     */
    public static final int bjysc_mute_all_student = 2131886969;
    public static final int bjysc_mute_all_tip = 2131886970;
    /**
     * The four bjysc_net entries, 2131886971 to 2131886974, are numbered in the spelling order
     * bad, good, normal, terrible, not in any ranking. Code that maps a quality level to one of
     * them must choose the field directly instead of adding an offset to bjysc_net_bad.
     */
    public static final int bjysc_net_bad = 2131886971;
    public static final int bjysc_net_good = 2131886972;
    public static final int bjysc_net_normal = 2131886973;
    public static final int bjysc_net_terrible = 2131886974;
    public static final int bjysc_network_device_ip = 2131886975;
    public static final int bjysc_network_device_type = 2131886976;
    public static final int bjysc_network_loss_rate = 2131886977;
    public static final int bjysc_network_reminder = 2131886978;
    /**
     * The network tip entries take consecutive IDs 2131886979 to 2131886982, while their name
     * suffixes are 1, 2, 3 and 5. A level number therefore cannot be turned into an ID by
     * arithmetic: level 5 sits at offset 3 from level 1, not offset 4.
     */
    public static final int bjysc_network_tips_level_1 = 2131886979;
    public static final int bjysc_network_tips_level_2 = 2131886980;
    public static final int bjysc_network_tips_level_3 = 2131886981;
    public static final int bjysc_network_tips_level_5 = 2131886982;
    public static final int bjysc_new = 2131886983;
    public static final int bjysc_not_support_enter_room = 2131886984;
    public static final int bjysc_quit = 2131886985;
    public static final int bjysc_reconnect_continue = 2131886986;
    public static final int bjysc_reconnect_tip = 2131886987;
    /**
     * Nine bjysc_record entries follow, 2131886988 to 2131886996. bjysc_record itself comes first
     * because a name sorts before any longer name it is a prefix of.
     */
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
    /**
     * bjysc_start_class, 2131887010, and bjysc_end_class, 2131886933, are far apart because they
     * sort under different letters. Neither value can be derived from the other.
     */
    public static final int bjysc_start_class = 2131887010;
    /**
     * The six bjysc_status_bar entries occupy 2131887011 to 2131887016. Each is an independent
     * key, and nothing in the class says which takes arguments.
     */
    public static final int bjysc_status_bar_class_has_end = 2131887011;
    public static final int bjysc_status_bar_class_has_start = 2131887012;
    public static final int bjysc_status_bar_class_has_use = 2131887013;
    public static final int bjysc_status_bar_class_time = 2131887014;
    public static final int bjysc_status_bar_distance_from_class = 2131887015;
    public static final int bjysc_status_bar_overtime = 2131887016;
    /**
     * The bjysc_study_room entries run from bjysc_study_room_count, 2131887017, to the end of the
     * decimal listing, then continue in hex through bjysc_study_room_video_empty at 0x7f1203f0. So
     * a single name group crosses the change of notation without any gap.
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
    /**
     * The countdown entries bjysc_study_room_question_back_1v1_tutor_countdown, 2131887026, and
     * bjysc_study_room_question_enter_1v1_tutor_countdown, 2131887030, are separate keys. Any
     * countdown number a caller shows comes from that caller, not from this class, which holds
     * only IDs.
     */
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
    /**
     * The four bjysc_study_room_question_tutor_error entries run 2131887043 to 2131887046. The two
     * text-tip variants follow at 2131887047 and 2131887048, so the error block is six consecutive
     * numbers in this build.
     */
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
     * bjysc_study_room_status_leave and bjysc_study_room_status_study are 2131887058 and
     * 2131887059. They differ from bjysc_study_room_study_status_leave at 2131887073, which has
     * similar words in another order and is a different key.
     */
    public static final int bjysc_study_room_status_leave = 2131887058;
    public static final int bjysc_study_room_status_study = 2131887059;
    public static final int bjysc_study_room_study_duration = 2131887060;
    public static final int bjysc_study_room_study_hang = 2131887061;
    public static final int bjysc_study_room_study_hang_tip = 2131887062;
    public static final int bjysc_study_room_study_rank = 2131887063;
    public static final int bjysc_study_room_study_rank_empty = 2131887064;
    public static final int bjysc_study_room_study_rank_update_tip = 2131887065;
    /**
     * The three seat entries, down, leave and up, are 2131887066 to 2131887068 in spelling order.
     * Any meaning of their order beyond that is not expressed in the numbers.
     */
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
     * This block holds the smallest numbers in the class. It starts at 2131886760, which is
     * 0x7f1202a8 because 680 is 0x2a8, and ends at bjy_pb_video_list, 2131886873, one below
     * bjy_player_announcement. Its names sort before bjy_player, so it comes first by value
     * although it is declared after the bjysc entries; sorting the fields by value gives the real
     * sequence.
     */
    public static final int bjy_group_activeuser_dialog_title = 2131886760;
    public static final int bjy_group_activeuser_dialog_vacancy = 2131886761;
    public static final int bjy_group_activeuser_dialog_vacancy_tips = 2131886762;
    /**
     * The six cloud record entries for bjy_group_bottom_menu are 2131886763 to 2131886768. The
     * assistant and teacher variants are distinct keys, so the caller has to pick the one for the
     * current role.
     */
    public static final int bjy_group_bottom_menu_assistant_started_cloud_record = 2131886763;
    public static final int bjy_group_bottom_menu_assistant_stopped_cloud_record = 2131886764;
    public static final int bjy_group_bottom_menu_cloud_record_disable = 2131886765;
    public static final int bjy_group_bottom_menu_cloud_record_enable = 2131886766;
    public static final int bjy_group_bottom_menu_teacher_started_cloud_record = 2131886767;
    public static final int bjy_group_bottom_menu_teacher_stopped_cloud_record = 2131886768;
    /**
     * The bjy_group mirror mode tips come in close and open pairs for horizontal and vertical:
     * 2131886769, 2131886770, 2131886790 and 2131886792. The open pair is not adjacent to the
     * close pair, because other bjy_group_open names sort between them.
     */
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
    /**
     * The bjy_group_sbb entries are used here under their names as they stand. They take fourteen
     * consecutive IDs, 2131886797 to 2131886810, with the suffixed _1 publish tips directly after
     * their unsuffixed partners.
     */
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
    /**
     * bjy_live entries start at 2131886821 and end at bjy_live_vertical_mirror, 2131886859.
     * bjy_live_horizon_mirror at 2131886837 is nowhere near that partner, because the names differ
     * in their first word.
     */
    public static final int bjy_live_broadcast_content = 2131886821;
    public static final int bjy_live_broadcast_end = 2131886822;
    public static final int bjy_live_broadcast_not_start_tip = 2131886823;
    public static final int bjy_live_broadcast_operate_tip = 2131886824;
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
    public static final int bjy_live_reward_cash_prefix = 2131886845;
    public static final int bjy_live_reward_cash_suffix = 2131886846;
    public static final int bjy_live_reward_gift_prefix = 2131886847;
    public static final int bjy_live_switch_cdn = 2131886848;
    public static final int bjy_live_switch_group_room_yes_or_no = 2131886849;
    public static final int bjy_live_switch_parent_room_yes_or_no = 2131886850;
    public static final int bjy_live_switch_room_yes_or_no = 2131886851;
    /**
     * Seven bjy_live_translate_language entries, 2131886852 to 2131886858, include a cambodian
     * key. The bjysc_translate_language set further down has six entries and no such key. A table
     * from language to ID has to be kept separately for each prefix.
     */
    public static final int bjy_live_translate_language_cambodian = 2131886852;
    public static final int bjy_live_translate_language_english = 2131886853;
    public static final int bjy_live_translate_language_indonesian = 2131886854;
    public static final int bjy_live_translate_language_japanese = 2131886855;
    public static final int bjy_live_translate_language_simplified_chinese = 2131886856;
    public static final int bjy_live_translate_language_traditional_chinese = 2131886857;
    public static final int bjy_live_translate_language_vietnamese = 2131886858;
    public static final int bjy_live_vertical_mirror = 2131886859;
    /**
     * The bjy_pb entries, 2131886860 to 2131886873, are the last of the lower block.
     * bjy_pb_video_list is one below bjy_player_announcement because "pb" sorts before "player".
     */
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
     * 2131886873 is 0x7f120319, the highest value in this block and exactly one less than the
     * first decimal field of the class.
     */
    public static final int bjy_pb_video_list = 2131886873;


    /**
     * 0x7f1203e6 equals 2131887078, one more than bjysc_study_room_switch_tutor_tip. Writing the
     * literal in hex rather than decimal changes nothing about the value, so fields from either
     * notation compare by plain int equality.
     */
    public static final int bjysc_study_room_tutor_assistant_helping = 0x7f1203e6;
    public static final int bjysc_study_room_tutor_end_tip = 0x7f1203e7;
    public static final int bjysc_study_room_tutor_enter = 0x7f1203e8;
    public static final int bjysc_study_room_tutor_exit = 0x7f1203e9;
    public static final int bjysc_study_room_tutor_helping = 0x7f1203ea;
    public static final int bjysc_study_room_tutor_status_helping = 0x7f1203eb;
    public static final int bjysc_study_room_tutor_studying = 0x7f1203ec;
    public static final int bjysc_study_room_tutor_waiting_seconds = 0x7f1203ed;
    public static final int bjysc_study_room_tutor_with_text = 0x7f1203ee;
    public static final int bjysc_study_room_tutor_without_text = 0x7f1203ef;
    public static final int bjysc_study_room_video_empty = 0x7f1203f0;
    /**
     * bjysc_study_switch_mode_tutor_end_tip, 0x7f1203f1, sorts after every bjysc_study_room name
     * because "study_s" follows "study_r". That is why it sits apart from
     * bjysc_study_room_tutor_end_tip at 0x7f1203e7.
     */
    public static final int bjysc_study_switch_mode_tutor_end_tip = 0x7f1203f1;
    public static final int bjysc_switch_mirror_mode = 0x7f1203f2;
    public static final int bjysc_teacher_in = 0x7f1203f3;
    public static final int bjysc_teacher_leave_tip = 0x7f1203f4;
    public static final int bjysc_timer_publish = 0x7f1203f5;
    public static final int bjysc_toast_hands_up_allowed = 0x7f1203f6;
    public static final int bjysc_toast_hands_up_forbidden = 0x7f1203f7;
    public static final int bjysc_tool_box_random_select = 0x7f1203f8;
    public static final int bjysc_tool_box_timer = 0x7f1203f9;
    /**
     * The six bjysc_translate_language entries run 0x7f1203fa to 0x7f1203ff, that is 2131887098 to
     * 2131887103. They are distinct from the bjy_live_translate_language keys even where the
     * language names match.
     */
    public static final int bjysc_translate_language_english = 0x7f1203fa;
    public static final int bjysc_translate_language_indonesian = 0x7f1203fb;
    public static final int bjysc_translate_language_japanese = 0x7f1203fc;
    public static final int bjysc_translate_language_simplified_chinese = 0x7f1203fd;
    public static final int bjysc_translate_language_traditional_chinese = 0x7f1203fe;
    public static final int bjysc_translate_language_vietnamese = 0x7f1203ff;
    public static final int bjysc_un_forbid_hands_up = 0x7f120400;
    /**
     * bjysc_unmute_all_student and bjysc_unmute_all_tip, 0x7f120401 and 0x7f120402, sort after
     * bjysc_un_forbid_hands_up because "un_" precedes "unm". Their muting counterparts are in the
     * decimal listing.
     */
    public static final int bjysc_unmute_all_student = 0x7f120401;
    public static final int bjysc_unmute_all_tip = 0x7f120402;
    public static final int bjysc_user_award = 0x7f120403;
    public static final int bjysc_user_camera = 0x7f120404;
    public static final int bjysc_user_chat = 0x7f120405;
    public static final int bjysc_user_expand = 0x7f120406;
    public static final int bjysc_user_kickout = 0x7f120407;
    public static final int bjysc_user_list = 0x7f120408;
    public static final int bjysc_user_mic = 0x7f120409;
    public static final int bjysc_user_ppt_auth = 0x7f12040a;
    public static final int bjysc_user_ppt_paint = 0x7f12040b;
    public static final int bjysc_user_screen_share = 0x7f12040c;
    public static final int bjysc_user_speak_status = 0x7f12040d;
    public static final int bjysc_video = 0x7f12040e;
    /**
     * The seventeen bjysc_video_menu_more entries fill 0x7f12040f to 0x7f12041f. Names such as
     * srceen_share are used as they stand, and code must reference them with that exact spelling
     * or it will not compile.
     */
    public static final int bjysc_video_menu_more_assist_camera = 0x7f12040f;
    public static final int bjysc_video_menu_more_assist_camera_back = 0x7f120410;
    public static final int bjysc_video_menu_more_auth_draw_back = 0x7f120411;
    public static final int bjysc_video_menu_more_close_camera = 0x7f120412;
    public static final int bjysc_video_menu_more_close_mic = 0x7f120413;
    public static final int bjysc_video_menu_more_draw_auth = 0x7f120414;
    public static final int bjysc_video_menu_more_move_to_blackboard = 0x7f120415;
    public static final int bjysc_video_menu_more_move_to_seat = 0x7f120416;
    public static final int bjysc_video_menu_more_only_audio = 0x7f120417;
    public static final int bjysc_video_menu_more_open_camera = 0x7f120418;
    public static final int bjysc_video_menu_more_open_mic = 0x7f120419;
    public static final int bjysc_video_menu_more_open_video = 0x7f12041a;
    public static final int bjysc_video_menu_more_ppt_auth = 0x7f12041b;
    public static final int bjysc_video_menu_more_ppt_auth_back = 0x7f12041c;
    public static final int bjysc_video_menu_more_srceen_share = 0x7f12041d;
    public static final int bjysc_video_menu_more_srceen_share_back = 0x7f12041e;
    public static final int bjysc_video_menu_more_switch_camera = 0x7f12041f;
    public static final int bjysc_video_resume = 0x7f120420;
    public static final int bjysc_wait_publish = 0x7f120421;
    /**
     * blive_live_network_failure, 0x7f120422 or 2131887138, is the first entry after the bjysc
     * range ends at 0x7f120421. From here on the names are unprefixed, or use prefixes other than
     * bjy and bjysc.
     */
    public static final int blive_live_network_failure = 0x7f120422;
    public static final int book_cover = 0x7f120423;
    public static final int book_illustration = 0x7f120424;
    /**
     * bottom_sheet_behavior sorts before bottomsheet_action_expand_halfway because the underscore
     * character precedes the letter s. So they take 0x7f120425 and 0x7f120426 in that order.
     */
    public static final int bottom_sheet_behavior = 0x7f120425;
    public static final int bottomsheet_action_expand_halfway = 0x7f120426;
    public static final int break_through_add_read_plan = 0x7f120427;
    public static final int break_through_add_teacher_cancel = 0x7f120428;
    public static final int break_through_add_teacher_title = 0x7f120429;
    public static final int break_through_cannot_study_btn_title = 0x7f12042a;
    public static final int break_through_cannot_study_title = 0x7f12042b;
    public static final int break_through_finish_course_back_count = 0x7f12042c;
    public static final int break_through_switch_to_break_through = 0x7f12042d;
    /**
     * The four brvah entries, 0x7f12042e to 0x7f120431, are used here by their names as they
     * stand; nothing in this class states their text or which component reads them.
     */
    public static final int brvah_load_complete = 0x7f12042e;
    public static final int brvah_load_end = 0x7f12042f;
    public static final int brvah_load_failed = 0x7f120430;
    public static final int brvah_loading = 0x7f120431;
    /**
     * The button entries start at 0x7f120432, which is 2131887154. buy follows at 0x7f120436
     * because "buy" sorts after "button_quick_login".
     */
    public static final int button_action_logout = 0x7f120432;
    public static final int button_action_remove = 0x7f120433;
    public static final int button_loading = 0x7f120434;
    public static final int button_quick_login = 0x7f120435;
    public static final int buy = 0x7f120436;
    /**
     * cache_clean and its three suffixed variants are consecutive, 0x7f120437 to 0x7f12043a. Each
     * is retrieved with its own lookup.
     */
    public static final int cache_clean = 0x7f120437;
    public static final int cache_clean_confirm = 0x7f120438;
    public static final int cache_clean_msg = 0x7f120439;
    public static final int cache_clean_title = 0x7f12043a;
    /**
     * The seven call_notification entries take 0x7f12043b to 0x7f120441. Like the other names here
     * they belong to this one sequence, whatever code declares the text behind them.
     */
    public static final int call_notification_answer_action = 0x7f12043b;
    public static final int call_notification_answer_video_action = 0x7f12043c;
    public static final int call_notification_decline_action = 0x7f12043d;
    public static final int call_notification_hang_up_action = 0x7f12043e;
    public static final int call_notification_incoming_text = 0x7f12043f;
    public static final int call_notification_ongoing_text = 0x7f120440;
    public static final int call_notification_screening_text = 0x7f120441;
    /**
     * cancel is 0x7f120442, that is 2131887170. It is a separate resource from bjysc_cancel at
     * 2131886921, and the compiler cannot catch the use of one for the other because both fields
     * are ints.
     */
    public static final int cancel = 0x7f120442;
    public static final int change_child = 0x7f120443;
    public static final int change_pic = 0x7f120444;
    /**
     * The three character_counter entries are 0x7f120445 to 0x7f120447. Each resolves
     * independently, so one can be overridden for a locale without touching the others.
     */
    public static final int character_counter_content_description = 0x7f120445;
    public static final int character_counter_overflowed_content_description = 0x7f120446;
    public static final int character_counter_pattern = 0x7f120447;
    public static final int chat = 0x7f120448;
    public static final int chat_1 = 0x7f120449;
    public static final int chat_enter_editText_hint = 0x7f12044a;
    public static final int chat_forbidden = 0x7f12044b;
    public static final int chat_input_text_beyond_tips = 0x7f12044c;
    public static final int chat_user_count = 0x7f12044d;
    public static final int check_update = 0x7f12044e;
    public static final int check_update_fail = 0x7f12044f;
    public static final int check_weixin = 0x7f120450;
    /**
     * The children_lock entries, 0x7f120451 to 0x7f120453, are three independent keys. Any
     * arithmetic shown to the user is produced by the caller, not by this class.
     */
    public static final int children_lock_expression_equal = 0x7f120451;
    public static final int children_lock_expression_operator = 0x7f120452;
    public static final int children_lock_tips = 0x7f120453;
    public static final int chip_text = 0x7f120454;
    public static final int choose_sets = 0x7f120455;
    public static final int class_content = 0x7f120456;
    public static final int class_detail = 0x7f120457;
    public static final int class_expired = 0x7f120458;
    public static final int class_not_practise = 0x7f120459;
    public static final int class_outline = 0x7f12045a;
    public static final int class_practise = 0x7f12045b;
    public static final int class_remind_state = 0x7f12045c;
    /**
     * class_star_0 to class_star_3 take 0x7f12045d to 0x7f120460. In this build, adding n to
     * class_star_0 gives class_star_n for n from 0 to 3, but that holds only while no other name
     * sorts between them.
     */
    public static final int class_star_0 = 0x7f12045d;
    public static final int class_star_1 = 0x7f12045e;
    public static final int class_star_2 = 0x7f12045f;
    public static final int class_star_3 = 0x7f120460;
    public static final int class_try = 0x7f120461;
    public static final int clear_text_end_icon_content_description = 0x7f120462;
    public static final int close = 0x7f120463;
    public static final int cocos_loading_tips = 0x7f120464;
    public static final int commodity_name = 0x7f120465;
    /**
     * The twenty-eight common_crop entries fill 0x7f120467 to 0x7f120481. common_choose_country,
     * 0x7f120466, sits just before them because "choose" sorts before "crop".
     */
    public static final int common_choose_country = 0x7f120466;
    public static final int common_crop_all_photo = 0x7f120467;
    public static final int common_crop_camera_permission_tips = 0x7f120468;
    public static final int common_crop_choose = 0x7f120469;
    public static final int common_crop_completed = 0x7f12046a;
    public static final int common_crop_external_storage_permission_tips = 0x7f12046b;
    public static final int common_crop_permissions_camera = 0x7f12046c;
    public static final int common_crop_permissions_camera_fail = 0x7f12046d;
    public static final int common_crop_permissions_external_storage = 0x7f12046e;
    public static final int common_crop_permissions_gallery_fail = 0x7f12046f;
    public static final int common_crop_permissions_tips_camera = 0x7f120470;
    public static final int common_crop_permissions_tips_gallery = 0x7f120471;
    public static final int common_crop_permissions_tips_write_file = 0x7f120472;
    public static final int common_crop_photo_list_empty = 0x7f120473;
    public static final int common_crop_pic_number = 0x7f120474;
    public static final int common_crop_picture = 0x7f120475;
    public static final int common_crop_please_reopen_gf = 0x7f120476;
    public static final int common_crop_preview = 0x7f120477;
    public static final int common_crop_preview_p2 = 0x7f120478;
    public static final int common_crop_reselecte = 0x7f120479;
    public static final int common_crop_rotate = 0x7f12047a;
    public static final int common_crop_take_photo = 0x7f12047b;
    public static final int common_crop_take_photo_error = 0x7f12047c;
    public static final int common_crop_take_photo_fail = 0x7f12047d;
    public static final int common_crop_tips_max_count = 0x7f12047e;
    public static final int common_crop_tips_saving = 0x7f12047f;
    public static final int common_crop_tips_waiting = 0x7f120480;
    public static final int common_crop_use_pic = 0x7f120481;
    /**
     * confirm is 0x7f120482, which is 2131887234. confirm_quit_quiz and confirm_save follow it
     * directly, since a name sorts before any longer name it begins.
     */
    public static final int confirm = 0x7f120482;
    public static final int confirm_quit_quiz = 0x7f120483;
    public static final int confirm_save = 0x7f120484;
    public static final int connecting_with_ta = 0x7f120485;
    public static final int contact_custom = 0x7f120486;
    public static final int copy = 0x7f120487;
    public static final int copy_success = 0x7f120488;
    public static final int course_card_name = 0x7f120489;
    public static final int course_is_open = 0x7f12048a;
    public static final int course_level = 0x7f12048b;
    public static final int course_level_all = 0x7f12048c;
    public static final int course_open_title = 0x7f12048d;
    /**
     * The eighteen course_prepare entries occupy 0x7f12048e to 0x7f12049f. Names ending in _desc
     * directly follow their base names, as with course_prepare_social and
     * course_prepare_social_desc.
     */
    public static final int course_prepare_add_public = 0x7f12048e;
    public static final int course_prepare_add_teacher = 0x7f12048f;
    public static final int course_prepare_add_teacher_tips = 0x7f120490;
    public static final int course_prepare_after_add_tips = 0x7f120491;
    public static final int course_prepare_baby_name = 0x7f120492;
    public static final int course_prepare_input_baby_hint = 0x7f120493;
    public static final int course_prepare_nickname_send = 0x7f120494;
    public static final int course_prepare_public_tips = 0x7f120495;
    public static final int course_prepare_send = 0x7f120496;
    public static final int course_prepare_send_baby_name = 0x7f120497;
    public static final int course_prepare_send_fail = 0x7f120498;
    public static final int course_prepare_send_success = 0x7f120499;
    public static final int course_prepare_social = 0x7f12049a;
    public static final int course_prepare_social_desc = 0x7f12049b;
    public static final int course_prepare_teacher = 0x7f12049c;
    public static final int course_prepare_teacher_desc = 0x7f12049d;
    public static final int course_prepare_tips = 0x7f12049e;
    public static final int course_prepare_title = 0x7f12049f;
    public static final int course_remind = 0x7f1204a0;
    public static final int course_remind_info = 0x7f1204a1;
    public static final int course_remind_join = 0x7f1204a2;
    public static final int course_start_time = 0x7f1204a3;
    public static final int course_type_demo = 0x7f1204a4;
    public static final int course_type_experience = 0x7f1204a5;
    public static final int course_updating = 0x7f1204a6;
    public static final int create = 0x7f1204a7;
    public static final int create_default_child = 0x7f1204a8;
    public static final int crop_pic_confirm = 0x7f1204a9;
    public static final int crop_pic_fail_tips = 0x7f1204aa;
    public static final int crop_pic_repeat_take_pic = 0x7f1204ab;
    /**
     * The dashboard entries run 0x7f1204ac to 0x7f1204c1. dashboard_now_price and
     * dashboard_origin_price are separate keys, and any price value shown with them comes from the
     * caller.
     */
    public static final int dashboard_address_count = 0x7f1204ac;
    public static final int dashboard_cashback = 0x7f1204ad;
    public static final int dashboard_course = 0x7f1204ae;
    public static final int dashboard_course_apply_error = 0x7f1204af;
    public static final int dashboard_course_applying = 0x7f1204b0;
    public static final int dashboard_course_has_get_course = 0x7f1204b1;
    public static final int dashboard_english_for_child = 0x7f1204b2;
    public static final int dashboard_fill_address = 0x7f1204b3;
    public static final int dashboard_get_now = 0x7f1204b4;
    public static final int dashboard_i_know = 0x7f1204b5;
    public static final int dashboard_low_version_tip = 0x7f1204b6;
    public static final int dashboard_low_version_title = 0x7f1204b7;
    public static final int dashboard_main_title = 0x7f1204b8;
    public static final int dashboard_moerduo = 0x7f1204b9;
    public static final int dashboard_no_data_tips = 0x7f1204ba;
    public static final int dashboard_now_price = 0x7f1204bb;
    public static final int dashboard_origin_price = 0x7f1204bc;
    public static final int dashboard_receive = 0x7f1204bd;
    public static final int dashboard_start_study = 0x7f1204be;
    public static final int dashboard_ting_extend_title = 0x7f1204bf;
    public static final int dashboard_ting_header_title = 0x7f1204c0;
    public static final int dashboard_user_account_text = 0x7f1204c1;
    /**
     * days is 0x7f1204c2. It is a single key with no plural variants declared in this class, so
     * any count-dependent wording is outside what these constants express.
     */
    public static final int days = 0x7f1204c2;
    public static final int default_age = 0x7f1204c3;
    public static final int default_sustomer_care_name = 0x7f1204c4;
    public static final int define_zxingandroidembedded = 0x7f1204c5;
    public static final int del_batch = 0x7f1204c6;
    public static final int del_check = 0x7f1204c7;
    public static final int del_his_check = 0x7f1204c8;
    public static final int delete = 0x7f1204c9;
    public static final int device_manager = 0x7f1204ca;
    public static final int device_model_title = 0x7f1204cb;
    public static final int dialog_btn_go_home_page = 0x7f1204cc;
    public static final int dialog_btn_unlock_lesson = 0x7f1204cd;
    /**
     * The two dialog_choose_huiBen_version entries keep their capital B. Java field names are
     * case-sensitive, so a reference must match that case exactly.
     */
    public static final int dialog_choose_huiBen_version_desc = 0x7f1204ce;
    public static final int dialog_choose_huiBen_version_title = 0x7f1204cf;
    public static final int dialog_title_verify_lesson = 0x7f1204d0;
    public static final int do_choice = 0x7f1204d1;
    public static final int do_choice_sex = 0x7f1204d2;
    public static final int do_too_fast = 0x7f1204d3;
    /**
     * The double_account entries span 0x7f1204d4 to 0x7f1204e6. The wechat_auth_sub_title part1
     * and part2 keys are separate resources that a caller fetches one at a time.
     */
    public static final int double_account_all_has_course = 0x7f1204d4;
    public static final int double_account_has_course_label = 0x7f1204d5;
    public static final int double_account_lesson_title = 0x7f1204d6;
    public static final int double_account_login_account_label = 0x7f1204d7;
    public static final int double_account_merge_account = 0x7f1204d8;
    public static final int double_account_merge_error = 0x7f1204d9;
    public static final int double_account_merge_login = 0x7f1204da;
    public static final int double_account_merge_success = 0x7f1204db;
    public static final int double_account_no_course_tips = 0x7f1204dc;
    public static final int double_account_not_merge_account = 0x7f1204dd;
    public static final int double_account_one_has_course = 0x7f1204de;
    public static final int double_account_other_account_label = 0x7f1204df;
    public static final int double_account_phone_title = 0x7f1204e0;
    public static final int double_account_select_one_login = 0x7f1204e1;
    public static final int double_account_use_account_login = 0x7f1204e2;
    public static final int double_account_we_chat_title = 0x7f1204e3;
    public static final int double_account_wechat_auth_sub_title_part1 = 0x7f1204e4;
    public static final int double_account_wechat_auth_sub_title_part2 = 0x7f1204e5;
    public static final int double_account_wechat_auth_title = 0x7f1204e6;
    /**
     * download is 0x7f1204e7. download_track, download_track_fail and download_tracks follow that
     * order because the underscore sorts before the letter s.
     */
    public static final int download = 0x7f1204e7;
    public static final int download_album = 0x7f1204e8;
    public static final int download_downloading = 0x7f1204e9;
    public static final int download_more = 0x7f1204ea;
    public static final int download_more_tracks_count = 0x7f1204eb;
    public static final int download_search_album_count = 0x7f1204ec;
    public static final int download_search_track_count = 0x7f1204ed;
    public static final int download_state_complete = 0x7f1204ee;
    public static final int download_state_pause = 0x7f1204ef;
    public static final int download_state_wait = 0x7f1204f0;
    public static final int download_track = 0x7f1204f1;
    public static final int download_track_fail = 0x7f1204f2;
    public static final int download_tracks = 0x7f1204f3;
    public static final int downloading_tracks_count = 0x7f1204f4;
    public static final int drafts = 0x7f1204f5;
    public static final int during_encode = 0x7f1204f6;
    public static final int edit = 0x7f1204f7;
    public static final int encode_fail = 0x7f1204f8;
    public static final int error_icon_content_description = 0x7f1204f9;
    /**
     * The exo_controls entries start at 0x7f1204fa, which is 2131887354, and run to 0x7f120513.
     * Together with the exo_download and exo_track entries after them, the exo names fill
     * 0x7f1204fa to 0x7f12052e.
     */
    public static final int exo_controls_cc_disabled_description = 0x7f1204fa;
    public static final int exo_controls_cc_enabled_description = 0x7f1204fb;
    public static final int exo_controls_custom_playback_speed = 0x7f1204fc;
    public static final int exo_controls_fastforward_description = 0x7f1204fd;
    public static final int exo_controls_fullscreen_enter_description = 0x7f1204fe;
    public static final int exo_controls_fullscreen_exit_description = 0x7f1204ff;
    public static final int exo_controls_hide = 0x7f120500;
    public static final int exo_controls_next_description = 0x7f120501;
    public static final int exo_controls_overflow_hide_description = 0x7f120502;
    public static final int exo_controls_overflow_show_description = 0x7f120503;
    public static final int exo_controls_pause_description = 0x7f120504;
    public static final int exo_controls_play_description = 0x7f120505;
    public static final int exo_controls_playback_speed = 0x7f120506;
    public static final int exo_controls_previous_description = 0x7f120507;
    public static final int exo_controls_repeat_all_description = 0x7f120508;
    public static final int exo_controls_repeat_off_description = 0x7f120509;
    public static final int exo_controls_repeat_one_description = 0x7f12050a;
    public static final int exo_controls_rewind_description = 0x7f12050b;
    public static final int exo_controls_seek_bar_description = 0x7f12050c;
    public static final int exo_controls_settings_description = 0x7f12050d;
    public static final int exo_controls_show = 0x7f12050e;
    public static final int exo_controls_shuffle_off_description = 0x7f12050f;
    public static final int exo_controls_shuffle_on_description = 0x7f120510;
    public static final int exo_controls_stop_description = 0x7f120511;
    public static final int exo_controls_time_placeholder = 0x7f120512;
    public static final int exo_controls_vr_description = 0x7f120513;
    public static final int exo_download_completed = 0x7f120514;
    public static final int exo_download_description = 0x7f120515;
    public static final int exo_download_downloading = 0x7f120516;
    public static final int exo_download_failed = 0x7f120517;
    public static final int exo_download_notification_channel_name = 0x7f120518;
    public static final int exo_download_paused = 0x7f120519;
    public static final int exo_download_paused_for_network = 0x7f12051a;
    public static final int exo_download_paused_for_wifi = 0x7f12051b;
    public static final int exo_download_removing = 0x7f12051c;
    public static final int exo_item_list = 0x7f12051d;
    /**
     * The exo_track entries take 0x7f12051e to 0x7f12052e. The surround_5_point_1 and
     * surround_7_point_1 keys follow plain surround because they extend that name.
     */
    public static final int exo_track_bitrate = 0x7f12051e;
    public static final int exo_track_mono = 0x7f12051f;
    public static final int exo_track_resolution = 0x7f120520;
    public static final int exo_track_role_alternate = 0x7f120521;
    public static final int exo_track_role_closed_captions = 0x7f120522;
    public static final int exo_track_role_commentary = 0x7f120523;
    public static final int exo_track_role_supplementary = 0x7f120524;
    public static final int exo_track_selection_auto = 0x7f120525;
    public static final int exo_track_selection_none = 0x7f120526;
    public static final int exo_track_selection_title_audio = 0x7f120527;
    public static final int exo_track_selection_title_text = 0x7f120528;
    public static final int exo_track_selection_title_video = 0x7f120529;
    public static final int exo_track_stereo = 0x7f12052a;
    public static final int exo_track_surround = 0x7f12052b;
    public static final int exo_track_surround_5_point_1 = 0x7f12052c;
    public static final int exo_track_surround_7_point_1 = 0x7f12052d;
    public static final int exo_track_unknown = 0x7f12052e;
    /**
     * The expand entries, 0x7f12052f to 0x7f120533, are followed by
     * exposed_dropdown_menu_content_description at 0x7f120534, since "expo" sorts after "expa".
     */
    public static final int expand_button_title = 0x7f12052f;
    public static final int expand_course_title = 0x7f120530;
    public static final int expand_moerduo = 0x7f120531;
    public static final int expand_moerduo_title = 0x7f120532;
    public static final int expand_start_study = 0x7f120533;
    public static final int exposed_dropdown_menu_content_description = 0x7f120534;
    public static final int fab_transformation_scrim_behavior = 0x7f120535;
    public static final int fab_transformation_sheet_behavior = 0x7f120536;
    /**
     * The nine fast_read entries fill 0x7f120537 to 0x7f12053f. The retry and cancel variants for
     * network errors are distinct keys from the general cancel entries.
     */
    public static final int fast_read_book_introduce_title = 0x7f120537;
    public static final int fast_read_has_limit_tips = 0x7f120538;
    public static final int fast_read_network_error_cancel = 0x7f120539;
    public static final int fast_read_network_error_retry = 0x7f12053a;
    public static final int fast_read_network_error_tips = 0x7f12053b;
    public static final int fast_read_next_level_title = 0x7f12053c;
    public static final int fast_read_order_tips = 0x7f12053d;
    public static final int fast_read_please_release_next_level = 0x7f12053e;
    public static final int fast_read_road_board_tips = 0x7f12053f;
    public static final int female = 0x7f120540;
    public static final int finish = 0x7f120541;
    public static final int finish_record = 0x7f120542;
    public static final int first_meeting_title = 0x7f120543;
    /**
     * fmt_ort_loading_progress, fmt_timer_duration and fmt_timer_track are 0x7f120544 to
     * 0x7f120546. Whatever values are formatted into them are supplied by the caller at lookup
     * time.
     */
    public static final int fmt_ort_loading_progress = 0x7f120544;
    public static final int fmt_timer_duration = 0x7f120545;
    public static final int fmt_timer_track = 0x7f120546;
    public static final int force_update_cancel = 0x7f120547;
    public static final int force_update_confirm = 0x7f120548;
    public static final int fps = 0x7f120549;
    public static final int framework_bang_screen_contentDescription = 0x7f12054a;
    public static final int framework_title_bar_contentDescription = 0x7f12054b;
    public static final int free_listener_for_vip_album = 0x7f12054c;
    public static final int full_screen = 0x7f12054d;
    public static final int go_and_see = 0x7f12054e;
    public static final int go_lesson_add_teacher = 0x7f12054f;
    public static final int go_lesson_not_start = 0x7f120550;
    public static final int grant_permission_notification_content = 0x7f120551;
    public static final int grant_permission_notification_title = 0x7f120552;
    public static final int grant_permission_state = 0x7f120553;
    /**
     * The seven gt4 entries are used by their names as they stand and take 0x7f120554 to
     * 0x7f12055a.
     */
    public static final int gt4_device_not_supported = 0x7f120554;
    public static final int gt4_parameter_config_error = 0x7f120555;
    public static final int gt4_user_cancel = 0x7f120556;
    public static final int gt4_web_callback_error = 0x7f120557;
    public static final int gt4_web_view_load_error = 0x7f120558;
    public static final int gt4_web_view_load_timeout = 0x7f120559;
    public static final int gt4_web_view_ssl_error = 0x7f12055a;
    /**
     * hands_up_forbid and hands_up_user precede handsup_user_list at 0x7f12055d because the
     * underscore sorts before u. They are distinct from the bjysc hands-up keys.
     */
    public static final int hands_up_forbid = 0x7f12055b;
    public static final int hands_up_user = 0x7f12055c;
    public static final int handsup_user_list = 0x7f12055d;
    public static final int has_add_teacher_tips = 0x7f12055e;
    public static final int has_paid = 0x7f12055f;
    public static final int has_uploaded = 0x7f120560;
    public static final int hello_world = 0x7f120561;
    public static final int hide_bottom_view_on_scroll_behavior = 0x7f120562;
    /**
     * hint_child_sex, 0x7f120563 or 2131887459, is the highest value in the class. It is 699 above
     * the lowest, 0x7f1202a8, which matches the 700 fields declared here.
     */
    public static final int hint_child_sex = 0x7f120563;
}
