/*
 * Holds the request paths that the web services use, grouped by the feature area named in each
 * group's comment. Most are API paths under /mobile/album or /mobile/user. A few use other
 * prefixes, and a few point at web pages instead of API endpoints. Two fields are mutable strings
 * rather than path constants.
 */
package com.ximalaya.ting.kid.data.web.internal;

public class Const {

    // common
    public static final String PATH_LOGOUT = "/mobile/logout";
    /**
     * PATH_REGISTER_INFO sits under /mobile/user, while PATH_LOGIN_TOKEN below uses the /passport
     * prefix rather than /mobile.
     */
    public static final String PATH_REGISTER_INFO = "/mobile/user/device/register/info";
    public static final String PATH_LOGIN_TOKEN = "/passport/token/login";

    // home
    public static final String PATH_AGE_GROUPS              = "/mobile/album/ageCategory/queryAgeGroupList";
    public static final String PATH_COLUMNS                 = "/mobile/album/ageCategory/queryCategoryListByAgeGroup";
    public static final String PATH_COLUMN                  = "/mobile/album/categoryAlbum/queryCategoryContent";
    public static final String PATH_GET_COLUMNS_V2          = "/mobile/album/categoryAlbum/groupAlbums";
    public static final String PATH_ALBUM_DETAIL            = "/mobile/album/album/queryAlbumDetail";
    public static final String PATH_ALBUM_INTRODUCTION      = "/mobile/album/album/queryAlbumRichInfo";
    public static final String PATH_TRACKS                  = "/mobile/album/v2/trackRecord/queryTrackRecordsByAlbumIdAndUid";
    /**
     * PATH_RECOMMEND, PATH_RECOMMENDB and PATH_RECOMMEND_C are three distinct endpoints. The first
     * two differ only by the /v2 segment, and the third loads page content by a different method
     * name.
     */
    public static final String PATH_RECOMMEND               = "/mobile/album/home/queryHomeContent";
    public static final String PATH_RECOMMENDB              = "/mobile/album/home/v2/queryHomeContent";
    public static final String PATH_RECOMMEND_C             = "/mobile/album/home/loadPageContent";
    /**
     * PATH_AGE_PAGE_VIEW_LIST and PATH_RECOMMEND_FEED share the /mobile/album/home prefix with the
     * recommend paths above.
     */
    public static final String PATH_AGE_PAGE_VIEW_LIST      = "/mobile/album/home/loadPageCards";
    public static final String PATH_RECOMMEND_FEED          = "/mobile/album/home/loadInfoFlow";
    public static final String PATH_PLAY_INFO_FREE          = "/mobile/album/trackRecord/querySampleTrack";
    /**
     * PATH_SEARCH is the /v2 search endpoint, and PATH_SEARCH_ALBUMS is the unversioned one; the
     * two are separate constants and are not interchangeable.
     */
    public static final String PATH_SEARCH                  = "/mobile/album/search/v2/search";
    public static final String PATH_SEARCH_ALBUMS           = "/mobile/album/search/search";
    public static final String PATH_SEARCH_CAROUSEL         = "/mobile/album/search/searchCarousel";
    public static final String PATH_GET_HOT_WORDS           = "/mobile/album/search/hotWord";
    public static final String PATH_UPLOAD_BABY_GRADE       = "/mobile/album/home/uploadBabyTermAndGrade";
    public static final String PATH_LOAD_ALL_GRADE          = "/mobile/album/home/allGradeAndTerm";
    public static final String PATH_COLUMN_BY_TYPE          = "/mobile/album/ageCategory/groups";
    public static final String PATH_GET_AUTOMATED_KEYWORD   = "/mobile/album/search/v2/searchAssociativeWord";
    /**
     * Reading-related paths use the /mobile/album/read prefix, which is shared with
     * PATH_QUERY_READ_RECORD, PATH_GET_READINGS and PATH_QUERY_BGM_LIST further down.
     */
    public static final String PATH_READING_COLUMN          = "/mobile/album/read/queryByPage";
    public static final String PATH_PIC_BOOK_DETAIL         = "/mobile/album/hb/queryDetailPage";
    public static final String PATH_READ_TRACKS             = "/mobile/album/read/queryReadRecordByPage";
    public static final String PATH_LOAD_EDUCATION_GROUP    = "/mobile/album/home/loadEducationGroup";
    public static final String PATH_GET_SCENES              = "/mobile/album/tingList/queryTingListTypesAndCategories";
    public static final String PATH_GET_SCENE_PLAYLIST      = "/mobile/album/tingList/queryCategoryTingList";
    public static final String PATH_NEWER_RECOMMEND_ALBUM_INFO  = "/mobile/album/home/homeGuideTrack";

