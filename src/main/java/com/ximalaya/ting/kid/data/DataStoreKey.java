/*
 * Holds the string keys for values saved in and read back from the data store. UserDataServiceImpl
 * reads KEY_STAGE as an AgeGroup and reads and writes KEY_SEARCH_HISTORY as an ArrayList of
 * strings.
 */
package com.ximalaya.ting.kid.data;

public class DataStoreKey {

    public static final String KEY_DEFAULT_CHILD = "default_child";

    public static final String KEY_SELECTED_CHILD = "selected_child";

    public static final String KEY_CHILDREN = "children";

    public static final String KEY_AGE_GROUPS = "age_groups";

    public static final String KEY_SEARCH_HISTORY = "search_history";

    public static final String KEY_STAGE = "stage";

    public static final String KEY_LAST_LOGIN_INFO = "last_login_info";

    public static final String KEY_CURRENT_ACCOUNT = "current_account";

    public static final String KEY_LAST_PLAYING_TRACK="last_playing_track";

    /**
     * 教材所属年级、学期、出版社。
     */
    public static final String KEY_SELECTED_GRADE_SEMESTER_TEXTBOOK = "selected_grade_semester_textbook";

}
