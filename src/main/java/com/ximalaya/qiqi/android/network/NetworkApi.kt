/*
 * Builds request parameters for the app's backend calls and hands each one to a single, lazily
 * created Retrofit ApiService, returning the RxJava Observable of the raw Retrofit Response
 * unchanged. Most methods either forward their arguments as named service parameters or pack them
 * into a Gson JsonObject body, adding fixed fields such as app version, platform or product codes.
 * Host-dependent URLs are built from ServerUrlConfig's domain name, switched by the DisplayMode
 * flags and passed through DisplayMode.onServer. Every call goes through getApiService, so the
 * service is created on first use and then shared, and nothing here subscribes to the returned
 * Observable.
 */
package com.ximalaya.qiqi.android.network

import android.os.Build

import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.network.ResponseInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.galtefen.android.h5offline.bean.OffLineResponse
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.LoginStatusData
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBeanList
import com.ximalaya.qiqi.android.model.info.AccompanyAudioConfigBean
import com.ximalaya.qiqi.android.model.info.AccompanyAudioPlayRecord
import com.ximalaya.qiqi.android.model.info.ActivateCourseResult
import com.ximalaya.qiqi.android.model.info.AddTeacherDialogInfo
import com.ximalaya.qiqi.android.model.info.AlbumDetailInfo
import com.ximalaya.qiqi.android.model.info.AlbumMeaningInfo
import com.ximalaya.qiqi.android.model.info.AvatarFrameBean
import com.ximalaya.qiqi.android.model.info.BaseResponse
import com.ximalaya.qiqi.android.model.info.BreakThroughInfo
import com.ximalaya.qiqi.android.model.info.BreakThroughInfoV3
import com.ximalaya.qiqi.android.model.info.BusTypeBenefitInfo
import com.ximalaya.qiqi.android.model.info.CanStudyInfo
import com.ximalaya.qiqi.android.model.info.ChangeUserRet
import com.ximalaya.qiqi.android.model.info.CocosPrefetchTargetInfo
import com.ximalaya.qiqi.android.model.info.CourseBean
import com.ximalaya.qiqi.android.model.info.CourseConfigBean
import com.ximalaya.qiqi.android.model.info.CoursePrepareInfo
import com.ximalaya.qiqi.android.model.info.CustomerServiceInfo
import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.model.info.ExpandTabDataBean
import com.ximalaya.qiqi.android.model.info.FastReadBenefitInfo
import com.ximalaya.qiqi.android.model.info.FastReadInfo
import com.ximalaya.qiqi.android.model.info.FinishOneCourseInfo
import com.ximalaya.qiqi.android.model.info.GuidanceInfo
import com.ximalaya.qiqi.android.model.info.HomeOperationalPopInfo
import com.ximalaya.qiqi.android.model.info.HomePageInfo
import com.ximalaya.qiqi.android.model.info.KidChannelPageInfo
import com.ximalaya.qiqi.android.model.info.KipperTipInfoDto
import com.ximalaya.qiqi.android.model.info.LessonResponseData
import com.ximalaya.qiqi.android.model.info.LessonSettingRetBean
import com.ximalaya.qiqi.android.model.info.LevelCodeBindResult
import com.ximalaya.qiqi.android.model.info.LevelCodeCheckResult
import com.ximalaya.qiqi.android.model.info.LevelTitleBean
import com.ximalaya.qiqi.android.model.info.ListBizAddTeacherDetailBean
import com.ximalaya.qiqi.android.model.info.LiveLessonListInfo
import com.ximalaya.qiqi.android.model.info.LogisticsBean
import com.ximalaya.qiqi.android.model.info.NeedPullCardingInfo
import com.ximalaya.qiqi.android.model.info.NewHomePageInfoBean
import com.ximalaya.qiqi.android.model.info.NewUserRetainInfo
import com.ximalaya.qiqi.android.model.info.NpsQuestionnaireInfo
import com.ximalaya.qiqi.android.model.info.PhysicalChooseResult
import com.ximalaya.qiqi.android.model.info.PhysicalTabConfig
import com.ximalaya.qiqi.android.model.info.QueryPopDataRetBean
import com.ximalaya.qiqi.android.model.info.QueryUserListRet
import com.ximalaya.qiqi.android.model.info.ReadDifficultBean
import com.ximalaya.qiqi.android.model.info.ScanCodeRedirectInfo
import com.ximalaya.qiqi.android.model.info.SubjectTabInfo
import com.ximalaya.qiqi.android.model.info.UpdateLessonSettingRetBean
import com.ximalaya.qiqi.android.model.info.UserAbTestGroupInfo
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.model.info.UserLogReportRetBean
import com.ximalaya.qiqi.android.model.info.UserPayStatusInfo
import com.ximalaya.qiqi.android.model.info.UserSettingsInfo
import com.ximalaya.qiqi.android.model.info.UserStatusInfo
import com.ximalaya.qiqi.android.model.info.WeiQiIconBean
import com.ximalaya.qiqi.android.model.info.WeiQiLandInfo
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.model.medal.MedalInfoData
import com.ximalaya.qiqi.android.model.player.PlayInfo
import com.ximalaya.qiqi.android.model.player.TracksInfo
import com.ximalaya.qiqi.android.model.player.TracksRequest
import com.ximalaya.qiqi.android.tool.AccountHelper
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.ServerUrlConfig
import com.ximalaya.qiqi.android.tool.DisplayMode.isModeOne
import com.ximalaya.qiqi.android.tool.DisplayMode.isModeZero
import com.ximalaya.qiqi.android.tool.update.GrayUpdateData

