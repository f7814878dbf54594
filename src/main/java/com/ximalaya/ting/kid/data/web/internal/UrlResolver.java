/*
 * Builds the server-endpoint and H5 page addresses the app requests, all from one shared instance.
 * Most methods join a fixed path to a host read from the WebServiceEnv passed to init, so init
 * must run before any of them is called. H5 page methods first ask the optional
 * UrlResolverCallback for a configured address and otherwise fall back to a page on an
 * environment-specific CDN host, often adding the current time as a v parameter. Share and
 * cross-page links URL-encode a target address and pass it as the url parameter of a redirect on
 * the kids host. Some methods pick hard-coded hosts by checking production first, then UAT, and
 * use a test address for any other environment.
 */
package com.ximalaya.ting.kid.data.web.internal;

import android.text.TextUtils;

import com.ximalaya.qiqi.android.tool.DisplayMode;
import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;
import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.service.listener.UrlResolverCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地址解析器
 */

public class UrlResolver {

    /**
     * Created lazily by getInstance and never replaced, so the environment and callback set on it
     * are shared by every caller.
     */
    private static UrlResolver sInstance;

    /**
     * Set by the first init call that passes a non-null value. Almost every method dereferences
     * it, so calling one of them before init throws a NullPointerException.
     */
    private WebServiceEnv webServiceEnv;
    /**
     * Optional source of configured page addresses. While it is null, getUrlFromConfigCenter
     * returns an empty string, and each H5 method then uses its built-in fallback address.
     */
    private UrlResolverCallback callback;

    /**
     * The method is synchronized, so two threads calling it at the same moment cannot each create
     * an instance. The lock is still taken on every call after the instance exists.
     */
    public synchronized static UrlResolver getInstance() {
        if (sInstance == null) {
            sInstance = new UrlResolver();
        }
        return sInstance;
    }

    /**
     * Only the first non-null environment is kept, and later calls return early, so passing a
     * different environment afterwards has no effect. A call with null leaves the field unset, so
     * a later call can still set it.
     */
    public void init(WebServiceEnv webServiceEnv) {
        if (this.webServiceEnv != null) {
            return;
        }
        this.webServiceEnv = webServiceEnv;
    }