    /**
     * Course paths for units, tabs, unit details and quizzes share the /mobile/album/course
     * prefix. The user-side course paths, PATH_GET_USER_COURSES and PATH_POST_ANSWERS, live under
     * /mobile/user/course instead.
     */
    public static final String PATH_GET_COURSES             = "/mobile/album/course/queryCourseByPage";
    public static final String PATH_QUERY_COURSE_UNIT       = "/mobile/album/course/queryUnitByPage";
    public static final String PATH_QUERY_COURSE_TAB        =   "/mobile/album//course/queryCourseTab";
    public static final String PATH_QUERY_UNIT_DETAIL       = "/mobile/album/course/queryUnitDetail";
    public static final String PATH_QUERY_UNIT_DETAIL_BY_RECORDID       = "/mobile/album/course/queryUnitDetailByRecordId";
    public static final String PATH_GET_QUIZ                = "/mobile/album/course/queryUnitTest";
    public static final String PATH_QUERY_READ_RECORD =   "/mobile/album/read/queryReadRecord";
    /**
     * This v3 album detail path is a separate endpoint from PATH_ALBUM_DETAIL, which has no
     * version segment.
     */
    public static final String PATH_ALBUM_DETAIL_V3 = "/mobile/album/album/v3/queryAlbumDetail";


    /**
     * These two fields are not final and are not initialized here, so they stay null until other
     * code assigns them. Being static, any value set is shared by every reader in the process.
     */
    public static String COURSE_LIST_BANNER;
    public static String COURSE_LIST_HEADER_TITLE;

    public static final String PATH_GET_READINGS            = "/mobile/album/read/queryReadRecordSetPage";
    // user
    public static final String PATH_GET_USER_COURSES                    = "/mobile/user/course/queryMyCourse";
    /**
     * The UGC upload, delete, page query, detail and share-detail paths all share the
     * /mobile/user/ugc prefix.
     */
    public static final String PATH_UGC_UPLOAD = "/mobile/user/ugc/upload";
    public static final String PATH_UGC_DELETE = "/mobile/user/ugc/delete";
    public static final String PATH_UGC_QUERY_PAGE = "/mobile/user/ugc/queryByPage";
    public static final String PATH_UGC_QUERY_DETAIL = "/mobile/user/ugc/queryDetail";
    public static final String PATH_UGC_SHARE_DETAIL = "/mobile/user/ugc/queryShareDetail";