import account2.AccountManager

import io.reactivex.Observable

import retrofit2.Response

object NetworkApi {
    @Volatile
    private var apiService: ApiService? = null

    /**
     * Posts a body with no fields to an absolute URL on the passport host, built by
     * getPassportBaseUrl, rather than a path relative to the service.
     */
    fun fetchLoginStatus(): Observable<Response<ResponseInfo<LoginStatusData>>> {
        val params = JsonObject()
        val url = "${getPassportBaseUrl()}/mobile/login/check_status"
        return getApiService().queryLoginStatus(url, params)
    }

    /**
     * Passes uid and type straight to queryReport; the four aliases below all end here with their
     * arguments unchanged.
     */
    fun reportUserLog(uid: String, type: String): Observable<Response<ResponseInfo<UserLogReportRetBean>>> {
        return getApiService().queryReport(uid = uid, type = type)
    }

    fun reportAccountAction(uid: String, type: String) = reportUserLog(uid, type)

    fun reportAccountInfo(uid: String, type: String) = reportUserLog(uid, type)

    fun reportStudyGuidance(uid: String, type: String) = reportUserLog(uid, type)

    fun fetchReportInfo(userId: String, configType: String) = reportUserLog(userId, configType)

    /**
     * Unlike the neighbouring aliases, this one goes to fetchAppLaunchConfig, so it posts that
     * method's app and device fields with gatedLaunchVersion left out.
     */
    fun reportUserType(userId: String, behaviorType: String) = fetchAppLaunchConfig(userId, behaviorType)

    /**获取用户列表*/
    fun fetchUserList(): Observable<Response<ResponseInfo<QueryUserListRet>>> {
        return getApiService().queryUserList()
    }

    /**切换用户*/
    fun switchUser(fromUserId: String, toUserId: String): Observable<Response<DataResponse<ChangeUserRet>>> {
        // The result arrives wrapped in DataResponse, unlike the ResponseInfo wrapper that
        // fetchUserList uses.
        val paramData = JsonObject()
        paramData.addProperty("fromUserId", fromUserId)
        paramData.addProperty("toUserId", toUserId)
        return getApiService().changeUser(body = paramData)
    }


    /**
     * Always asks queryUserInfo with type "1"; fetchUserInfoDetail returns the same UserInfo type
     * from a different endpoint.
     */
    fun fetchUserInfo(): Observable<Response<ResponseInfo<UserInfo>>> {
        return getApiService().queryUserInfo(type = "1");
    }

    fun fetchUserInfoDetail(): Observable<Response<ResponseInfo<UserInfo>>> {
        return getApiService().queryVerticalPersonInfo();
    }

    /**
     * Sends fixed action 1, track quality level 1 and language 0; a null id or albumId is added as
     * JSON null rather than left out.
     */
    fun queryPlayInfo(id: Long?, albumId: Long?): Observable<Response<DataResponse<PlayInfo>>> {
        val params = JsonObject()
        params.addProperty("trackId", id)
        params.addProperty("albumId", albumId)
        params.addProperty("action", 1)
        params.addProperty("trackQualityLevel", 1)
        params.addProperty("language", 0)
        // The uid comes from AccountHelper, whereas fetchTracks reads it from AccountManager.
        params.addProperty("uid", AccountHelper.getAccountId())
        return getApiService().querySampleTrack(params)
    }

    // Paid tracks are resolved through the pay service
    fun getPlayInfo(vip: Boolean, id: Long?, albumId: Long?): Observable<Response<DataResponse<PlayInfo>>> {
        // Both branches build the same body fields; only the endpoint and URL handling differ.
        if (vip) {
            return getPayPlayInfo(id, albumId)
        }
        return queryPlayInfo(id, albumId)
    }

