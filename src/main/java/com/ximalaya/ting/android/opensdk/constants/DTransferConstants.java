/*
 * Collects the parameter names, a request header key, several numeric codes and the SDK version
 * text used when building and reading SDK data requests. Each name constant is the literal text
 * placed into or read from a map, so the text, not the Java name, is what has to match on the
 * other end; several names share one text and some texts are spelled differently from their names.
 * Every field is a static final literal, so the compiler copies the values into the classes that
 * use them and those classes must be rebuilt after any change.
 */
package com.ximalaya.ting.android.opensdk.constants;

public class DTransferConstants {
    public static final String SDK_VERSION = "sdk_version";
    public static final String SDK_VERSION_NO_V="5.6.0";
    /**
     * Built at compile time from the plain number, "v" + "5.6.0" gives "v5.6.0"; changing
     * SDK_VERSION_NO_V alone keeps both forms in step.
     */
    public static final String SDK_VERSION_VALUE = "v" + SDK_VERSION_NO_V;   //当前sdk版本
    //调试用 区别是否为调试版本
    public static final boolean isRelease = true;

    //定义变量
    public static final String APPKEY = "app_key";

    public static final String APPSECRET = "app_secret";

    public static final String UID = "uid";

    public static final String PAGE = "page";

    public static final String TYPE = "type";

    public static final String ID = "id";

    /**
     * The page-size key is the text "count", not "page_size"; DEFAULT_PAGE_SIZE below is an int
     * value of 20, not a key.
     */
    public static final String PAGE_SIZE = "count";

    public static final String CONTENT_TYPE = "content_type";

    public static final int DEFAULT_PAGE_SIZE = 20;

    public static final String ALBUM_ID = "album_id";

    public static final String SORT = "sort";

    public static final String CLIENT_OS_TYPE = "client_os_type";

    public static final String PACKID = "pack_id";

    public static final String DEVICE_ID = "device_id";

    public static final String DISPLAY_COUNT = "display_count";

    public static final String ICON_SET_ID = "icon_set_id";

    public static final String PID = "pid";

    public static final String EP = "ep";

    public static final String TRACK_ID = "track_id";

    /**
     * Unlike the lower-case keys around it this text is upper-case "URL", and map keys are
     * case-sensitive, so lookups must use this exact constant.
     */
    public static final String URL = "URL";

    public static final String OTP = "otp";

    public static final String SAMPLE_LENGTH = "sample_length";

    public static final String DURATION = "duration";

    public static final String FILE_ID = "file_id";

    public static final String AID = "aid";

    public static final String TAG = "tag";

    public static final String TAG_NAME = "tag_name";

    /**
     * ALBUMID and TRACKID are camel-case texts ("albumId", "trackId") and so are different keys
     * from ALBUM_ID and TRACK_ID ("album_id", "track_id"); the two forms are not interchangeable.
     */
    public static final String ALBUMID = "albumId";

    public static final String TRACKID = "trackId";

    public static final String BATCHALBUM = "batchalbum";

    public static final String BATCHTRACK = "batchtrack";

    public static final String TRACK_RECORDS = "track_records";

    public static final String TOTAL_PAGE = "total_page";

    public static final String LIVE_RECORDS = "live_records";

    public static final String STARTED_AT = "started_at";

    public static final String RANK_TYPE = "rank_type";

    public static final String RANK_KEY = "rank_key";

    public static final String PROGRAM_SCHEDULE_ID = "program_schedule_id";

    public static final String RADIO_IDS = "ids";

    public static final int CLIENT_OS_TYPE_VALUE = 2;

    public static final String IMAGE_SCALE = "image_scale";

    public static final String CATEGORY_ID = "category_id";

    /**
     * TRACK_IDS, ALBUM_IDS and RADIO_IDS all hold "ids", so putting more than one of them into the
     * same map keeps only the value put last.
     */
    public static final String TRACK_IDS = "ids";

    public static final String ALBUM_IDS = "ids";

    //radio constants
    public static final String RADIO_COUNT = "radio_count";

    public static final String RADIOID = "radio_id";

    public static final String RADIOTYPE = "radio_type";

    public static final String RADIO = "radio";