    /**
     * Unlike init, this replaces any earlier callback, and passing null turns config-center
     * lookups off again.
     */
    public void setCallback(UrlResolverCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取推荐列表
     */
    public String getRecommend() {
        // Base-host endpoints like this one are plain concatenation of the host and a path that
        // starts with '/'. The result has a single slash between them only if getBaseHost does not
        // end in one.
        return webServiceEnv.getBaseHost() + "/mobile/album/home/queryHomeContent";
    }

    /**
     * 获取推荐列表B方案
     */
    public String getRecommendB() {
        return webServiceEnv.getBaseHost() + "/mobile/album/home/v2/queryHomeContent";
    }

    /**
     * 获取顶部配置列表
     */
    public String getAgePageViewList() {
        return webServiceEnv.getBaseHost() + "/mobile/album/home/loadPageCards";
    }
    /**
     * 获取推荐列表C方案
     */
    public String getRecommendC() {
        return webServiceEnv.getBaseHost() + "/mobile/album/home/loadPageContent";
    }
    /**
     * 获取推荐feed流数据模块
     */
    public String getRecommendFeed() {
        return webServiceEnv.getBaseHost() + "/mobile/album/home/loadInfoFlow";
    }
    /**
     * 获取所有的年级和学期
     */
    public String getAllGradeAndSemester() {
        return webServiceEnv.getBaseHost() + "/mobile/album/home/allGradeAndTerm";
    }
    /**
     * 获取所有的学科和版本
     */
    public String getAllEducationGroup() {
        return webServiceEnv.getBaseHost() + "/mobile/album/home/loadEducationGroup";
    }
    /**
     * 获取年级和学期纠正接口
     */
    public String getUploadBabyGrade() {
        return webServiceEnv.getBaseHost() + "/mobile/album/home/uploadBabyTermAndGrade";
    }
    /**
     * 获取专辑详情(老)
     */
    public String getAlbumDetail() {
        return webServiceEnv.getBaseHost() + "/mobile/album/album/queryAlbumDetail";
    }
    /**
     * 获取专辑详情(v3)
     */
    public String getAlbumDetailV3() {
        return webServiceEnv.getBaseHost() + "/mobile/album/album/v3/queryAlbumDetail";
    }

    /**
     * 获取绘本详情
     */
    public String getPicBookDetail() {
        return webServiceEnv.getBaseHost() + "/mobile/album/hb/queryDetailPage";
    }

    /**
     * 获取年级分组
     */
    public String getAgeGroups() {
        return webServiceEnv.getBaseHost() + "/mobile/album/ageCategory/queryAgeGroupList";
    }

    /**
     * 获取频道
     */
    public String getColumns() {
        return webServiceEnv.getBaseHost() + "/mobile/album/ageCategory/queryCategoryListByAgeGroup";
    }

    /**
     * 获取频道详情
     */
    public String getColumn() {
        return webServiceEnv.getBaseHost() + "/mobile/album/categoryAlbum/queryCategoryContent";
    }

    /**
     * 根据频道类型获取频道列表（新接口）
     */
    public String getColumnByType() {
        return webServiceEnv.getBaseHost() + "/mobile/album/ageCategory/groups";
    }

    /**
     * 获取版块下包含的专辑列表
     */
    public String getColumnsV2() {
        return webServiceEnv.getBaseHost() + "/mobile/album/categoryAlbum/groupAlbums";
    }

    /**
     * 获取读后感频道详情
     */
    public String getReadingColumn() {
        return webServiceEnv.getBaseHost() + "/mobile/album/read/queryByPage";
    }

    /**
     * No comment describes this one, but it uses the same pattern: the base host plus a fixed
     * path, with no parameters added.
     */
    public String getTracks() {
        return webServiceEnv.getBaseHost() + "/mobile/album/v2/trackRecord/queryTrackRecordsByAlbumIdAndUid";
    }

    /**
     * 获取读后感列表
     */
    public String getRecordTracks() {
        return webServiceEnv.getBaseHost() + "/mobile/album/read/queryReadRecordByPage";
    }


    public String getSampleTracks() {
        return webServiceEnv.getBaseHost() + "/mobile/album/trackRecord/queryFreeOfPaidTrackRecords";
    }

    /**
     * 免费专辑试听声音详情
     */
    public String getPlayInfoFree() {
        return webServiceEnv.getBaseHost() + "/mobile/album/trackRecord/querySampleTrack";
    }

    /**
     * Subscribing and cancelling are two separate endpoints under the same user/subscribe path.
     */
    public String addSubscription() {
        return webServiceEnv.getBaseHost() + "/mobile/user/subscribe/add";
    }

    public String removeSubscription() {
        return webServiceEnv.getBaseHost() + "/mobile/user/subscribe/cancel";
    }

    /**
     * 获取最常听专辑
     */
    public String getFrequentlyPlayings() {
        return webServiceEnv.getBaseHost() + "/mobile/user/history/mostListenRecord";
    }

    public String getSubscribeTracks() {
        return webServiceEnv.getBaseHost() + "/mobile/user/subscribe/querySubscribeRecordsByPage";
    }

    /**
     * 获取专辑简介
     */
    public String getAlbumIntroduction() {
        return webServiceEnv.getBaseHost() + "/mobile/album/album/queryAlbumRichInfo";
    }

    /**
     * 加载宝宝列表
     */
    public String loadChildren() {
        return webServiceEnv.getBaseHost() + "/mobile/user/account/queryByParentId";
    }

    /**
     * 增加宝宝
     */
    public String addChild() {
        return webServiceEnv.getBaseHost() + "/mobile/user/account/create";
    }

    public String joinActivity(){
        return webServiceEnv.getBaseHost() + "/mobile/user/activity/joinActivity";
    }

    public String getActivity() {
        return webServiceEnv.getBaseHost() + "/mobile/user/activity/queryUserActivity";
    }

    public String query123Activity() {
        return webServiceEnv.getBaseHost() + "/mobile/user/sendVip/isPopScreen";
    }

    public String set123ActivityState() {
        return webServiceEnv.getBaseHost() + "/mobile/user/sendVip/popScreen";
    }

    public String getSsoThirdAppInfo() {
        // Both branches append the same path to the OAuth host, so the result is the same in every
        // environment. The same holds for getSsoScopeInfo and doSsoAuth below.
        if (webServiceEnv.isProductEnv()) {
            return webServiceEnv.getOAuthHost() + "/oauth2/app_info";
        }
        return  webServiceEnv.getOAuthHost() + "/oauth2/app_info";
    }

    public String getSsoScopeInfo() {
        if (webServiceEnv.isProductEnv()) {
            return webServiceEnv.getOAuthHost() + "/oauth2/get_auth_scopes";
        }
        return webServiceEnv.getOAuthHost() + "/oauth2/get_auth_scopes";
    }

    public String doSsoAuth() {
        if (webServiceEnv.isProductEnv()) {
            return webServiceEnv.getOAuthHost() + "/oauth2/v2/authorize";
        }
        return  webServiceEnv.getOAuthHost() + "/oauth2/v2/authorize";
    }

    /**
     * 修改宝宝信息
     */
    public String modifyChild() {
        return webServiceEnv.getBaseHost() + "/mobile/user/account/modify";
    }

    /**
     * 移除宝宝
     */
    public String removeChild() {
        return webServiceEnv.getBaseHost() + "/mobile/user/account/delete";
    }

    /**
     * 获取设备注册信息。
     */
    public String getRegisterInfo() {
        return webServiceEnv.getBaseHost() + "/mobile/user/device/register/info";
    }

    /**
     * 添加播放历史
     */
    public String addRecord() {
        return webServiceEnv.getBaseHost() + "/mobile/user/history/mergeRecord";
    }

    /**
     * 获取播放历史
     */
    public String getRecords() {
        return webServiceEnv.getBaseHost() + "/mobile/user/history/queryAll";
    }

    /**
     * 搜索专辑
     */
    public String searchAlbums() {
        return webServiceEnv.getBaseHost() + "/mobile/album/search/search";
    }

    public String getAutomatedKeyword() {
        return webServiceEnv.getBaseHost() + "/mobile/album/search/v2/searchAssociativeWord";
    }

    public String getSearch() {
        return webServiceEnv.getBaseHost() + "/mobile/album/search/v2/search";
    }

    public String getHotWords() {
        return webServiceEnv.getBaseHost() + "/mobile/album/search/hotWord";
    }

    public String getXiPoint() {
        return webServiceEnv.getBaseHost() + "/mobile/user/business/querySubAccount";
    }

    /**
     * 删除播放历史记录
     */
    public String deleteRecords() {
        return webServiceEnv.getBaseHost() + "/mobile/user/history/deleteRecord";
    }

    public String getAlbumRichIntroUrl(long albumId) {
        // A configured address takes priority. An empty or null answer from the config center
        // selects the CDN page instead. The v parameter is the current time in milliseconds, so
        // each call returns a different address; for example, albumId 42 gives
        // "...?albumId=42&v=<millis>".
        String url = getUrlFromConfigCenter("detail");
        if (!TextUtils.isEmpty(url)) {
            return url + "?albumId=" + albumId + "&v=" + System.currentTimeMillis();
        }

        return getCdnHost() + "yx/xxm-hybrid-h5/last/dist/detail.html?albumId=" + albumId + "&v=" + System.currentTimeMillis();
    }

    public String getVipPurchaseUrl() {
        String url = getUrlFromConfigCenter("vip");
        if (!TextUtils.isEmpty(url)) {
            // The time parameter is appended before wrapping. It is therefore encoded inside the
            // redirect's url parameter and is not a parameter of the redirect itself.
            return convertCrosUrl(url + "?v=" + System.currentTimeMillis());
        }

        return convertCrosUrl(getCdnHost() + "yx/xxm-hybrid-h5/last/dist/vip.html?v=" + System.currentTimeMillis());
    }

    public String getCustomerCare() {
        String url = getUrlFromConfigCenter("customServer");
        if (!TextUtils.isEmpty(url)) {
            return convertCrosUrl(url + "?v=" + System.currentTimeMillis());
        }

        return convertCrosUrl(getCdnHost() + "yx/xxm-hybrid-h5/last/dist/customServer.html?v=" + System.currentTimeMillis());
    }

    public String getPasswordRetrieveUrl() {
        // This address uses the hybrid host, unlike the H5 pages, which use the CDN host or the
        // config center.
        return webServiceEnv.getHybrid() + "/api/bind/forget_password";
    }

    public String getUploadToken() {
        // The token, block-upload and create-file addresses all come from the upload host, not the
        // base host.
        return webServiceEnv.getUploadHost() + "/clamper-token/token";
    }

    public String getUploadUrl() {
        return webServiceEnv.getUploadHost() + "/clamper-server/mkblk";
    }

    public String getCreateFileUrl() {
        // The result contains two positional format specifiers. It has to go through
        // String.format, or an equivalent, with two arguments before it is a usable address.
        return webServiceEnv.getUploadHost() + "/clamper-server/mkfile/%1$s/ext/%2$s";
    }

    public String getShareUrl(long albumId, long albumUid) {
        // Unlike the page methods above, the fallback here has no time parameter, and the whole
        // address, configured or not, is encoded below.
        String url = getUrlFromConfigCenter("share");
        if (TextUtils.isEmpty(url)) {
            url = getCdnHost() + "yx/xxm-hybrid-h5/last/dist/share.html";
        }

        try {
            // Encoding turns ':' into %3A and '/' into %2F, so the target address stays inside the
            // single url parameter and does not mix with the redirect's own query. UTF-8 is a
            // charset every Java platform must support, so the catch branch is not reached in
            // practice.
            url = URLEncoder.encode(url,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The numeric album ids are appended without encoding, since digits need none. Only the
        // target page address is encoded.
        return getKidsHost() + "/redirect?albumId=" + albumId + "&albumUid=" + albumUid +"&url=" + url;
    }

    public String getCourseShareUrl(long albumId) {
        String url = getUrlFromConfigCenter("shareVideo");
        if (TextUtils.isEmpty(url)) {
            url = getCdnHost() + "yx/xxm-hybrid-h5/last/dist/shareVideo.html";
        }

        try {
            url = URLEncoder.encode(url,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This follows the same pattern as getShareUrl, but only albumId is carried alongside the
        // encoded page address.
        return getKidsHost() + "/redirect?albumId=" + albumId + "&url=" + url;
    }

    public String getRankShareUrl(int rankType, String updateTime) {
        String url = getUrlFromConfigCenter("shareRankList");
        if (TextUtils.isEmpty(url)) {
            url = getCdnHost() + "yx/xxm-hybrid-h5/last/dist/shareRankList.html";
        }

        try {
            url = URLEncoder.encode(url,"utf-8");
            // updateTime is encoded in the same try block. Characters such as spaces or ':' in it
            // therefore cannot break the redirect query; a space, for example, becomes '+'.
            updateTime = URLEncoder.encode(updateTime,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getKidsHost() + "/redirect?rankType=" + rankType + "&url=" + url + "&updateTime=" + updateTime;
    }

    public String getReadShareUrl() {
        // This page lives on the Xxm host and gets neither a config-center lookup nor a time
        // parameter.
        return webServiceEnv.getXxmHost() + "/xxm-kos-static/speakShare.html";
    }

    /**
     * The whole address is encoded and becomes the only parameter of the redirect on the kids
     * host. For example, "a.html?v=5" is sent as "url=a.html%3Fv%3D5", so everything after the
     * page's own '?' travels inside that value.
     */
    public String convertCrosUrl(String url) {
        String enc = null;
        try {
            enc = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getKidsHost() + "/redirect?url=" + enc;
    }

    public String getUserProtocol() {
        return getStaticUrl("registerProtocol");
    }

    public String getPrivacyPolicy() {
        return getStaticUrl("privacy");
    }

    /**
     * The key serves both as the config-center key and as the fallback file name. For example,
     * "privacy" falls back to the CDN page "privacy.html" with a v time parameter.
     */
    private String getStaticUrl(String key) {
        String url = getUrlFromConfigCenter(key);
        if (!TextUtils.isEmpty(url)) {
            return url + "?v=" + System.currentTimeMillis();
        }

        return getCdnHost() + "yx/xxm-hybrid-h5/last/dist/" + key + ".html?v=" + System.currentTimeMillis();
    }

    public String getLogout() {
        return webServiceEnv.getPassportHost() + "/mobile/logout";
    }

    public String getConvertVipUrl() {
        // A configured address is wrapped as it is, with no time parameter. Only the CDN fallback
        // gets one, and that parameter ends up encoded inside the redirect's url parameter.
        String url = getUrlFromConfigCenter("exchangeVip");
        if (!TextUtils.isEmpty(url)) {
            return convertCrosUrl(url);
        }

        return convertCrosUrl(getCdnHost() + "yx/xxm-hybrid-h5/last/dist/exchangeVip.html?v=" + System.currentTimeMillis());
    }

    public String getTrackShareUrl() {
        // This uses the same rule as getConvertVipUrl: a configured address is wrapped without a
        // time parameter, while the fallback gets one.
        String url = getUrlFromConfigCenter("shareSound");
        if (!TextUtils.isEmpty(url)) {
            return convertCrosUrl(url);
        }

        return convertCrosUrl(getCdnHost() + "yx/xxm-hybrid-h5/last/dist/shareSound.html?v=" + System.currentTimeMillis());
    }

    public String getPictureBookShareUrl(ResId resId) {
        // Here the album id comes from resId.getGroupId(). The course variant below uses
        // resId.getId() instead.
        String url = getCdnHost() + "yx/xxm-h5/last/dist/xxm-book-share.html";

        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The target page is fixed here, with no config-center lookup and no time parameter.
        return getKidsHost() + "/redirect?url=" + url + "&albumId=" + resId.getGroupId();
    }

    public String getExemplaryCourseShareUrl(ResId resId) {
        String url = getCdnHost() + "yx/xxm-activity-h5/last/dist/xxm-class-share.html";

        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getKidsHost() + "/redirect?url=" + url + "&albumId=" + resId.getId();
    }

    public String getPictureBookMiniProgramPath(ResId resId) {
        // The result is a relative path with no host, built from the group id, just like
        // getPictureBookShareUrl.
        return "pages/hbShare/index?albumId=" + resId.getGroupId();
    }

    public String getExemplaryCourseMiniProgramPath(ResId resId) {
        // This path is built from resId.getId(), which matches getExemplaryCourseShareUrl.
        return "pages/courseShare/index?albumId=" + resId.getId();
    }

    public String getExampleReportUrl(long unitRecordId) {
        // The record id is passed as instructionId. The fallback uses the kids host instead of the
        // CDN host, and neither branch adds a time parameter.
        String url = getUrlFromConfigCenter("courseReport");
        if (!TextUtils.isEmpty(url)) {
            return url + "?instructionId=" + unitRecordId;
        }

        return getKidsHost() + "/xxm-kos-static/courseReport.html?instructionId=" + unitRecordId;
    }

    public String getUgcUpload() {
        return webServiceEnv.getBaseHost() + "/mobile/user/ugc/upload";
    }

    public String getQueryReadRecord() {
        return webServiceEnv.getBaseHost() + "/mobile/album/read/queryReadRecord";
    }

    public String getUgcQueryPage() {
        return webServiceEnv.getBaseHost() + "/mobile/user/ugc/queryByPage";
    }
    public String getUgcShareDetail() {
        return webServiceEnv.getBaseHost() + "/mobile/user/ugc/queryShareDetail";
    }

    public String placeOrder() {
        return webServiceEnv.getBaseHost() + "/mobile/user/business/album/placeTradeOrderAndMakeDirectPayment";
    }

    public String placePep() {
        return webServiceEnv.getBaseHost() + "/mobile/user/business/pep/placeTradeOrderAndMakeDirectPayment";
    }

    public String placeOrderXiPoint() {
        return webServiceEnv.getBaseHost() + "/mobile/user/business/placeTradeOrderAndMakeDirectPayment";
    }
    public String unifiedPlaceOrder() {
        // This returns the same address as placeOrderXiPoint.
        return webServiceEnv.getBaseHost() + "/mobile/user/business/placeTradeOrderAndMakeDirectPayment";

    }

    public String getXiPointSkus() {
        return webServiceEnv.getBaseHost() + "/mobile/user/business/queryXiBeanProduct";
    }

    public String queryOrder() {
        return webServiceEnv.getBaseHost() + "/mobile/user/business/queryMyAlbumOrderByPage";
    }

    public String getReadings() {
        return webServiceEnv.getBaseHost() + "/mobile/album/read/queryReadRecordSetPage";
    }

    public String getUgcDel(){
        return webServiceEnv.getBaseHost() + "/mobile/user/ugc/delete";
    }

    public String getCourses() {
        return webServiceEnv.getBaseHost() + "/mobile/album/course/queryCourseByPage";
    }

    public String getUserCourses() {
        return webServiceEnv.getBaseHost() + "/mobile/user/course/queryMyCourse";
    }

    public String postCourseMediaRecord(){
        return webServiceEnv.getBaseHost() + "/mobile/user/course/uploadUserRecord";
    }

    public String getCourseTab() {
        return webServiceEnv.getBaseHost() + "/mobile/album//course/queryCourseTab";
    }

    /**
     * 获取课程测验列表
     */
    public String getQuiz() {
        return webServiceEnv.getBaseHost() + "/mobile/album/course/queryUnitTest";
    }

    /**
     * 获取用户自己的测验答案
     */
    public String getAnswers() {
        return webServiceEnv.getBaseHost() + "/mobile/user/course/queryMyTest";
    }
    /**
     * 获取打卡相关信息
     */
    public String getPunchInfoByEntryId(){
        return webServiceEnv.getBaseHost() + "/mobile/activity/activity/sign//queryAlbumSignDetail";
    }

    /**
     * 获取打卡web界面路径
     */
    public String getPunchWebPageUrl(long albumId){
        // The albumId sits after the '#', so it belongs to the fragment. It is read by the page in
        // the browser and is not sent to the server in the request.
        return webServiceEnv.getWebHost() + "/gatekeeper/xxm-fe#/albumpunch?albumId=" + albumId;
    }

    /**
     * 获取课程打卡web界面路径
     */
    public String getCoursePunchWebPageUrl(long albumId){

        // Unlike getPunchWebPageUrl, this uses the Xxm host and an ordinary query parameter.
        return webServiceEnv.getXxmHost() + "/xxm-kos-static/coursePunch.html?albumId=" + albumId;
    }

    public String postAnswers() {
        return webServiceEnv.getBaseHost() + "/mobile/user/course/uploadUnitTest";
    }

    /**
     * 获取场景接口
     */
    public String getScenes(){
        return webServiceEnv.getBaseHost() + "/mobile/album/tingList/queryTingListTypesAndCategories";
    }

    public String getScenePlaylist(){
        return webServiceEnv.getBaseHost() + "/mobile/album/tingList/queryCategoryTingList";
    }

    public String getQueryRankList(){
        return webServiceEnv.getBaseHost() + "/mobile/album/rankList/queryRankList";
    }

    public String getQueryRankHome() {
        return webServiceEnv.getBaseHost() + "/mobile/album/rankList/rankListHome";
    }

    //查询专辑下所有单元
    public String getQueryCourseUnit() {
        return webServiceEnv.getBaseHost() + "/mobile/album/course/queryUnitByPage";
    }

    //查询打卡句子
    public String getQueryUnitDetail() {
        return webServiceEnv.getBaseHost() + "/mobile/album/course/queryUnitDetail";
    }
    public String getQueryUnitDetailByRecordId() {
        return webServiceEnv.getBaseHost() + "/mobile/album/course/queryUnitDetailByRecordId";
    }

    public String getRecordRichIntroUrl(long unitRecordId) {
        // This uses the same config-then-CDN rule as getAlbumRichIntroUrl, with the unit record id
        // and a v time parameter.
        String url = getUrlFromConfigCenter("richIntro");
        if (!TextUtils.isEmpty(url)) {
            return url + "?unitRecordId=" + unitRecordId + "&v=" + System.currentTimeMillis();
        }

        return getCdnHost() + "yx/xxm-hybrid-h5/last/dist/richIntro.html?unitRecordId=" + unitRecordId + "&v=" + System.currentTimeMillis();
    }

    public String getPepBookList() {
        return  webServiceEnv.getBaseHost() + "/mobile/user/pep/queryBookList";
    }

    public String getSearchCarousel() {
        return webServiceEnv.getBaseHost()+"/mobile/album/search/searchCarousel";
    }
    //样例课接口获取接口协议
    public String getExampleItemInfo(){
        return  webServiceEnv.getBaseHost()+"/mobile/album/subject/queryItemInfo";
    }
    //提交数据接口
    public String postExampleItemInfo(){
        return  webServiceEnv.getBaseHost()+"/mobile/user/subject/uploadUserItem";
    }

    //获取配置好的样例课信息
    public String getExampleSubjectInfo(){
        return  webServiceEnv.getBaseHost()+"/mobile/album/subject/querySubjectInfo";
    }

    /**
     * 获取从配置中心获取URL
     *
     * @param key 配置中心的key
     */
    private String getUrlFromConfigCenter(String key) {
        // Whatever the callback returns is passed through unchanged, including null. Every caller
        // tests the value with TextUtils.isEmpty, so null and empty both select the fallback.
        if (callback != null) {
            return callback.getUrlFromConfigCenter(key);
        }

        // An empty string instead of null means any caller that skips the emptiness check still
        // concatenates safely.
        return "";
    }

    /**
     * The supplied default is returned when no callback is set. Otherwise, the callback alone
     * decides the value.
     */
    private String getGroupFrontString(String key, String defaultValue) {
        if (callback != null) {
            return callback.getGroupFrontString(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * 获取指定课程(专辑)内的所有classes
     */
    public String getExampleClassUnits() {
        return webServiceEnv.getBaseHost() + "/mobile/album/subject/queryUnits";
    }

    /**
     * 获取指定课程(专辑)内所有Class的完成度
     */
    public String getExampleClassInstructions() {
        return webServiceEnv.getBaseHost() + "/mobile/album/subject/queryInstructions";
    }

    public String getPunchState() {
        return webServiceEnv.getBaseHost() + "/mobile/user/activity/signCashBack/v2/todayHasSign";
    }

    public String queryUgcDetail(){
        return webServiceEnv.getBaseHost() + "/mobile/user/ugc/queryDetail";

    }

    /**
     * 300签到领现金-签到接口
     */
    public String punch() {
        return webServiceEnv.getBaseHost() + "/mobile/user/activity/signCashBack/sign";
    }

    public String getPunch300HomeUrl() {
        // The config key matches the fallback file name. A configured address is wrapped without a
        // time parameter, while the fallback gets one.
        String url = getUrlFromConfigCenter("xxm-task-list");
        if (!TextUtils.isEmpty(url)) {
            return convertCrosUrl(url);
        }

        return convertCrosUrl(getCdnHost() + "yx/xxm-h5/last/dist/xxm-task-list.html?v=" + System.currentTimeMillis());
    }

    public String getNewerRecommendAlbumInfo() {
        return webServiceEnv.getBaseHost() + "/mobile/album/home/homeGuideTrack";
    }

    /**
     * 查询年龄分组
     */
    public String queryAgeGroup() {
        return webServiceEnv.getBaseHost() + "/mobile/user/account/calculateAgeGroup";
    }

    public String getExampleRichIntroUrl(long albumId) {
        // This uses the same config-then-CDN rule, with the album id and a v time parameter on
        // both branches.
        String url = getUrlFromConfigCenter("courseIntroduction");
        if (!TextUtils.isEmpty(url)) {
            return url + "?albumId=" + albumId + "&v=" + System.currentTimeMillis();
        }

        return getCdnHost() + "yx/xxm-hybrid-h5/last/dist/courseIntroduction.html?albumId=" + albumId + "&v=" + System.currentTimeMillis();
    }

    public String getLaXinUrl() {
        // There is no config-center lookup here. The CDN page is always wrapped in the kids-host
        // redirect, with no time parameter.
        return convertCrosUrl(getCdnHost() + "yx/xxm-h5/last/dist/xxm-invitation-home.html");
    }

    public String getWithdrawUrl() {
        String url = getUrlFromConfigCenter("purse");
        // A configured address is returned as it is, with no time parameter and no redirect
        // wrapping. The fallback is on the Xxm host.
        if (TextUtils.isEmpty(url)) {
            return webServiceEnv.getXxmHost() + "/xxm-kos-static/purse.html";
        }

        return url;
    }

    public String getReadRankUrl() {
        String url = getUrlFromConfigCenter("speakRank");
        if (TextUtils.isEmpty(url)) {
            return webServiceEnv.getXxmHost() + "/xxm-kos-static/speakRank.html";
        }

        return url;
    }

    public String getExamplePracticeCampStudyProgress(long unionAlbumId) {
        // The id is a path segment, not a query parameter. For example, 7 gives
        // "/mobile/user/subject/queryStudyProgress/7" after the base host.
        return webServiceEnv.getBaseHost() + "/mobile/user/subject/queryStudyProgress/" + unionAlbumId;
    }

    public String getShareBackFlow() {
        // This address is built on the passport host, as are getLogout and getLoginToken.
        return webServiceEnv.getPassportHost() + "/thirdparty-share/shareCommand";
    }

    public String getYouZanLoginUrl() {
        return webServiceEnv.getBaseHost() + "/mobile/activity/thirdParty/loginOrRegister";
    }

    private String getKidsHost() {
        // Redirect links and the Xxm-host pages share this host, so changing getXxmHost moves
        // both.
        return webServiceEnv.getXxmHost();
    }

    /**
     * The returned URL ends in '/', so an id can be appended directly as a path segment.
     * Production is checked first, then UAT, and any other environment gets the local-network
     * address. With the app.server setting (DisplayMode.onServer) each is on that server.
     */
    public String getPalyTrackUrl(){
        if (webServiceEnv.isProductEnv()) {
            return DisplayMode.onServer("https://mpay.audiokids.example/mobile/album/trackRecord/palyTrack/");
        }
        if (webServiceEnv.isUatEnv()) {
            return DisplayMode.onServer("https://mpay.uat.audiokids.example/mobile/album/trackRecord/palyTrack/");
        }
        return DisplayMode.onServer("http://192.168.60.48/mobile/album/trackRecord/palyTrack/");
    }

    private String getCdnHost() {
        // Every CDN host ends in '/', which is why the fallback page paths above start without
        // one. Production is checked first, then UAT, and any other environment uses the test
        // host.
        if (webServiceEnv.isProductEnv()) {
            return "https://s1.kidcdn.example/";
        }

        if (webServiceEnv.isUatEnv()) {
            return "https://static2.uat.audiokids.example/";
        }

        return "https://static2.test.audiokids.example/";
    }

    public String queryBgmListUrl() {
        return webServiceEnv.getBaseHost() + "/mobile/album/read/queryReadBgmList";
    }

    public String getSsoCodeAccesstoken(){
        // These addresses do not depend on the hosts in WebServiceEnv; only its two environment
        // checks choose among three fixed addresses.
        if(webServiceEnv.isProductEnv()){
            return "https://api.audiokids.example/oauth2/ssocode_accesstoken";
        }
        if(webServiceEnv.isUatEnv()){
            return "http://api.uat.audiokids.example/oauth2/ssocode_accesstoken";
        }
        return "http://api.test.audiokids.example/oauth2/ssocode_accesstoken";
    }

    public String getXMAppLogin(){
        // This uses the same three-way choice as getSsoCodeAccesstoken, with the account path
        // under the same gateway.
        if(webServiceEnv.isProductEnv()){
           return "https://api.audiokids.example/smart-os-gateway/xy-os-ucenter/account/app-login";
        }
        if(webServiceEnv.isUatEnv()){
           return "http://api.uat.audiokids.example/smart-os-gateway/xy-os-ucenter/account/app-login";
        }
        return "http://api.test.audiokids.example/smart-os-gateway/xy-os-ucenter/account/app-login";
    }

    public String getXMCenterInvoke(){
        if(webServiceEnv.isProductEnv()){
            return "https://api.audiokids.example/smart-os-gateway/app/invoke";
        }
        if(webServiceEnv.isUatEnv()){
            return "http://api.uat.audiokids.example/smart-os-gateway/app/invoke";
        }
        return "http://api.test.audiokids.example/smart-os-gateway/app/invoke";
    }

    public String getXMDeviceCode(){
        if(webServiceEnv.isProductEnv()){
            return "https://api.audiokids.example/smart-os-gateway/xy-os-ucenter/user/device-code";
        }
        if(webServiceEnv.isUatEnv()){
            return "http://api.uat.audiokids.example/smart-os-gateway/xy-os-ucenter/user/device-code";
        }
        return "http://api.test.audiokids.example/smart-os-gateway/xy-os-ucenter/user/device-code";
    }

    public String getLoginToken(){
        // Only the host here comes from the environment; the path is fixed.
        return webServiceEnv.getPassportHost() + "/passport/token/login";
    }


    public String getXiaoYaBindList(){
        // Only the production address gets a ts time parameter, so only there does each call
        // return a different address.
        if(webServiceEnv.isProductEnv()){
            return "https://s1.kidcdn.example/yx/xiaoya-neo/last/build/?ts=" + System.currentTimeMillis();
        }
        if(webServiceEnv.isUatEnv()){
            return "https://s1.uat.kidcdn.example/yx/xiaoya-neo/last/build/";
        }
        return "https://static2.test.audiokids.example/yx/xiaoya-neo/last/build/";
    }

    public String getShareAppUrl(){
        // This returns the same fixed address in every environment and does not read
        // WebServiceEnv.
        return "https://mkids.audiokids.example";
    }
}