    fun getPayPlayInfo(id: Long?, albumId: Long?): Observable<Response<DataResponse<PlayInfo>>> {
        val params = JsonObject()
        params.addProperty("trackId", id)
        params.addProperty("albumId", albumId)
        params.addProperty("action", 1)
        params.addProperty("trackQualityLevel", 1)
        params.addProperty("language", 0)
        params.addProperty("uid", AccountHelper.getAccountId())
        // isModeOne picks the mpay host on the bare domain, and any other mode picks the
        // mpay.dev.test host; this checks isModeOne, whereas the base-URL helpers below check
        // isModeZero, so the two flags decide separately.
        val url = if (isModeOne()) {
            "https://mpay.${ServerUrlConfig.getDomainName()}.com/xmkp-qqx-platform/track/trackRecord/playPayTrack?device=android"
        } else {
            "https://mpay.dev.test.${ServerUrlConfig.getDomainName()}.com/xmkp-qqx-platform/track/trackRecord/playPayTrack?device=android"
        }
        // The absolute URL, which already carries device=android in its query, goes through
        // DisplayMode.onServer before being handed to queryPlayInfo with the body.
        return getApiService().queryPlayInfo(DisplayMode.onServer(url), params)
    }

    /**
     * Sends the album id together with this install's device id taken from MainApplication.
     */
    fun fetchAlbumDetail(id: Long): Observable<Response<ResponseInfo<AlbumDetailInfo>>> {
        val params = JsonObject()
        params.addProperty("albumId", id)
        params.addProperty("deviceId", MainApplication.getInstance().getAppDeviceId())
        return getApiService().getAlbumDetail(params)
    }

    /**
     * Maps TracksRequest fields into the body: pageNo becomes currentPage and orderByAsc becomes
     * asc, while pageSize is fixed at 20 and qualityLevel at 1.
     */
    fun fetchTracks(request: TracksRequest): Observable<Response<ResponseInfo<TracksInfo>>> {
        val params = JsonObject()
        params.addProperty("albumId", request.albumId)
        params.addProperty("trackId", request.trackId)
        params.addProperty("currentPage", request.pageNo)
        params.addProperty("pageSize", 20)
        params.addProperty("albumUid", request.albumUid)
        params.addProperty("qualityLevel", 1)
        params.addProperty("asc", request.orderByAsc)
        // currentAccount is read when the request is built, so the uid is that of whoever is
        // signed in at call time.
        params.addProperty("uid", AccountManager.getInstance().currentAccount?.id)
        return getApiService().queryTrackListByAlbumIdAndUid(params)
    }

    fun fetchMedalData(): Observable<Response<ResponseInfo<MedalInfoData>>> {
        return getApiService().queryMedalList()
    }

    /**
     * All three ids are optional; null ones are sent as JSON null rather than omitted.
     */
    fun fetchLiveLessons(campId:String?, packageId:String?, semesterId: String?): Observable<Response<ResponseInfo<LiveLessonListInfo>>> {
        val params = JsonObject()
        params.addProperty("campId", campId)
        params.addProperty("packageId", packageId)
        params.addProperty("semesterId", semesterId)
        return getApiService().getLiveLessonList(body = params);
    }

    fun fetchCourseConfig(): Observable<Response<ResponseInfo<CourseConfigBean>>> {
        return getApiService().dashboardCourseConfig()
    }

    /**
     * Returns the raw JsonObject response with no typed wrapper, so callers parse the result
     * themselves.
     */
    fun fetchRoomUser(roomId:String, userId: String): Observable<Response<JsonObject>> {
        val params = JsonObject()
        params.addProperty("roomId", roomId)
        params.addProperty("userId", userId)
        return getApiService().enterPlaybackRoom(params)
    }

    /**
     * The id argument is sent as businessType and semesterId as level.
     */
    fun fetchWeiQiLand(id: String?, semesterId: String?): Observable<Response<ResponseInfo<WeiQiLandInfo>>> {
        return getApiService().queryWeiQiLessonList(businessType = id, level = semesterId)

    }

    fun fetchLogisticsInfo(): Observable<Response<ResponseInfo<LogisticsBean>>> {
        return getApiService().getLogisticsInfo()
    }

    fun fetchUserPayStatus(): Observable<Response<ResponseInfo<UserPayStatusInfo>>> {
        return getApiService().queryUserOrderInfo();
    }

    fun fetchHomePage(): Observable<Response<ResponseInfo<HomePageInfo>>> {
        return getApiService().getHomeInfo()
    }

    /**
     * appVersion is the literal "4.7.9" and deviceType is "android"; both are sent alongside the
     * tab and page ids, the device id and the signed-in uid.
     */
    fun fetchNewHomePage(tabId: String, pageId: String): Observable<Response<ResponseInfo<NewHomePageInfoBean>>> {
        val params = JsonObject()
        params.addProperty("tabId", tabId)
        params.addProperty("pageId", pageId)
        params.addProperty("appVersion", "4.7.9")
        params.addProperty("deviceType", "android")
        params.addProperty("deviceId", MainApplication.getInstance().getAppDeviceId())
        val account = AccountManager.getInstance().currentAccount
        // Same as fetchTracks: without a current account, uid becomes JSON null.
        params.addProperty("uid", account?.id)
        return getApiService().queryAppHomeInfo(params)
    }

    fun fetchCourses(): Observable<Response<ResponseInfo<List<CourseBean>>>> {
        return getApiService().getLessonRemind();
    }