    public static final String PLAYED_SECS = "played_secs";

    /**
     * The daily-news channel id is sent under the text "groupId", which does not follow the
     * constant name.
     */
    public static final String DAILY_NEWS_CHANNEL_ID = "groupId";

    public static final String CATEGORY= "category";

    public static final String SCHEDULE= "schedule";

    public static final String PROVINCE= "province";

    public static final int MAX_SCROLL_CHANGE_HEIGHT = 40;

    //用于传播的categoryId
    public static final String COLDBOOT_GENRE = "coldboot_genre";
    //用于传播的子categoryId
    public static final String COLDBOOT_SUB_GENRE = "coldboot_sub_genre";
    //用于传播的tag
    public static final String COLDBOOT_TAGS = "coldboot_tags";

    public static final String ALBUM_TITLE = "album_title";

    public static final String ALBUM_COVER = "album_cover";

    /**
     * This and the other int codes in the file (ALBUM_IS_OFFLINE_HIDDEN_FULL,
     * FREE_TRACK_REQUESAT_PAID_CODE, NO_AUTHORIZED_CODE) are numbers compared by exact value, not
     * key texts, so they cannot be put into a parameter map as names.
     */
    public static final int ALBUM_IS_OFFLINE_HIDDEN_PAID=924;

    public static final int ALBUM_IS_OFFLINE_HIDDEN_FULL=702;

    //用于当加载免费的声音时返回此码
    public static final int FREE_TRACK_REQUESAT_PAID_CODE = 130;

    /**
     * The request signature travels under the short key "sig".
     */
    public static final String SIGNATURE="sig";

    public static final String PROGRAM_ID = "program_id";

    public static final String DEVICE_TYPE = "device_type";

    public static final String IMEI_ID = "imei_id";

    public static final String API_VERSION = "api_version";

    public static final String PRE_PAGE = "pre_page";

    public static final String PLAY_TYPE = "play_type";

    public static final int NO_AUTHORIZED_CODE = 726;

    public static final String OPEN_ID = "open_id";

    public static final String ACCESS_TOKEN = "access_token";

    public static final String EXPIRES_IN = "expires_in";

    public static final String REFRESH_TOKEN = "refresh_token";

    public static final String TOKEN_TYPE = "token_type";

    public static final String ALBUM = "album";

    public static final String PROGRAM = "program";

    public static final String TRACK = "track";

    public static final String SEARCHTRACK = "searchtrack";

    public static final String CITY_CODE = "city_code";

    public static final String VCATEGORY_ID = "vcategory_id";

    public static final String CUSTOMIZED_TRACKLIST_ID = "customized_tracklist_id";

    public static final String SEARCHALBUM = "searchalbum";

    /**
     * Search text goes under the one-letter key "q".
     */
    public static final String SEARCH_KEY = "q";

    public static final String TRACKHOT = "trackhot";

    public static final String WEEKDAY = "weekday";

    public static final String CATEGORY_NAME = "category_name";

    public static final String CHANNEL = "channel";

    public static final String APP_VERSION = "app_version";

    public static final String LIKE_COUNT ="like_count";

    public static final String CONTAINS_PAID ="contains_paid";

    public static final String BANNER_CONTENT_TYPE = "banner_content_type";

    /**
     * PAY_DOMAIN is the generic text "domain", so it collides with any other parameter that uses
     * that same name in one map.
     */
    public static final String PAY_DOMAIN = "domain";

    public static final String TRACK_BASE_URL = "track_base_url";

    public static final String TOP = "top";

    public static final String PROVINCECODE = "province_code";

    public static final String LOCAL_IS_ASC = "local_is_asc";

    /**
     * The constant says COMPLETED but the text is "skip_play_complete_sound"; code that reads or
     * writes this key must use the text as it stands.
     */
    public static final String SKIP_PLAY_COMPLETED_SOUND = "skip_play_complete_sound";

    public static final String CALC_DIMENSION = "calc_dimension";

    public static final String TRACK_TOTAL_SIZE ="track_total_size";

    //请求头的一些key
    public static final String REQUEST_HEADER_TX_BRFORE_HOST = "tx-before-host";
}
