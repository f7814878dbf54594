/*
 * Holds int ids used as View tag keys and as view ids. FireworkUtils stores a dialog's page name
 * and title on its decor view under firework_dialog_in_page_id and firework_dialog_title. It reads
 * a fragment view's logic page name under firework_page_logic_name. Those three fields are set in
 * the static block; every other field has a constant initializer.
 */
package bf.firework;

/**
 * Used only through its static fields. The class is final so it cannot be subclassed, but the
 * implicit public constructor still allows instances.
 */
public final class FireworkIds {
    // 用作 View 的 Tag key，在静态块中赋值
    public static final int firework_dialog_in_page_id;
    public static final int firework_dialog_title;
    public static final int firework_page_logic_name;

    /**
     * This field and every later one with an initializer is a compile-time constant. Code that
     * uses it embeds the number, so changing a value here only reaches other classes after they
     * are recompiled.
     */
    public static final int accessibility_action_clickable_span = 2131361826;
    public static final int accessibility_custom_action_0 = 2131361827;
    public static final int accessibility_custom_action_1 = 2131361828;
    public static final int accessibility_custom_action_10 = 2131361829;
    public static final int accessibility_custom_action_11 = 2131361830;
    public static final int accessibility_custom_action_12 = 2131361831;
    public static final int accessibility_custom_action_13 = 2131361832;
    public static final int accessibility_custom_action_14 = 2131361833;
    public static final int accessibility_custom_action_15 = 2131361834;
    public static final int accessibility_custom_action_16 = 2131361835;
    public static final int accessibility_custom_action_17 = 2131361836;
    public static final int accessibility_custom_action_18 = 2131361837;
    public static final int accessibility_custom_action_19 = 2131361838;
    public static final int accessibility_custom_action_2 = 2131361839;
    public static final int accessibility_custom_action_20 = 2131361840;
    public static final int accessibility_custom_action_21 = 2131361841;
    public static final int accessibility_custom_action_22 = 2131361842;
    public static final int accessibility_custom_action_23 = 2131361843;
    public static final int accessibility_custom_action_24 = 2131361844;
    public static final int accessibility_custom_action_25 = 2131361845;
    public static final int accessibility_custom_action_26 = 2131361846;
    public static final int accessibility_custom_action_27 = 2131361847;
    public static final int accessibility_custom_action_28 = 2131361848;
    public static final int accessibility_custom_action_29 = 2131361849;
    public static final int accessibility_custom_action_3 = 2131361850;
    public static final int accessibility_custom_action_30 = 2131361851;
    public static final int accessibility_custom_action_31 = 2131361852;
    public static final int accessibility_custom_action_4 = 2131361853;
    public static final int accessibility_custom_action_5 = 2131361854;
    public static final int accessibility_custom_action_6 = 2131361855;
    public static final int accessibility_custom_action_7 = 2131361856;
    public static final int accessibility_custom_action_8 = 2131361857;
    public static final int accessibility_custom_action_9 = 2131361858;
    public static final int action_bar = 2131361873;
    public static final int action_bar_activity_content = 2131361874;
    public static final int action_bar_container = 2131361875;
    public static final int action_bar_root = 2131361876;
    public static final int action_bar_spinner = 2131361877;
    public static final int action_bar_subtitle = 2131361878;
    public static final int action_bar_title = 2131361879;
    public static final int action_container = 2131361881;
    public static final int action_context_bar = 2131361882;
    public static final int action_divider = 2131361883;
    public static final int action_image = 2131361884;
    public static final int action_menu_divider = 2131361885;
    public static final int action_menu_presenter = 2131361886;
    public static final int action_mode_bar = 2131361887;
    public static final int action_mode_bar_stub = 2131361888;
    public static final int action_mode_close_button = 2131361889;
    public static final int action_text = 2131361893;
    public static final int actions = 2131361894;
    public static final int activity_chooser_view_content = 2131361903;
    public static final int add = 2131361985;
    public static final int alertTitle = 2131362012;
    public static final int async = 2131362056;
    public static final int blocking = 2131362487;
    public static final int buttonPanel = 2131362570;
    public static final int checkbox = 2131362642;
    public static final int checked = 2131362643;
    public static final int chronometer = 2131362656;
    /**
     * FireworkUtils.getInflateLayoutMark reads the field of this name from CommonIds, not this
     * one, so the two values have to agree for a mark to be found through either.
     */
    public static final int common_key_mark_inflate_layout_name = 2131362716;
    public static final int content = 2131362744;
    public static final int contentPanel = 2131362756;
    public static final int custom = 2131362828;
    public static final int customPanel = 2131362829;
    public static final int decor_content_parent = 2131362844;
    public static final int default_activity_button = 2131362845;
    public static final int dialog_button = 2131362874;
    public static final int edit_query = 2131362968;
    public static final int expand_activities_button = 2131363065;
    public static final int expanded_menu = 2131363066;
    public static final int firework_container_id = 2131363084;
    public static final int firework_fl = 2131363087;
    public static final int forever = 2131363134;
    public static final int group_divider = 2131363218;
    public static final int home = 2131363272;
    public static final int icon = 2131363295;
    public static final int icon_group = 2131363302;
    public static final int image = 2131363309;
    public static final int info = 2131363327;
    public static final int italic = 2131363344;
    public static final int line1 = 2131363638;
    public static final int line3 = 2131363639;
    public static final int listMode = 2131363644;
    public static final int list_item = 2131363646;
    public static final int message = 2131363841;
    public static final int multiply = 2131363892;
    public static final int none = 2131363949;
    public static final int normal = 2131363952;
    public static final int notification_background = 2131363957;
    public static final int notification_main_column = 2131363958;
    public static final int notification_main_column_container = 2131363959;
    public static final int off = 2131363967;
    public static final int on = 2131363969;
    public static final int parentPanel = 2131364013;
    public static final int progress_circular = 2131364116;
    public static final int progress_horizontal = 2131364117;
    public static final int radio = 2131364181;
    public static final int right_icon = 2131364292;
    public static final int right_side = 2131364293;
    public static final int screen = 2131364399;
    public static final int scrollIndicatorDown = 2131364413;
    public static final int scrollIndicatorUp = 2131364414;
    public static final int scrollView = 2131364415;
    public static final int search_badge = 2131364425;
    public static final int search_bar = 2131364426;
    public static final int search_button = 2131364427;
    public static final int search_close_btn = 2131364428;
    public static final int search_edit_frame = 2131364429;
    public static final int search_go_btn = 2131364430;
    public static final int search_mag_icon = 2131364432;
    public static final int search_plate = 2131364433;
    public static final int search_src_text = 2131364434;
    public static final int search_voice_btn = 2131364435;
    public static final int select_dialog_listview = 2131364453;
    public static final int shortcut = 2131364490;
    public static final int spacer = 2131364537;
    public static final int split_action_bar = 2131364545;
    public static final int src_atop = 2131364550;
    public static final int src_in = 2131364551;
    public static final int src_over = 2131364552;
    public static final int submenuarrow = 2131364619;
    public static final int submit_area = 2131364620;
    public static final int tabMode = 2131364646;
    /**
     * View.setTag(int, Object) throws IllegalArgumentException for a key that is not an
     * application resource id. Any field here used as a tag key must keep a value of that kind.
     */
    public static final int tag_accessibility_actions = 2131364653;
    public static final int tag_accessibility_clickable_spans = 2131364654;
    public static final int tag_accessibility_heading = 2131364655;
    public static final int tag_accessibility_pane_title = 2131364656;
    public static final int tag_screen_reader_focusable = 2131364660;
    public static final int tag_transition_group = 2131364662;
    public static final int tag_unhandled_key_event_manager = 2131364663;
    public static final int tag_unhandled_key_listeners = 2131364664;
    public static final int text = 2131364678;
    public static final int text2 = 2131364679;
    public static final int textSpacerNoButtons = 2131364682;
    public static final int textSpacerNoTitle = 2131364683;
    public static final int time = 2131364704;
    public static final int title = 2131364721;
    public static final int titleDividerNoCustom = 2131364729;
    public static final int title_template = 2131364746;
    public static final int topPanel = 2131364785;
    public static final int unchecked = 2131365125;
    public static final int uniform = 2131365126;
    public static final int up = 2131365129;
    public static final int wrap_content = 2131365420;

    static {
        // Runs once, when the class is initialised and before any read of these fields. Each blank
        // final must be assigned exactly once here, or the class does not compile.
        firework_dialog_in_page_id = 2131363085;
        firework_dialog_title = 2131363086;
        firework_page_logic_name = 2131363088;
    }
}