    /**
     * version is passed as level; pageNum and pageSize are forwarded unchanged, so paging is left
     * to the caller.
     */
    fun fetchLessonList(businessType: String, version: String?, pageNum: Int, pageSize: Int): Observable<Response<ResponseInfo<LessonResponseData>>> {
        return getApiService().getLessonList(businessType = businessType, level = version, page = pageNum, pageSize = pageSize)
    }

    fun fetchCustomerService(): Observable<Response<ResponseInfo<CustomerServiceInfo>>> {
        return getApiService().queryCustomerServiceInfo()
    }

    fun fetchNewUserRetain(businessType: String): Observable<Response<ResponseInfo<NewUserRetainInfo>>> {
        return getApiService().queryNewcomerRetainPopup(type = businessType)
    }

    /**
     * Posts an empty JSON object as the body.
     */
    fun fetchExpandTabs(): Observable<Response<ResponseInfo<ExpandTabDataBean>>> {
        val params = JsonObject()
        return getApiService().queryExpandTabData(body = params)
    }

    /**
     * Level titles come back as a list inside DataResponse rather than ResponseInfo.
     */
    fun fetchLevelTitles(type: String): Observable<Response<DataResponse<ArrayList<LevelTitleBean>>>> {
        return getApiService().lessonLevels(type = type)
    }

    fun fetchGuidance(gameLevelVersion: String): Observable<Response<ResponseInfo<GuidanceInfo>>> {
        return getApiService().getGuidanceInfo(queryVersion = gameLevelVersion);
    }

    /**
     * The lessonListVersion argument is sent as gameLevelVersion; fetchNeedPullCarding below maps
     * it the same way.
     */
    fun fetchFinishCourse(lessonListVersion: String): Observable<Response<DataResponse<FinishOneCourseInfo>>> {
        return getApiService().remindAndCustomerService(gameLevelVersion = lessonListVersion)
    }

    fun fetchActivateCourse(): Observable<Response<DataResponse<ActivateCourseResult>>> {
        return getApiService().activateCourse()
    }

    fun fetchPhysicalChoose(isbn: String): Observable<Response<DataResponse<PhysicalChooseResult>>> {
        return getApiService().turnToChooseList(isbn = isbn)
    }

    fun fetchNpsQuestionnaire(): Observable<Response<ResponseInfo<NpsQuestionnaireInfo>>> {
        return getApiService().queryPlanPageBottomBanner()
    }

    fun fetchUserStatus(): Observable<Response<ResponseInfo<UserStatusInfo>>> {
        return getApiService().queryUserByOrder()
    }

    fun fetchNeedPullCarding(lessonListVersion: String): Observable<Response<DataResponse<NeedPullCardingInfo>>> {
        return getApiService().remindAndPullCarding(gameLevelVersion = lessonListVersion)
    }

    /**
     * type is sent as the complete field, strategyId may be JSON null, and businessLine is fixed
     * at "1".
     */
    fun submitStrategyComplete(strategyId: String?, type: String): Observable<Response<BaseResponse>> {
        val params = JsonObject()
        params.addProperty("strategyId", strategyId)
        params.addProperty("complete", type)
        params.addProperty("businessLine", "1")
        return getApiService().reportUserBehaviour(body = params);
    }

    fun fetchCocosPrefetchTargets(): Observable<Response<DataResponse<CocosPrefetchTargetInfo>>> {
        return getApiService().queryExperienceCampLessonIdsV31()
    }

    /**
     * Forwards a caller-built body untouched; the DataResponse<Any> result leaves decoding to the
     * caller.
     */
    fun submitJson(json: JsonObject): Observable<Response<DataResponse<Any>>> {
        return getApiService().qqxActivate(json)
    }

    fun fetchOfflineResponse(appName: String): Observable<Response<ResponseInfo<OffLineResponse>>> {
        return getApiService().getOfflineConfig(appName)
    }

    fun fetchGrayUpdate(): Observable<Response<ResponseInfo<GrayUpdateData>>> {
        return getApiService().appGrayUpdate()
    }

    fun fetchKipperTip(bckVersion: String): Observable<Response<ResponseInfo<KipperTipInfoDto>>> {
        return getApiService().queryKipperInfo(bckVersion);
    }

    /**
     * The id is sent as semesterId.
     */
    fun fetchCoursePrepare(id: Long): Observable<Response<ResponseInfo<CoursePrepareInfo>>> {
        return getApiService().queryCoursePrepareInfo(semesterId = id);
    }

    fun fetchBreakThrough(semesterId: String?, weekId: String?): Observable<Response<DataResponse<BreakThroughInfo>>> {
        return getApiService().queryLessonListV2(lessonLevel = semesterId, lessonVersion = weekId)
    }

