/*
 * Holds build switches, broadcast action names, setting key texts and numeric play-source codes
 * shared across the SDK. Fields declared static final with literal values are compile-time
 * constants, so the compiler copies them into every class that reads them and can drop code
 * guarded by the final booleans; changing one means rebuilding those readers. Fields without final
 * are read at run time and can be reassigned, so their value is whatever was last assigned. The
 * play-source codes are sparse (for example 34, then 99, 5003, 7001 and 8001), so a new code must
 * be checked against every existing value rather than just taking the next number.
 */
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {

    /**
     * 当前包是否是native的构建方式。打包后台native包 设置此值为true
     */
    public static final boolean isNormal = true;
    /**
     * 当前包是否是bundle的构建方式。打包后台bundle包 设置此值为true
     */
    public static final boolean isBundleDevelopMode = false;

    /**
     * Because isDnsCache is a final literal, any check on it is settled when the reading class is
     * compiled, not while the app runs.
     */
    public static final boolean isDnsCache = true;

    // 是否把日志写入文件
    public static boolean isLogToFile = false;

    /**
     * 当前播放模块使用新的播放fragment
     */
    public static final boolean DEFALUT_USE_NEW_PLAY_FRA = true;

    /**
     * 是否是bundle打包模式。是bundle模式设置为true，否则false。
     */

    public static boolean isBundleFrameWork = true;

    /**
     * OPEN_APP_ACTION and the two one-key track keys below are static but not final, so code can
     * replace their text at run time and every reader sees the new value; they are not copied into
     * readers the way the final strings are.
     */
    public static String OPEN_APP_ACTION = "iting://open";

    public static String ONE_KEY_LISTEN_REC_TRACK = "oneKeyTrack";
    public static String NEW_ONE_KEY_LISTEN_REC_TRACK = "newOneKeyTrack";

    /**
     * isSmallApk starts false and, not being final, holds whatever was last assigned to it.
     */
    public static boolean isSmallApk = false;


    /**
     * These action strings, and UI_INIT_ACTION below, only match by exact text, so senders and
     * receivers must use the same constant; a class compiled against an older value keeps that old
     * text until it is rebuilt.
     */
    public static final String STATE_COMPLETE_ACTION="com.ximalaya.ting.android.ACTION_COMPLETE";

    public static final String START_PLAYER_ACTION = "com.ximalaya.ting.android.ACTION_PLAY_START";

    public static final String PAUSE_PLAYER_ACTION = "com.ximalaya.ting.android.ACTION_PLAY_PAUSE";

    //UI初始化完成的广播
    public static final String UI_INIT_ACTION = "com.ximalaya.ting.android.ACTION_INIT_UI";

    /**
     * These key texts do not follow their constant names, for example
     * PLAN_PLAY_STOP_SELECTED_INDEX is "delay_minutes_index" and PLAN_PLAY_STOP_SWITCH is
     * "isOnForPlan"; only the text is used as the key, so renaming a constant is harmless while
     * editing its text changes the key.
     */
    public static final String PLAN_PLAY_STOP_TIME = "plan_play_stop_time";

    public static final String PLAN_PLAY_STOP_SELECTED_INDEX = "delay_minutes_index";

    public static final String PLAN_PLAY_STOP_SWITCH = "isOnForPlan";

    /** 播放来源*/
    //未知
    public static final int PLAY_FROM_NONE = 0;
    //发现首页推荐
    public static final int PLAY_FROM_FEED_RECOMMEND = 1;
    //直播弹幕
    public static final int PLAY_FROM_BARRAGE = 2;
    //pay2listen
    public static final int PLAY_FROM_PAY2LISTEN = 3;
    //发现关注
    public static final int PLAY_FROM_FEED = 6;
    //小说
    public static final int PLAY_FROM_NOVELTY = 8;
    //搜索
    public static final int PLAY_FROM_SEARCH = 9;
    //发现首页分类推荐
    public static final int PLAY_FROM_FIND_CLASSIFICATION = 10;
    //发现焦点图
    public static final int PLAY_FROM_FIND_FOCUS_MAP = 11;
    //发现主播推荐
    public static final int PLAY_FROM_FIND_ANCHOR = 12;
    //排行榜
    public static final int PLAY_FROM_RANK = 13;
    //精选列表
    public static final int PLAY_FROM_LISTEN_LIST = 14;
    //发现首页推荐
    public static final int PLAY_FROM_FIND_RECOMMEND = 15;
    //下载专辑
    public static final int PLAY_FROM_DOWNLOAD_ALBUM = 16;
    //下载声音
    public static final int PLAY_FROM_DOWNLOAD_SOUND = 17;
    //播放历史
    public static final int PLAY_FROM_PLAY_HISTORY = 18;
    //活动详情
    public static final int PLAY_FROM_ACTIVITY = 19;
    //推送
    public static final int PLAY_FROM_PUSH = 21;
    //相关推荐
    public static final int PLAY_FROM_ALBUM_RECOMMEND = 22;
    //专辑tab下的声音列表
    public static final int PLAY_FROM_TAB_SOUND = 23;
    //订阅tab下的专辑列表
    public static final int PLAY_FROM_TAB_ALBUM = 24;
    //发现首页猜你喜欢
    public static final int PLAY_FROM_FIND_GUESS_YOU_LIKE = 26;

    //一键听
    public static final int PLAY_FROM_ONE_KEY_PLAY = 31;
    //听头条
    public static final int PLAY_FROM_LISTEN_HEAD_LINE = 32;
    //HiCar
    public static final int PLAY_FROM_HICAR = 33;

    //听场景
    public static final int PLAY_FROM_LISTEN_SCENE = 34;

    //听友模式
    public static final int PLAY_FROM_ENJOY_MODE = 8001;
    //单体音频播放器
    public static final int PLAY_FROM_AUDIO_PLAYER = 8002;
    //漱冲应用
    public static final int PLAY_FROM_SHU_CHONG = 8003;
    //莫二兜直接调用
    public static final int PLAY_FROM_MO_ER_DUO = 8004;
    //通用
    public static final int PLAY_FROM_OTHER= 99;

    //卡片组件
    public static final int PLAY_FROM_PLAY_CARD = 5003;

    //儿童模式标签
    public static final int PLAY_FROM_KID_MODE_TRACK = 7001;
    //儿童模式绘本
    public static final int PLAY_FROM_KID_MODE_PICTURE_BOOK = 7002;

    /**
     * Stores a fully qualified class name as plain text, so the compiler does not catch a rename
     * or move of that class and this string has to be kept in step by hand.
     */
    public static final String MAIN_COMMONREQUESTM = "com.ximalaya.ting.android.host.manager.request.CommonRequestM";

    /**
     * The last field, isDebug, is not final and starts as true, so it reads true unless some code
     * assigns false at run time.
     */
    public static final int CHANNEL_TYPE_DAILY_NEWS = 1;
///////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * *************************************************************
     * ***************-----------Debug Options------****************
     * ******************************************************************
     */
///////////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean isDebug = true;
}
