/*
 * Holds one int constant per view id name, for Java code to pass wherever the Android platform
 * expects a view id, such as a findViewById lookup. The values rise by exactly one per line, from
 * 0x7f0a0183 on the first constant to 0x7f0a02a5 on the last. That gives 291 distinct ids for 291
 * names, listed in the order the names take when sorted by character code. The class holds no
 * mutable state and has no methods, so no call order applies and nothing needs to be set up before
 * a constant is read.
 */
package com.ximalaya.qiqi.android;

// Integer resource identifiers for view elements.
public final class R$id {
    /**
     * Each field is static final and set from a literal, so Java treats it as a constant variable.
     * A class that reads base_toolbar_text_setting_sizes_container gets the number 0x7f0a0183
     * placed into its own class file instead of a field read. Editing a value here therefore has
     * no effect on classes that are not recompiled along with this one.
     */
    public static final int base_toolbar_text_setting_sizes_container = 0x7f0a0183;
    public static final int base_toolbar_text_setting_sizes_divider_line = 0x7f0a0184;
    public static final int base_toolbar_text_setting_text_size = 0x7f0a0185;
    public static final int base_toolbar_text_setting_tilt = 0x7f0a0186;
    /**
     * base_webview is 0x7f0a0187, four above the first constant at 0x7f0a0183, matching its place
     * as the fifth name. Every value keeps this one-per-line step, so an id's distance from
     * 0x7f0a0183 equals its row's distance from the first row.
     */
    public static final int base_webview = 0x7f0a0187;
    public static final int base_window_title_close = 0x7f0a0188;
    public static final int base_window_title_icon = 0x7f0a0189;
    public static final int base_window_title_name = 0x7f0a018a;
    /**
     * Names sort by character code. baseline (0x7f0a018b) comes before bbb (0x7f0a018c) because
     * its second letter 'a' is below 'b', and bbb comes before bckLabelTv because 'b' is below
     * 'c'.
     */
    public static final int baseline = 0x7f0a018b;
    public static final int bbb = 0x7f0a018c;
    public static final int bckLabelTv = 0x7f0a018d;
    public static final int beauty_tv = 0x7f0a018e;
    public static final int beginOnFirstDraw = 0x7f0a018f;
    public static final int beginning = 0x7f0a0190;
    public static final int bestChoice = 0x7f0a0191;
    /**
     * Since this is a plain character-code sort, bg (0x7f0a0192) comes ahead of bg1Iv and bg2,
     * because a shorter name that is a prefix of a longer one sorts first.
     */
    public static final int bg = 0x7f0a0192;
    public static final int bg1Iv = 0x7f0a0193;
    public static final int bg2 = 0x7f0a0194;
    /**
     * Upper case sorts before lower case. bgCV, bgIV, bgIv and bgRv take 0x7f0a0195 through
     * 0x7f0a0198 because 'C' < 'I' < 'R', and within the two bgI names 'V' (0x56) is below 'v'
     * (0x76).
     */
    public static final int bgCV = 0x7f0a0195;
    /**
     * bgIV and bgIv differ only in letter case, and Java keeps them as two separate fields with
     * ids 0x7f0a0196 and 0x7f0a0197. Using one where the other was meant still compiles and simply
     * looks up a different view.
     */
    public static final int bgIV = 0x7f0a0196;
    public static final int bgIv = 0x7f0a0197;
    public static final int bgRv = 0x7f0a0198;
    public static final int bgScrollView = 0x7f0a0199;
    /**
     * bgView (0x7f0a019a) precedes bg_enable (0x7f0a019b) because 'V' is 0x56 and '_' is 0x5F. An
     * underscore therefore sorts after every capital letter but before every lower-case one.
     */
    public static final int bgView = 0x7f0a019a;
    public static final int bg_enable = 0x7f0a019b;
    public static final int bg_select = 0x7f0a019c;
    public static final int big = 0x7f0a019d;
    public static final int birthdayView = 0x7f0a019e;
    /**
     * The bjplayer names take the nine ids 0x7f0a019f through 0x7f0a01a7. They sort ahead of every
     * bjy name because 'p' is below 'y'.
     */
    public static final int bjplayer_iv_ppt_room_outline_page = 0x7f0a019f;
    public static final int bjplayer_ppt_place_holder = 0x7f0a01a0;
    public static final int bjplayer_ppt_room_out_line_item_container = 0x7f0a01a1;
    public static final int bjplayer_ppt_room_out_line_text_container = 0x7f0a01a2;
    public static final int bjplayer_rl_room_outline_container = 0x7f0a01a3;
    public static final int bjplayer_rv_fl = 0x7f0a01a4;
    public static final int bjplayer_tv_ppt_name = 0x7f0a01a5;
    public static final int bjplayer_tv_ppt_room_outline_name = 0x7f0a01a6;
    public static final int bjplayer_tv_ppt_room_outline_time = 0x7f0a01a7;
    /**
     * The bjy_base block runs from here at 0x7f0a01a8 down to bjy_base_window_loading_title_tv at
     * 0x7f0a0273. These lines carry no behaviour of their own, so searching the code for a name is
     * the way to find where its id is used.
     */
    public static final int bjy_base_answering_question_options_line_1 = 0x7f0a01a8;
    public static final int bjy_base_answering_question_options_line_2 = 0x7f0a01a9;
    public static final int bjy_base_device_testing_dialog_background = 0x7f0a01aa;
    public static final int bjy_base_device_testing_dialog_content_tv = 0x7f0a01ab;
    public static final int bjy_base_device_testing_dialog_negative_btn = 0x7f0a01ac;
    public static final int bjy_base_device_testing_dialog_positive_btn = 0x7f0a01ad;
    public static final int bjy_base_device_testing_dialog_title_tv = 0x7f0a01ae;
    public static final int bjy_base_device_testing_fragment_container = 0x7f0a01af;
    public static final int bjy_base_device_testing_give_up_tv = 0x7f0a01b0;
    public static final int bjy_base_device_testing_progress_bar = 0x7f0a01b1;
    /**
     * Suffixes such as _tv, _iv, _btn and _container are only part of the names. The int records
     * just the id, not the kind of view, and findViewById returns a View. Any cast after a lookup
     * must match the view type actually assigned that id, or it fails at run time.
     */
    public static final int bjy_base_fragment_device_testing_camera_another = 0x7f0a01b2;
    public static final int bjy_base_fragment_device_testing_camera_check_iv = 0x7f0a01b3;
    public static final int bjy_base_fragment_device_testing_camera_check_result_iv = 0x7f0a01b4;
    public static final int bjy_base_fragment_device_testing_camera_current = 0x7f0a01b5;
    public static final int bjy_base_fragment_device_testing_camera_description_tv = 0x7f0a01b6;
    public static final int bjy_base_fragment_device_testing_camera_drop_down_iv = 0x7f0a01b7;
    public static final int bjy_base_fragment_device_testing_camera_name_container = 0x7f0a01b8;
    public static final int bjy_base_fragment_device_testing_camera_negative_btn = 0x7f0a01b9;
    public static final int bjy_base_fragment_device_testing_camera_not_connect = 0x7f0a01ba;
    public static final int bjy_base_fragment_device_testing_camera_positive_btn = 0x7f0a01bb;
    public static final int bjy_base_fragment_device_testing_camera_preview = 0x7f0a01bc;
    public static final int bjy_base_fragment_device_testing_client_title_tv = 0x7f0a01bd;
    public static final int bjy_base_fragment_device_testing_client_tv = 0x7f0a01be;
    public static final int bjy_base_fragment_device_testing_container = 0x7f0a01bf;
    public static final int bjy_base_fragment_device_testing_download_loading = 0x7f0a01c0;
    public static final int bjy_base_fragment_device_testing_download_title_tv = 0x7f0a01c1;
    public static final int bjy_base_fragment_device_testing_download_tv = 0x7f0a01c2;
    public static final int bjy_base_fragment_device_testing_iv_container = 0x7f0a01c3;
    /**
     * line_1, line_2 and line_3 take 0x7f0a01c4, 0x7f0a01c5 and 0x7f0a01c6. Numbered names share
     * no arithmetic beyond their adjacency in the sort, so each must be referred to by its own
     * constant.
     */
    public static final int bjy_base_fragment_device_testing_line_1 = 0x7f0a01c4;
    public static final int bjy_base_fragment_device_testing_line_2 = 0x7f0a01c5;
    public static final int bjy_base_fragment_device_testing_line_3 = 0x7f0a01c6;
    public static final int bjy_base_fragment_device_testing_mic_check_iv = 0x7f0a01c7;
    public static final int bjy_base_fragment_device_testing_mic_check_result_iv = 0x7f0a01c8;
    public static final int bjy_base_fragment_device_testing_mic_description_tv = 0x7f0a01c9;
    public static final int bjy_base_fragment_device_testing_mic_name_tv = 0x7f0a01ca;
    public static final int bjy_base_fragment_device_testing_mic_negative_btn = 0x7f0a01cb;
    public static final int bjy_base_fragment_device_testing_mic_positive_btn = 0x7f0a01cc;
    public static final int bjy_base_fragment_device_testing_mic_tip_tv = 0x7f0a01cd;
    public static final int bjy_base_fragment_device_testing_mic_volume_container = 0x7f0a01ce;
    public static final int bjy_base_fragment_device_testing_net_check_iv = 0x7f0a01cf;
    public static final int bjy_base_fragment_device_testing_net_check_result_iv = 0x7f0a01d0;
    public static final int bjy_base_fragment_device_testing_net_description_tv = 0x7f0a01d1;
    public static final int bjy_base_fragment_device_testing_net_ip_loading = 0x7f0a01d2;
    public static final int bjy_base_fragment_device_testing_net_ip_title_tv = 0x7f0a01d3;
    public static final int bjy_base_fragment_device_testing_net_ip_tv = 0x7f0a01d4;
    public static final int bjy_base_fragment_device_testing_net_next_step_btn = 0x7f0a01d5;
    public static final int bjy_base_fragment_device_testing_net_type_loading = 0x7f0a01d6;
    public static final int bjy_base_fragment_device_testing_net_type_title_tv = 0x7f0a01d7;
    public static final int bjy_base_fragment_device_testing_net_type_tv = 0x7f0a01d8;
    public static final int bjy_base_fragment_device_testing_operating_system_title_tv = 0x7f0a01d9;
    public static final int bjy_base_fragment_device_testing_operating_system_tv = 0x7f0a01da;
    public static final int bjy_base_fragment_device_testing_play_click_iv = 0x7f0a01db;
    public static final int bjy_base_fragment_device_testing_play_description = 0x7f0a01dc;
    public static final int bjy_base_fragment_device_testing_play_iv = 0x7f0a01dd;
    public static final int bjy_base_fragment_device_testing_positive_btn = 0x7f0a01de;
    public static final int bjy_base_fragment_device_testing_prepare_title_tv = 0x7f0a01df;
    public static final int bjy_base_fragment_device_testing_progress_description_tv = 0x7f0a01e0;
    /**
     * The device_testing_result names span 0x7f0a01e1 to 0x7f0a0206. This group sorts after the
     * prepare and progress names because 'r' is above 'p'.
     */
    public static final int bjy_base_fragment_device_testing_result_camera_enable_iv = 0x7f0a01e1;
    public static final int bjy_base_fragment_device_testing_result_camera_iv = 0x7f0a01e2;
    public static final int bjy_base_fragment_device_testing_result_camera_name_tv = 0x7f0a01e3;
    public static final int bjy_base_fragment_device_testing_result_camera_tv = 0x7f0a01e4;
    public static final int bjy_base_fragment_device_testing_result_client_title_tv = 0x7f0a01e5;
    public static final int bjy_base_fragment_device_testing_result_client_tv = 0x7f0a01e6;
    public static final int bjy_base_fragment_device_testing_result_device_check_info = 0x7f0a01e7;
    public static final int bjy_base_fragment_device_testing_result_device_information_container = 0x7f0a01e8;
    public static final int bjy_base_fragment_device_testing_result_download_iv = 0x7f0a01e9;
    public static final int bjy_base_fragment_device_testing_result_download_quality_tv = 0x7f0a01ea;
    public static final int bjy_base_fragment_device_testing_result_download_speed_tv = 0x7f0a01eb;
    public static final int bjy_base_fragment_device_testing_result_image_view = 0x7f0a01ec;
    public static final int bjy_base_fragment_device_testing_result_mic_enable_iv = 0x7f0a01ed;
    public static final int bjy_base_fragment_device_testing_result_mic_iv = 0x7f0a01ee;
    public static final int bjy_base_fragment_device_testing_result_mic_name_tv = 0x7f0a01ef;
    public static final int bjy_base_fragment_device_testing_result_mic_tv = 0x7f0a01f0;
    public static final int bjy_base_fragment_device_testing_result_negative_btn = 0x7f0a01f1;
    public static final int bjy_base_fragment_device_testing_result_net_enable_iv = 0x7f0a01f2;
    public static final int bjy_base_fragment_device_testing_result_net_ip_title_tv = 0x7f0a01f3;
    public static final int bjy_base_fragment_device_testing_result_net_ip_tv = 0x7f0a01f4;
    public static final int bjy_base_fragment_device_testing_result_net_iv = 0x7f0a01f5;
    public static final int bjy_base_fragment_device_testing_result_net_name_tv = 0x7f0a01f6;
    public static final int bjy_base_fragment_device_testing_result_net_speed_container = 0x7f0a01f7;
    public static final int bjy_base_fragment_device_testing_result_oc_title_tv = 0x7f0a01f8;
    public static final int bjy_base_fragment_device_testing_result_oc_tv = 0x7f0a01f9;
    public static final int bjy_base_fragment_device_testing_result_positive_btn = 0x7f0a01fa;
    public static final int bjy_base_fragment_device_testing_result_speaker_enable_iv = 0x7f0a01fb;
    public static final int bjy_base_fragment_device_testing_result_speaker_iv = 0x7f0a01fc;
    public static final int bjy_base_fragment_device_testing_result_speaker_name_tv = 0x7f0a01fd;
    public static final int bjy_base_fragment_device_testing_result_speaker_tv = 0x7f0a01fe;
    /**
     * text1 is 0x7f0a01ff and text2 is 0x7f0a0200. The carry from ff to 00 in the low byte is an
     * ordinary increment of one, not a gap in the sequence.
     */
    public static final int bjy_base_fragment_device_testing_result_text1 = 0x7f0a01ff;
    public static final int bjy_base_fragment_device_testing_result_text2 = 0x7f0a0200;
    public static final int bjy_base_fragment_device_testing_result_text_container = 0x7f0a0201;
    public static final int bjy_base_fragment_device_testing_result_time_tv = 0x7f0a0202;
    public static final int bjy_base_fragment_device_testing_result_title_tv = 0x7f0a0203;
    public static final int bjy_base_fragment_device_testing_result_upload_iv = 0x7f0a0204;
    public static final int bjy_base_fragment_device_testing_result_upload_quality_tv = 0x7f0a0205;
    public static final int bjy_base_fragment_device_testing_result_upload_speed_tv = 0x7f0a0206;
    public static final int bjy_base_fragment_device_testing_select_camera_title_tv = 0x7f0a0207;
    public static final int bjy_base_fragment_device_testing_select_mic_title_tv = 0x7f0a0208;
    public static final int bjy_base_fragment_device_testing_select_speaker_title_tv = 0x7f0a0209;
    public static final int bjy_base_fragment_device_testing_sound_progress = 0x7f0a020a;
    public static final int bjy_base_fragment_device_testing_speaker_check_iv = 0x7f0a020b;
    public static final int bjy_base_fragment_device_testing_speaker_check_result_iv = 0x7f0a020c;
    public static final int bjy_base_fragment_device_testing_speaker_description_tv = 0x7f0a020d;
    public static final int bjy_base_fragment_device_testing_speaker_name_tv = 0x7f0a020e;
    public static final int bjy_base_fragment_device_testing_speaker_negative_btn = 0x7f0a020f;
    public static final int bjy_base_fragment_device_testing_speaker_positive_btn = 0x7f0a0210;
    public static final int bjy_base_fragment_device_testing_tip1_tv = 0x7f0a0211;
    public static final int bjy_base_fragment_device_testing_tip2_tv = 0x7f0a0212;
    public static final int bjy_base_fragment_device_testing_title_tv = 0x7f0a0213;
    public static final int bjy_base_fragment_device_testing_upload_loading = 0x7f0a0214;
    public static final int bjy_base_fragment_device_testing_upload_title_tv = 0x7f0a0215;
    public static final int bjy_base_fragment_device_testing_upload_tv = 0x7f0a0216;
    public static final int bjy_base_fragment_device_testing_welcome_tv = 0x7f0a0217;
    public static final int bjy_base_live_countdown_text_container = 0x7f0a0218;
    public static final int bjy_base_question_options_line_1 = 0x7f0a0219;
    public static final int bjy_base_question_options_line_2 = 0x7f0a021a;
    /**
     * The bjy_base_setting names start at 0x7f0a021b and end at 0x7f0a0262. Each open and close
     * pair, and each switch and text pair, gets two separate adjacent ids. Code that must tell the
     * two apart has to compare against the exact constant for each.
     */
    public static final int bjy_base_setting_all_horizontal_mirror_close = 0x7f0a021b;
    public static final int bjy_base_setting_all_horizontal_mirror_open = 0x7f0a021c;
    public static final int bjy_base_setting_all_horizontal_mirror_text = 0x7f0a021d;
    public static final int bjy_base_setting_all_vertical_mirror_close = 0x7f0a021e;
    public static final int bjy_base_setting_all_vertical_mirror_open = 0x7f0a021f;
    public static final int bjy_base_setting_all_vertical_mirror_text = 0x7f0a0220;
    public static final int bjy_base_setting_auto_pip_switch = 0x7f0a0221;
    public static final int bjy_base_setting_auto_pip_text = 0x7f0a0222;
    public static final int bjy_base_setting_background_audio_switch = 0x7f0a0223;
    public static final int bjy_base_setting_background_audio_text = 0x7f0a0224;
    public static final int bjy_base_setting_beauty_container = 0x7f0a0225;
    public static final int bjy_base_setting_beauty_icon = 0x7f0a0226;
    public static final int bjy_base_setting_beauty_seekbar = 0x7f0a0227;
    public static final int bjy_base_setting_beauty_switch = 0x7f0a0228;
    public static final int bjy_base_setting_beauty_text = 0x7f0a0229;
    public static final int bjy_base_setting_beauty_tv = 0x7f0a022a;
    public static final int bjy_base_setting_bluetooth_text = 0x7f0a022b;
    public static final int bjy_base_setting_camera_mirror_switch = 0x7f0a022c;
    public static final int bjy_base_setting_camera_mirror_text = 0x7f0a022d;
    public static final int bjy_base_setting_camera_open_switch = 0x7f0a022e;
    public static final int bjy_base_setting_camera_open_text = 0x7f0a022f;
    public static final int bjy_base_setting_camera_orientation_switch = 0x7f0a0230;
    public static final int bjy_base_setting_camera_orientation_text = 0x7f0a0231;
    public static final int bjy_base_setting_camera_quality_switch = 0x7f0a0232;
    public static final int bjy_base_setting_camera_quality_text = 0x7f0a0233;
    public static final int bjy_base_setting_camera_setting_container = 0x7f0a0234;
    public static final int bjy_base_setting_connect_tv = 0x7f0a0235;
    public static final int bjy_base_setting_connected_checkbox = 0x7f0a0236;
    public static final int bjy_base_setting_connected_device_tv = 0x7f0a0237;
    public static final int bjy_base_setting_container = 0x7f0a0238;
    public static final int bjy_base_setting_copy_room_id = 0x7f0a0239;
    public static final int bjy_base_setting_divider = 0x7f0a023a;
    public static final int bjy_base_setting_forbid_all_audio_switch = 0x7f0a023b;
    public static final int bjy_base_setting_forbid_all_audio_text = 0x7f0a023c;
    public static final int bjy_base_setting_forbid_all_switch = 0x7f0a023d;
    public static final int bjy_base_setting_forbid_all_text = 0x7f0a023e;
    public static final int bjy_base_setting_forbid_raise_hands_switch = 0x7f0a023f;
    public static final int bjy_base_setting_forbid_raise_hands_text = 0x7f0a0240;
    public static final int bjy_base_setting_mic_open_switch = 0x7f0a0241;
    public static final int bjy_base_setting_mic_open_text = 0x7f0a0242;
    public static final int bjy_base_setting_mic_setting_container = 0x7f0a0243;
    public static final int bjy_base_setting_music_mode_debug_tv = 0x7f0a0244;
    public static final int bjy_base_setting_music_mode_switch = 0x7f0a0245;
    public static final int bjy_base_setting_music_mode_text = 0x7f0a0246;
    public static final int bjy_base_setting_other_container = 0x7f0a0247;
    public static final int bjy_base_setting_ppt_container = 0x7f0a0248;
    public static final int bjy_base_setting_ppt_quality_switch = 0x7f0a0249;
    public static final int bjy_base_setting_ppt_quality_text = 0x7f0a024a;
    public static final int bjy_base_setting_ppt_quality_tip_text = 0x7f0a024b;
    public static final int bjy_base_setting_ppt_remark_switch = 0x7f0a024c;
    public static final int bjy_base_setting_ppt_remark_text = 0x7f0a024d;
    public static final int bjy_base_setting_ppt_show_way_switch = 0x7f0a024e;
    public static final int bjy_base_setting_ppt_show_way_text = 0x7f0a024f;
    public static final int bjy_base_setting_ppt_view_type_switch = 0x7f0a0250;
    public static final int bjy_base_setting_ppt_view_type_text = 0x7f0a0251;
    public static final int bjy_base_setting_room_control_container = 0x7f0a0252;
    public static final int bjy_base_setting_room_id_container = 0x7f0a0253;
    public static final int bjy_base_setting_room_id_textview = 0x7f0a0254;
    public static final int bjy_base_setting_see_teacher_switch = 0x7f0a0255;
    public static final int bjy_base_setting_see_teacher_text = 0x7f0a0256;
    public static final int bjy_base_setting_student_preview_switch = 0x7f0a0257;
    public static final int bjy_base_setting_student_preview_text = 0x7f0a0258;
    /**
     * The setting_type names run from 0x7f0a0259 to 0x7f0a025f, seven ids. Because they are sorted
     * alphabetically, beauty, camera, container, mic, other, ppt and room_control do not follow
     * the order their matching container names take above.
     */
    public static final int bjy_base_setting_type_beauty = 0x7f0a0259;
    public static final int bjy_base_setting_type_camera = 0x7f0a025a;
    public static final int bjy_base_setting_type_container = 0x7f0a025b;
    public static final int bjy_base_setting_type_mic = 0x7f0a025c;
    public static final int bjy_base_setting_type_other = 0x7f0a025d;
    public static final int bjy_base_setting_type_ppt = 0x7f0a025e;
    public static final int bjy_base_setting_type_room_control = 0x7f0a025f;
    public static final int bjy_base_setting_whiteness_icon = 0x7f0a0260;
    public static final int bjy_base_setting_whiteness_seekbar = 0x7f0a0261;
    public static final int bjy_base_setting_whiteness_tv = 0x7f0a0262;
    public static final int bjy_base_someone_at_you_container = 0x7f0a0263;
    public static final int bjy_base_speaker_audio_type_tag = 0x7f0a0264;
    /**
     * The bjy_base_window_loading names fill the fifteen ids from 0x7f0a0265 to 0x7f0a0273. They
     * end the bjy_base block because "window" sorts after "speaker" and "someone".
     */
    public static final int bjy_base_window_loading_camera_check_iv = 0x7f0a0265;
    public static final int bjy_base_window_loading_camera_check_result_iv = 0x7f0a0266;
    public static final int bjy_base_window_loading_check_fail_button_container = 0x7f0a0267;
    public static final int bjy_base_window_loading_device_check_iv_container = 0x7f0a0268;
    public static final int bjy_base_window_loading_device_check_result_tv = 0x7f0a0269;
    public static final int bjy_base_window_loading_mic_check_iv = 0x7f0a026a;
    public static final int bjy_base_window_loading_mic_check_result_iv = 0x7f0a026b;
    public static final int bjy_base_window_loading_negative_button = 0x7f0a026c;
    public static final int bjy_base_window_loading_net_check_iv = 0x7f0a026d;
    public static final int bjy_base_window_loading_net_check_result_iv = 0x7f0a026e;
    public static final int bjy_base_window_loading_positive_button = 0x7f0a026f;
    public static final int bjy_base_window_loading_progress_tv = 0x7f0a0270;
    public static final int bjy_base_window_loading_speaker_check_iv = 0x7f0a0271;
    public static final int bjy_base_window_loading_speaker_check_result_iv = 0x7f0a0272;
    public static final int bjy_base_window_loading_title_tv = 0x7f0a0273;
    /**
     * The bjy_group block starts at 0x7f0a0274 because 'g' sorts after 'b'. It is followed by one
     * bjy_live id and six bjy_red_packet ids, ending at 0x7f0a0292.
     */
    public static final int bjy_group_chat_editText = 0x7f0a0274;
    public static final int bjy_group_close_study_report_image = 0x7f0a0275;
    public static final int bjy_group_close_study_report_text = 0x7f0a0276;
    public static final int bjy_group_copy_study_report_url = 0x7f0a0277;
    public static final int bjy_group_dialog_message_emoji = 0x7f0a0278;
    public static final int bjy_group_dialog_quick_reply_container = 0x7f0a0279;
    public static final int bjy_group_dialog_quick_reply_sclv = 0x7f0a027a;
    public static final int bjy_group_loading_study_report_background_image = 0x7f0a027b;
    public static final int bjy_group_loading_study_report_date = 0x7f0a027c;
    public static final int bjy_group_loading_study_report_room_name = 0x7f0a027d;
    public static final int bjy_group_player_item_tv = 0x7f0a027e;
    public static final int bjy_group_player_loop_in_order_ll = 0x7f0a027f;
    public static final int bjy_group_player_loop_ll = 0x7f0a0280;
    public static final int bjy_group_player_no_loop_ll = 0x7f0a0281;
    public static final int bjy_group_reload_study_report_text = 0x7f0a0282;
    public static final int bjy_group_study_report_qrcode = 0x7f0a0283;
    public static final int bjy_group_study_report_status_message = 0x7f0a0284;
    public static final int bjy_group_study_report_title = 0x7f0a0285;
    public static final int bjy_group_study_report_url = 0x7f0a0286;
    public static final int bjy_group_study_report_url_layout = 0x7f0a0287;
    public static final int bjy_group_text_send_iv = 0x7f0a0288;
    public static final int bjy_group_textview2 = 0x7f0a0289;
    public static final int bjy_group_turntable_close = 0x7f0a028a;
    public static final int bjy_group_turntable_view = 0x7f0a028b;
    /**
     * bjy_live_activity_webview is 0x7f0a028c. It is separate from base_webview at 0x7f0a0187 even
     * though both names end in webview.
     */
    public static final int bjy_live_activity_webview = 0x7f0a028c;
    public static final int bjy_red_packet_result_container = 0x7f0a028d;
    public static final int bjy_red_packet_result_img = 0x7f0a028e;
    public static final int bjy_red_packet_result_message = 0x7f0a028f;
    public static final int bjy_red_packet_result_republish = 0x7f0a0290;
    public static final int bjy_red_packet_result_title_container = 0x7f0a0291;
    public static final int bjy_red_packet_result_watch = 0x7f0a0292;
    /**
     * The bjysc names come after every bjy_ name because '_' (0x5F) is below 's' (0x73). They run
     * from 0x7f0a0293 to the end of the class.
     */
    public static final int bjysc_active_user_button = 0x7f0a0293;
    public static final int bjysc_auto_scroll_item_name = 0x7f0a0294;
    public static final int bjysc_base_dialog_button_container = 0x7f0a0295;
    public static final int bjysc_base_dialog_icon = 0x7f0a0296;
    public static final int bjysc_base_dialog_main_display = 0x7f0a0297;
    public static final int bjysc_base_dialog_main_display_container = 0x7f0a0298;
    public static final int bjysc_base_dialog_negative = 0x7f0a0299;
    public static final int bjysc_base_dialog_positive_blue = 0x7f0a029a;
    public static final int bjysc_base_dialog_positive_red = 0x7f0a029b;
    public static final int bjysc_base_dialog_show_study_report = 0x7f0a029c;
    public static final int bjysc_base_dialog_subtitle = 0x7f0a029d;
    public static final int bjysc_bottom_hands_up_main_container = 0x7f0a029e;
    public static final int bjysc_bottom_hands_up_remind_icon = 0x7f0a029f;
    public static final int bjysc_bottom_hands_up_remind_text = 0x7f0a02a0;
    public static final int bjysc_bottom_hands_up_shadow_container = 0x7f0a02a1;
    /**
     * bjysc_btn_handUp (0x7f0a02a2) sorts after the four bjysc_bottom names because 'o' is below
     * 't' at the fifth character. Its capital 'U' does not affect its position.
     */
    public static final int bjysc_btn_handUp = 0x7f0a02a2;
    public static final int bjysc_common_dialog_root_container = 0x7f0a02a3;
    public static final int bjysc_hands_up_list = 0x7f0a02a4;
    /**
     * This is the highest id in the class, at 0x7f0a02a5. Any added constant needs a value not
     * used above. If two names shared one int, they could not be told apart in a lookup, and using
     * both as case labels in one switch statement would fail to compile.
     */
    public static final int bjysc_ic_expand_online_down = 0x7f0a02a5;
}