    /**
     * Copies campIds into a JSON array in list order; an empty list yields an empty array under
     * campIds, not a missing field.
     */
    fun fetchCampInfo(uid: Long, campIds: List<Long>): Observable<Response<JsonObject>> {
        val array = JsonArray()
        campIds.forEach { item ->
            array.add(item)
        }
        // Fixed fields are appVersion "4.7.9", platform "Android" and type "5", with the numeric
        // uid.
        val params = JsonObject()
        params.addProperty("appVersion", "4.7.9")
        params.addProperty("platform", "Android")
        params.addProperty("type", "5")
        params.addProperty("uid", uid)
        params.add("campIds", array)
        return getApiService().reportUserCamplog(body = params)
    }

    fun fetchBreakThroughV3(semesterId: String?, weekId: String?): Observable<Response<DataResponse<BreakThroughInfoV3>>> {
        return getApiService().queryLessonListV3(lessonLevel = semesterId, lessonVersion = weekId)
    }

    /**
     * Only the exact string "study" selects queryNJTreeContentCard; every other value, including
     * other casing, selects queryExpandCourseCardList, and both return KidChannelPageInfo.
     */
    fun fetchKidChannel(courseType: String): Observable<Response<ResponseInfo<KidChannelPageInfo>>> {
        return if (courseType == "study") {
            getApiService().queryNJTreeContentCard()
        } else {
            getApiService().queryExpandCourseCardList()
        }
    }

    /**
     * id goes out as subjectType and level as bckVersion.
     */
    fun fetchKidChannelPageDetail(id: String?, level: String?): Observable<Response<ResponseInfo<KidChannelPageInfo>>> {
        return getApiService().queryStudyListV2(subjectType = id, bckVersion = level)
    }

    /**
     * checkLevelCode and bindLevelCode send the same body shape; only the endpoint and result type
     * differ.
     */
    fun checkLevelCode(code: String): Observable<Response<DataResponse<LevelCodeCheckResult>>> {
        val body = JsonObject()
        body.addProperty("levelCode", code)
        return getApiService().checkLevelCode(body = body)
    }

    fun bindLevelCode(code: String): Observable<Response<DataResponse<LevelCodeBindResult>>> {
        val body = JsonObject()
        body.addProperty("levelCode", code)
        return getApiService().bindLevelCode(body = body)
    }

    /**
     * brand joins Build.BRAND and Build.MODEL with one space, so brand X and model Y give "X Y".
     */
    fun fetchAppLaunchConfig(uid: String, type: String, gatedLaunchVersion: String? = null): Observable<Response<JsonObject>> {
        val paramData = JsonObject()
        paramData.addProperty("appVersion", "4.7.9")
        paramData.addProperty("brand", Build.BRAND + " " + Build.MODEL)
        paramData.addProperty("platform", "Android")
        paramData.addProperty("type", type)
        paramData.addProperty("uid", uid)
        // gatedLaunchVersion is added only when non-null, so a call using the default leaves the
        // field out of the body entirely.
        gatedLaunchVersion?.let { paramData.addProperty("gatedLaunchVersion", gatedLaunchVersion) }
        return getApiService().reportUser(body = paramData)
    }

    /**
     * Takes the same arguments as fetchBreakThroughV3 but calls queryLessonListV31;
     * fetchBreakThroughV3Extra calls queryLessonListV4, and all three return BreakThroughInfoV3.
     */
    fun fetchBreakThroughV3Ranked(semesterId: String?, weekId: String?): Observable<Response<DataResponse<BreakThroughInfoV3>>> {
        return getApiService().queryLessonListV31(lessonLevel = semesterId, lessonVersion = weekId)
    }

    fun fetchBreakThroughV3Extra(semesterId: String?, weekId: String?): Observable<Response<DataResponse<BreakThroughInfoV3>>> {
        return getApiService().queryLessonListV4(lessonLevel = semesterId, lessonVersion = weekId)
    }

    fun fetchAvatarFrames(): Observable<Response<DataResponse<ArrayList<AvatarFrameBean>>>> {
        return getApiService().getAvatarFrameList()
    }

    /**
     * Sends the fixed appId "qqx" with the given id to avatarFramePick.
     */
    fun submitQqxAction(id: String): Observable<Response<BaseResponse>> {
        val params = JsonObject()
        params.addProperty("appId", "qqx")
        params.addProperty("id", id)
        return getApiService().avatarFramePick(body = params)
    }

    /**
     * isForceRead is sent as a number, exactly as passed; this method does not limit its range.
     */
    fun updateForceRead(isForceRead: Int): Observable<Response<ResponseInfo<UpdateLessonSettingRetBean>>> {
        val params = JsonObject()
        params.addProperty("isForceRead", isForceRead)
        return getApiService().updateLessonSetting(body = params)
    }

    fun fetchLessonSetting(): Observable<Response<ResponseInfo<LessonSettingRetBean>>> {
        return getApiService().queryLessonSetting()
    }

    /**
     * sn is placed in the URL query string as given, and an empty JSON body is posted to that
     * absolute URL on the getBaseUrl host.
     */
    fun bindWifiPen(sn: String): Observable<Response<ResponseInfo<String>>> {
        val url = "${getBaseUrl()}/xmkp-live-platform/business/wifipen/bind?sn=${sn}"
        return getApiService().queryUrlString(url, JsonObject())
    }