    /**
     * This path and the next name web pages rather than API endpoints. In the next path, the part
     * after '#' is a URL fragment, which a browser does not send to the server.
     */
    public static final String PATH_GET_COURSE_PUNCH_WEB_PAGE_URL    = "/xxm-kos-static/coursePunch.html";
    public static final String PATH_GET_PUNCH_WEB_PAGE_URL           = "/gatekeeper/xxm-fe#/albumpunch";
    public static final String PATH_GET_RECORD              = "/mobile/user/history/queryAll";
    public static final String PATH_GET_ACTIVITY            = "/mobile/user/activity/queryUserActivity";
    /**
     * PATH_ADD_RECORD has the same value as PATH_BULK_ADD_RECORD, so both constants reach one
     * endpoint.
     */
    public static final String PATH_ADD_RECORD              = "/mobile/user/history/mergeRecord";
    public static final String PATH_GET_FREQUENTLY_PLAYINGS = "/mobile/user/history/mostListenRecord";
    public static final String PATH_JOIN_ACTIVITY           = "/mobile/user/activity/joinActivity";
    public static final String PATH_DELETE_RECORD           = "/mobile/user/history/deleteRecord";
    public static final String PATH_SUBSCRIBE               = "/mobile/user/subscribe/add";
    public static final String PATH_UNSUBSCRIBE             = "/mobile/user/subscribe/cancel";
    public static final String PATH_SUBSCRIBE_TRACKS        = "/mobile/user/subscribe/querySubscribeRecordsByPage";
    /**
     * This path uses the /mobile/album prefix even though it sits in the user group.
     */
    public static final String PATH_SAMPLE_TRACKS           = "/mobile/album/trackRecord/queryFreeOfPaidTrackRecords";
    /**
     * PATH_YOU_ZAN_LOGIN and PATH_GET_PUNCH_INFO_BY_ENTRY_ID use the /mobile/activity prefix
     * rather than /mobile/user.
     */
    public static final String PATH_YOU_ZAN_LOGIN           = "/mobile/activity/thirdParty/loginOrRegister";
    public static final String PATH_GET_PUNCH_INFO_BY_ENTRY_ID         = "/mobile/activity/activity/sign//queryAlbumSignDetail";
    public static final String PATH_PUNCH                  = "/mobile/user/activity/signCashBack/sign";
    /**
     * Only this signCashBack path carries a /v2 segment; PATH_PUNCH uses the unversioned prefix.
     */
    public static final String PATH_HAS_PUNCH_TODAY        = "/mobile/user/activity/signCashBack/v2/todayHasSign";
    public static final String PATH_POST_ANSWERS            = "/mobile/user/course/uploadUnitTest";
    public static final String PATH_GET_ANSWERS             = "/mobile/user/course/queryMyTest";
    /**
     * PATH_QUERY_123_ACTIVITY_INFO and PATH_SET_123_ACTIVITY_STATE form a query and set pair under
     * /mobile/user/sendVip.
     */
    public static final String PATH_QUERY_123_ACTIVITY_INFO = "/mobile/user/sendVip/isPopScreen";
    public static final String PATH_SET_123_ACTIVITY_STATE  = "/mobile/user/sendVip/popScreen";
    /**
     * This is the only path under the /thirdparty-share prefix.
     */
    public static final String PATH_SHARE_BACK_FLOW         = "/thirdparty-share/shareCommand";
    public static final String PATH_GET_XI_POINT            = "/mobile/user/business/querySubAccount";
    public static final String PATH_GET_XI_POINT_SKU        = "/mobile/user/business/queryXiBeanProduct";
    /**
     * PATH_PLACE_ORDER_XI_POINT has the same value as PATH_UNIFIED_PLACE_ORDER. PATH_PLACE_ORDER
     * and PATH_PLACE_PEP differ from it only by an /album or /pep segment before the shared final
     * segment.
     */
    public static final String PATH_PLACE_ORDER_XI_POINT    = "/mobile/user/business/placeTradeOrderAndMakeDirectPayment";
    public static final String PATH_POST_COURSE_MEDIA_RECORD = "/mobile/user/course/uploadUserRecord";
    public static final String PATH_PLACE_ORDER             = "/mobile/user/business/album/placeTradeOrderAndMakeDirectPayment";
    public static final String PATH_PLACE_PEP               = "/mobile/user/business/pep/placeTradeOrderAndMakeDirectPayment";
    public static final String PATH_QUERY_ORDER             = "/mobile/user/business/queryMyAlbumOrderByPage";
    public static final String PATH_BULK_ADD_RECORD         = "/mobile/user/history/mergeRecord";
    public static final String PATH_UNIFIED_PLACE_ORDER     = "/mobile/user/business/placeTradeOrderAndMakeDirectPayment";

    /**
     * Child account paths for listing, create, modify, age-group calculation and delete share the
     * /mobile/user/account prefix.
     */
    public static final String PATH_LOAD_CHILDREN           = "/mobile/user/account/queryByParentId";
    public static final String PATH_ADD_CHILD               = "/mobile/user/account/create";
    public static final String PATH_MODIFY_CHILD            = "/mobile/user/account/modify";
    public static final String PATH_QUERY_AGE_GROUP         = "/mobile/user/account/calculateAgeGroup";
    public static final String PATH_REMOVE_CHILD            = "/mobile/user/account/delete";

    /**
     * Both rank list paths share the /mobile/album/rankList prefix.
     */
    public static final String PATH_QUERY_RANK_HOME = "/mobile/album/rankList/rankListHome";
    public static final String PATH_QUERY_RANK_LIST = "/mobile/album/rankList/queryRankList";

    // example class
    public static final String PATH_EXAMPLE_SUBJECT_INFO = "/mobile/album/subject/querySubjectInfo";
    /**
     * Example-class paths mix prefixes: reads go to /mobile/album/subject, while the item upload
     * and study progress paths go to /mobile/user/subject.
     */
    public static final String PATH_EXAMPLE_QUERY_ITEM_INFO = "/mobile/album/subject/queryItemInfo";
    public static final String PATH_EXAMPLE_UPLOAD_USER_ITEM = "/mobile/user/subject/uploadUserItem";
    public static final String PATH_QUERY_EXAMPLE_CLASS_UNITS = "/mobile/album/subject/queryUnits";
    public static final String PATH_QUERY_EXAMPLE_CLASS_INSTRUCTIONS = "/mobile/album/subject/queryInstructions";
    /**
     * Unlike every other constant here, this value ends with a slash.
     */
    public static final String PATH_QUERY_PRACTICE_CAMP_STUDY_PROGRESS = "/mobile/user/subject/queryStudyProgress/";
    public static final String PATH_QUERY_BGM_LIST = "/mobile/album/read/queryReadBgmList";

    //pep
    public static final String PATH_QUERY_PEP_BOOK_LIST = "/mobile/user/pep/queryBookList";

}