    fun fetchBizAddTeacherDetails(bizTypeList: String): Observable<Response<ResponseInfo<MutableList<ListBizAddTeacherDetailBean>>>> {
        return getApiService().listBizAddTeacherDetail(bizTypeList = bizTypeList)
    }

    /**
     * appCode is the string "1", the same value that fetchAddTeacherDialog sends.
     */
    fun reportCampBusiness(campId: Long, businessType: Int): Observable<Response<BaseResponse>> {
        val body = JsonObject()
        body.addProperty("campId", campId)
        body.addProperty("businessType", businessType)
        body.addProperty("appCode", "1")
        return getApiService().reportAddTeacherPopWindow(body)
    }

    /**
     * isModeZero selects the passport.test host, and any other mode selects the passport host on
     * the bare domain; the result goes through DisplayMode.onServer before use.
     */
    fun getPassportBaseUrl(): String {
        val domain = ServerUrlConfig.getDomainName()
        val baseUrl = if (isModeZero()) {
            "https://passport.test.${domain}.com"
        } else {
            "https://passport.${domain}.com"
        }
        return DisplayMode.onServer(baseUrl)
    }

    /**
     * Uses the same mode switch as getPassportBaseUrl, but for the sse host; bindWifiPen builds
     * its URL on this.
     */
    fun getBaseUrl(): String {
        val domain = ServerUrlConfig.getDomainName()
        val baseUrl = if (isModeZero()) {
            "https://sse.test.${domain}.com"
        } else {
            "https://sse.${domain}.com"
        }
        return DisplayMode.onServer(baseUrl)
    }

    /**
     * The business types go in as a JSON array under businessTypes, in list order; an empty list
     * sends an empty array.
     */
    fun fetchBenefitByBusTypes(busTypes: List<Int>): Observable<Response<ResponseInfo<MutableList<BusTypeBenefitInfo>>>> {
        val param = JsonArray()
        busTypes.forEach { param.add(it) }
        val bodyParams = JsonObject()
        bodyParams.add("businessTypes", param)
        return getApiService().queryBenefitByBusTypes(bodyParams)
    }

    fun fetchFastReadBenefits(): Observable<Response<DataResponse<FastReadBenefitInfo>>> {
        return getApiService().queryBenefitByType()
    }

    /**
     * itemId and type go in the body as id and type, and the reply is left as raw JSON.
     */
    fun reportItemType(itemId: Long, type: String): Observable<Response<JsonObject>> {
        val params = JsonObject()
        params.addProperty("id", itemId)
        params.addProperty("type", type)
        return getApiService().reportOperationInfo(body = params)
    }

    fun fetchHomeOperationalPop(): Observable<Response<ResponseInfo<HomeOperationalPopInfo>>> {
        return getApiService().getOperationInfo()
    }

    /**
     * appCode and deviceId go straight to the service, and deviceId may be null.
     */
    fun fetchPopData(appCode: Int, deviceId: String?): Observable<Response<ResponseInfo<QueryPopDataRetBean>>> {
        return getApiService().queryCoursePopData(appCode, deviceId)
    }

    /**
     * businessType is added only when non-null, so fetchTeacherDialog, which passes none, sends
     * just appCode and platformType, both "1".
     */
    fun fetchAddTeacherDialog(businessType: String? = null): Observable<Response<ResponseInfo<AddTeacherDialogInfo>>> {
        val body = JsonObject()
        body.addProperty("appCode", "1")
        businessType?.let { body.addProperty("businessType", it) }
        body.addProperty("platformType", "1")
        return getApiService().queryAddTeacherPopWindow(body)
    }

    fun fetchTeacherDialog() = fetchAddTeacherDialog()

    fun receiveBadge(badgeId: String, source: String): Observable<Response<JsonObject>> {
        return getApiService().reportMedalClick(badgeId = badgeId, source = source)
    }

    fun submitBadgeIds(badgeIds: List<String>): Observable<Response<JsonObject>> {
        // Builds a JSON array of the ids in list order and wraps it under badgeIds.
        val array = JsonArray().apply {
            badgeIds.forEach { add(it) }
        }
        val body = JsonObject().apply { add("badgeIds", array) }
        return getApiService().medalStatusReport(body = body)
    }

    fun updateOpenSetting(isOpen: Boolean): Observable<Response<BaseResponse>> {
        val body = JsonObject()
        // The settings type "4" must match the one read back in fetchUserSettings.
        body.addProperty("type", "4")
        // The boolean is sent as the string "1" or "0", not as a JSON boolean.
        body.addProperty("isOpen", if (isOpen) "1" else "0")
        return getApiService().updateUserSettings(body = body)
    }

    /**
     * Unlike fetchRoomUser, both ids may be null here, and the request goes to enterLiveRoom
     * instead of enterPlaybackRoom.
     */
    fun submitRoomUser(roomId: String?, userId: String?): Observable<Response<JsonObject>> {
        val body = JsonObject()
        body.addProperty("roomId", roomId)
        body.addProperty("userId", userId)
        return getApiService().enterLiveRoom(body = body)
    }

    /**
     * deviceId is passed as its own service argument, while only type goes in the body.
     */
    fun submitType(type: Int, deviceId: String?): Observable<Response<BaseResponse>> {
        val body = JsonObject()
        body.addProperty("type", type)
        return getApiService().reportPopData(deviceId, body)
    }


    /**
     * The response carries a bare Int inside ResponseInfo.
     */
    fun queryLaunchTab(): Observable<Response<ResponseInfo<Int>>> {
        return getApiService().getUserModule()
    }

    fun fetchWeiQiIcons(subjectType: String): Observable<Response<ResponseInfo<List<WeiQiIconBean>>>> {
        return getApiService().queryResourceLocationList(subjectType = subjectType)
    }

    /**
     * The share code is sent under the key code.
     */
    fun redeemShareCode(shareCode: String): Observable<Response<BaseResponse>> {
        val body = JsonObject()
        body.addProperty("code", shareCode)
        return getApiService().reportShareCode(body = body)
    }

    fun fetchScanCodeRedirect(bookId: String): Observable<Response<ResponseInfo<ScanCodeRedirectInfo>>> {
        return getApiService().scanCodeRedirect(bookId = bookId)
    }

    fun fetchAlbumMeaning(meaningId: Long, currentPage: Int): Observable<Response<ResponseInfo<AlbumMeaningInfo>>> {
        val body = JsonObject()
        body.addProperty("meaningId", meaningId)
        body.addProperty("currentPage", currentPage)
        // The page size is fixed at 20, matching fetchTracks.
        body.addProperty("pageSize", 20)
        return getApiService().queryAlbumListByMeaningId(body)
    }

    /**
     * source defaults to "Study" when the caller gives none.
     */
    fun fetchMedals(source: String = "Study"): Observable<Response<ResponseInfo<ArrayList<MedalInfo>>>> {
        return getApiService().queryStorageMedal(source = source)
    }

    fun fetchSubjectTabs(): Observable<Response<ResponseInfo<SubjectTabInfo>>> {
        return getApiService().querySubjectTabList()
    }

    fun fetchAccompanyAudioCategory(contentType: String, type: String): Observable<Response<ResponseInfo<AccompanyAudioBeanList>>>{
        return getApiService().getPhonicsPageInfo(subjectType = contentType, subType = type)
    }

    fun updateBabyProfile(
        nickname: String? = null,
        userSex: String? = null,
        birthday: String? = null,
        userPic: String? = null,
    ): Observable<Response<BaseResponse>> {
        // productId is always 1, and each profile field is added only when non-null, so a call
        // with only nickname sends just productId and nickname; userPic is sent under
        // babyHeaderUrl.
        val body = JsonObject()
        body.addProperty("productId", 1)
        nickname?.let { v -> body.addProperty("nickname", v) }
        userSex?.let { v -> body.addProperty("userSex", v) }
        birthday?.let { v -> body.addProperty("birthday", v) }
        userPic?.let { v -> body.addProperty("babyHeaderUrl", v) }
        return getApiService().updateUserInfo(body = body)
    }

    /**
     * Builds the same body as submitAudioRecord but posts it to submitPhonicsAudioRecord;
     * manualOrigin and reportType are sent as JSON null when null, while id appears only when
     * recordId is present.
     */
    fun reportDictationRecord(id: Long, uid: String, recordId: Long?, manualOrigin: String?, reportType: String?): Observable<Response<ResponseInfo<AccompanyAudioPlayRecord>>> {
        val body = JsonObject()
        body.addProperty("dictationId", id)
        body.addProperty("manualOrigin", manualOrigin)
        body.addProperty("reportType", reportType)
        body.addProperty("uid", uid)
        recordId?.let {
            body.addProperty("id", it)
        }
        return getApiService().submitPhonicsAudioRecord(body = body)
    }

    /**
     * Follows the same body rules as reportDictationRecord, posted to submitAccompanyAudioRecord.
     */
    fun submitAudioRecord(id: Long, uid: String, recordId: Long?, manualOrigin: String?, reportType: String?): Observable<Response<ResponseInfo<AccompanyAudioPlayRecord>>> {
        val body = JsonObject()
        body.addProperty("dictationId", id)
        body.addProperty("manualOrigin", manualOrigin)
        body.addProperty("reportType", reportType)
        body.addProperty("uid", uid)
        recordId?.let {
            body.addProperty("id", it)
        }
        return getApiService().submitAccompanyAudioRecord(body = body)
    }

    fun fetchPhysicalTabs(): Observable<Response<DataResponse<ArrayList<PhysicalTabConfig>>>> {
        return getApiService().getPhysicalTabsConfig()
    }

    fun fetchAccompanyAudioFeatured(): Observable<Response<ResponseInfo<AccompanyAudioBeanList>>> {
        return getApiService().getPhonicsMoreAudios()
    }

    fun fetchAccompanyAudioRecommend(): Observable<Response<ResponseInfo<AccompanyAudioBeanList>>>{
        return getApiService().getMoreAccompanyAudios()
    }

    /**
     * Uses the same contentType-to-subjectType and type-to-subType mapping as
     * fetchAccompanyAudioCategory, against getPageAccompanyInfo.
     */
    fun fetchAccompanyAudioList(contentType: String, type: String): Observable<Response<ResponseInfo<AccompanyAudioBeanList>>>{
        return getApiService().getPageAccompanyInfo(subjectType = contentType, subType = type)
    }

    /**
     * Only subType is sent, and the result arrives in DataResponse rather than ResponseInfo.
     */
    fun fetchAccompanyAudioSection(type: String): Observable<Response<DataResponse<AccompanyAudioBeanList>>>{
        return getApiService().getPhysicalPageInfo(subType = type)
    }

    // Lazily creates the Retrofit service once
    fun getApiService(): ApiService {
        // Double-checked locking: the first read skips the lock once the service exists, and the
        // second read inside synchronized stops two threads that both saw null from each creating
        // a service. If QHttpClient.retrofit.create throws, apiService stays null and the next
        // call tries again.
        return apiService ?: synchronized(NetworkApi::class.java) {
            apiService ?: QHttpClient.retrofit.create(ApiService::class.java).also {
                apiService = it
            }
        }
    }

    /**
     * quotaValue is posted to updateDifficultSetting, and the reply is a Boolean inside
     * ResponseInfo.
     */
    fun checkQuota(quotaValue: String): Observable<Response<ResponseInfo<Boolean>>> {
        val body = JsonObject()
        body.addProperty("quotaValue", quotaValue)
        return getApiService().updateDifficultSetting(body = body)
    }

    fun fetchReadDifficultyList(): Observable<Response<ResponseInfo<List<ReadDifficultBean>>>> {
        return getApiService().queryDifficultSettingList()
    }

    fun fetchReadDifficulty(): Observable<Response<ResponseInfo<ReadDifficultBean>>> {
        return getApiService().queryCurrentDifficultSetting()
    }

    /**
     * The semester id string is sent as unitId.
     */
    fun fetchFastRead(stringSemesterId: String?): Observable<Response<DataResponse<FastReadInfo>>> {
        return getApiService().queryBookList(unitId = stringSemesterId)
    }

    fun fetchAlbumAccompanyConfig(albumId: String): Observable<Response<DataResponse<List<AccompanyAudioConfigBean>>>>{
        return getApiService().queryAudiosByAlbumId(albumId = albumId)
    }

    fun fetchUserSettings(): Observable<Response<ResponseInfo<UserSettingsInfo>>> {
        val body = JsonObject()
        // The same type "4" that updateOpenSetting writes.
        body.addProperty("type", "4")
        return getApiService().getUserSettings(body = body)
    }

    /**
     * type and albumId are passed through by position and may both be null.
     */
    fun fetchAccompanyConfigs(type: String?, albumId: String?): Observable<Response<DataResponse<List<AccompanyAudioConfigBean>>>> {
        return getApiService().queryChildrenRhymeList(type, albumId)
    }

    fun fetchDeviceToken(
        userAgent: String?,
        model: String?,
        imei: String?,
        oaid: String?,
    ): Observable<Response<DataResponse<String>>> {
        // deviceOsType is always "android". Each of the other four fields is added only when its
        // input is non-null and non-empty, so all-empty input sends only deviceOsType. imei is
        // sent under deviceId and model under androidId.
        val body = JsonObject()
        body.addProperty("deviceOsType", "android")
        if (!imei.isNullOrEmpty()) {
            body.addProperty("deviceId", imei)
        }
        if (!model.isNullOrEmpty()) {
            body.addProperty("androidId", model)
        }
        if (!oaid.isNullOrEmpty()) {
            body.addProperty("oaid", oaid)
        }
        if (!userAgent.isNullOrEmpty()) {
            body.addProperty("userAgent", userAgent)
        }
        return getApiService().userActivation(body = body)
    }

    /**
     * Both values are non-null strings and go straight to lessonCanStudy.
     */
    fun fetchCanStudy(
        lessonId: String,
        gameLevelVersion: String
    ) : Observable<Response<DataResponse<CanStudyInfo>>> {
        return getApiService().lessonCanStudy(lessonId = lessonId, gameLevelVersion = gameLevelVersion)
    }

    /**
     * testingCode is forwarded as given, and the group comes back inside DataResponse.
     */
    fun fetchAbTestGroup(testingCode: String): Observable<Response<DataResponse<UserAbTestGroupInfo>>> {
        return getApiService().userAbTesting(testingCode = testingCode)
    }
}
