/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method returns an RxJava
 * Observable of a Retrofit Response, which wraps a server envelope (DataResponse, ResponseInfo,
 * BaseResponse) or a bare JsonObject. Most paths begin with a {gateway} segment filled by the
 * default argument gatewayName(). That function reads the config flag once and caches it in
 * demoteApiFlag, so later requests in the process go to the same gateway. Other paths hard-code a
 * service prefix, and the @Url methods take a whole address, several of them defaulted from
 * baseUrl() and platformPath(). Kotlin evaluates these default arguments at each call, just before
 * Retrofit builds the request.
 */
package com.ximalaya.qiqi.android.network

import com.talreto.common.android.lib.network.ResponseInfo
import com.talreto.common.android.lib.util.UtilLog
import com.google.gson.JsonObject
import com.galtefen.android.h5offline.bean.OffLineResponse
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
import com.ximalaya.qiqi.android.model.info.CourseTradeOrderBean
import com.ximalaya.qiqi.android.model.info.CoursePrepareInfo
import com.ximalaya.qiqi.android.model.info.CustomerServiceInfo
import com.ximalaya.qiqi.android.model.info.DataResponse
import com.ximalaya.qiqi.android.model.info.ExpandInfoBean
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
import com.ximalaya.qiqi.android.model.info.LoginUserInfo
import com.ximalaya.qiqi.android.model.info.RegisterAndQueryUserInfoRequest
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
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.update.GrayUpdateData

import referer.AlternateRefererProvider
import referer.DefaultRefererProvider

import config.ConfigStore

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 请求地址由网关名+接口名组成，网关名为qqx或降级后的ort
 */

interface ApiService {

    /**
     * 网关地址查询等
     */
    companion object {

        /**
         * Cached gateway flag, where -1 means not yet read. gatewayName fills it on first use and
         * does not read the config again while it is zero or above, so a config change is only
         * seen if something resets this public field to a negative value. Any value other than 1
         * selects qqx.
         */
        var demoteApiFlag: Int = -1

        fun baseUrl(): String {
            return if (DisplayMode.isModeOne())
                DefaultRefererProvider.baseUrl()
            else
                AlternateRefererProvider.baseUrl()
        }

        fun platformPath(): String {
            return "xmkp-qqx-platform"
        }

        // 配置中心的QMDemoteApi为1时走降级网关ort，否则走qqx
        fun gatewayName(): String {
            // Lazy first read: the sentinel -1 is below zero, so the lookup runs once, with 0 used
            // when the key is absent. If the store returns a negative number the condition stays
            // true and the lookup repeats on every call.
            if (demoteApiFlag < 0) {
                demoteApiFlag = ConfigStore.getInstance().getInt("AppVersion", "QMDemoteApi",
                        0)
            }
            // Runs on every call, including cached ones, so each request that uses the default
            // gateway writes one debug line.
            UtilLog.d("EndpointInterface", "QMDemoteApi = $demoteApiFlag")
            // Only exactly 1 selects "ort". With flag 1, "/{gateway}/user/queryUserInfo" becomes
            // "/ort/user/queryUserInfo"; with 0 or 2 it becomes "/qqx/user/queryUserInfo".
            return if (demoteApiFlag == 1) "ort" else "qqx"
        }

    }

    /**
     * gateway comes first but has a default, so a Kotlin caller must pass testingCode by name to
     * keep the default. Retrofit URL-encodes the value and puts it in place of {gateway}. Because
     * the result is a Response, a non-2xx status arrives as an emitted item with its code, while
     * transport or parse failures go to onError.
     */
    @GET("/{gateway}/user/userAbTesting")
    fun userAbTesting(@Path("gateway") gateway: String = gatewayName(),
                      @Query("testingCode") testingCode: String): Observable<Response<DataResponse<UserAbTestGroupInfo>>>


    /**
     * Uses ResponseInfo while userAbTesting uses DataResponse. These two envelopes come from
     * different packages, so callers unwrap each through its own type.
     */
    @GET("/{gateway}/user/queryUserInfo")
    fun queryUserInfo(@Path("gateway") gateway: String = gatewayName(),
                      @Query("type") type: String): Observable<Response<ResponseInfo<UserInfo>>>

    /**
     * The JsonObject goes out as the request body through the Retrofit instance's converter. Which
     * fields it holds is up to the caller.
     */
    @POST("/{gateway}/user/changeUser")
    fun changeUser(@Path("gateway") gateway: String = gatewayName(),
                   @Body body: JsonObject): Observable<Response<DataResponse<ChangeUserRet>>>

    @GET("/{gateway}/user/queryUserList")
    fun queryUserList(@Path("gateway") gateway: String = gatewayName()):
            Observable<Response<ResponseInfo<QueryUserListRet>>>

    @GET("/{gateway}/user/queryVerticalPersonInfo")
    fun queryVerticalPersonInfo(@Path("gateway") gateway: String = gatewayName()):
            Observable<Response<ResponseInfo<UserInfo>>>

    /**
     * The body is typed RegisterAndQueryUserInfoRequest rather than JsonObject, so its fields are
     * serialised by the converter instead of being assembled by hand.
     */
    @POST("/{gateway}/user/registerAndQueryUserInfo")
    fun registerAndQueryUserInfo(@Path("gateway") gateway: String = gatewayName(),
                                 @Body body: RegisterAndQueryUserInfoRequest):
            Observable<Response<ResponseInfo<LoginUserInfo>>>

    @GET("/{gateway}/user/deduceUserByOrder")
    fun queryUserByOrder(@Path("gateway") gateway: String = gatewayName()):
            Observable<Response<ResponseInfo<UserStatusInfo>>>

    @GET("/{gateway}/user/getUserOrderInfo")
    fun queryUserOrderInfo(@Path("gateway") gateway: String = gatewayName()):
            Observable<Response<ResponseInfo<UserPayStatusInfo>>>

    /**
     * isbn is non-null, so the parameter is always sent, even as an empty value.
     */
    @GET("/{gateway}/user/turnToPhysicalChooseList")
    fun turnToChooseList(@Path("gateway") gateway: String = gatewayName(),
                         @Query("isbn") isbn: String): Observable<Response<DataResponse<PhysicalChooseResult>>>

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path rather
     * than from the host root, as the routes starting with "/" are. It also skips gatewayName.
     */
    @POST("xmkp-qqx-platform/benifit/queryBenefitByBusTypes")
    fun queryBenefitByBusTypes(@Body body: JsonObject): Observable<Response<ResponseInfo<MutableList<BusTypeBenefitInfo>>>>

    @GET("/{gateway}/user/getGuidanceInfo")
    fun getGuidanceInfo(@Path("gateway") gateway: String = gatewayName(),
                        @Query("gameLevelVersion") queryVersion: String): Observable<Response<ResponseInfo<GuidanceInfo>>>

    /**
     * Fixed prefix with no gateway segment and no parameters. The payload is a bare Int inside
     * ResponseInfo.
     */
    @GET("/xmkp-qqx-platform/user/getUserModule")
    fun getUserModule(): Observable<Response<ResponseInfo<Int>>>

    /**
     * appId defaults to "qqx" as a query value. It does not depend on gatewayName, so it stays
     * "qqx" even when the path goes through "ort".
     */
    @GET("/{gateway}/userDressUp/getAvatarFrameList")
    fun getAvatarFrameList(@Path("gateway") gateway: String = gatewayName(),
                           @Query("appId") appId: String = "qqx"):
            Observable<Response<DataResponse<ArrayList<AvatarFrameBean>>>>

    /**
     * Returns BaseResponse without a generic payload, so callers can only inspect the envelope.
     */
    @POST("/{gateway}/userDressUp/avatarFramePick")
    fun avatarFramePick(@Path("gateway") gateway: String = gatewayName(), @Body body: JsonObject):
            Observable<Response<BaseResponse>>

    /**
     * Returns the whole MedalInfoData, whereas queryStorageMedal below returns a bare list of
     * MedalInfo filtered by source.
     */
    @GET("/{gateway}/achievement/queryUserAchievements")
    fun queryMedalList(@Path("gateway") gateway: String = gatewayName()): Observable<Response<ResponseInfo<MedalInfoData>>>

    @GET("/{gateway}/achievement/queryStorageBadge")
    fun queryStorageMedal(@Path("gateway") gateway: String = gatewayName(),
                          @Query("source") source: String): Observable<Response<ResponseInfo<ArrayList<MedalInfo>>>>

    /**
     * badgeId and source are both required. The reply is kept as a raw JsonObject, so callers read
     * its fields by name.
     */
    @GET("/{gateway}/achievement/clickBadgePattern")
    fun reportMedalClick(@Path("gateway") gateway: String = gatewayName(),
                         @Query("badgeId") badgeId: String,
                         @Query("source") source: String): Observable<Response<JsonObject>>

    /**
     * Takes the report as a free-form JsonObject body and returns the raw JSON reply without a
     * typed model.
     */
    @POST("/{gateway}/achievement/badgeStatusReport")
    fun medalStatusReport(@Path("gateway") gateway: String = gatewayName(), @Body body: JsonObject):
            Observable<Response<JsonObject>>

    /**
     * 课程
     */
    @GET("/{gateway}/lesson/queryLessonListV2")
    fun queryLessonListV2(@Path("gateway") gateway: String = gatewayName(),
                          @Query("lessonLevel") lessonLevel: String?,
                          /**
                           * 课程版本号
                           */
                          @Query("lessonVersion") lessonVersion: String?):
            Observable<Response<DataResponse<BreakThroughInfo>>>

    @GET("/{gateway}/lesson/queryLessonListV3")
    fun queryLessonListV3(@Path("gateway") gateway: String = gatewayName(),
                          @Query("lessonLevel") lessonLevel: String?,
                          @Query("gameLessonVersion") lessonVersion: String?):
            Observable<Response<DataResponse<BreakThroughInfoV3>>>

    /**
     * Same parameters and result type as V3, so a caller can switch between the two without
     * changing how it parses the reply.
     */
    @GET("/{gateway}/lesson/queryLessonListV31")
    fun queryLessonListV31(@Path("gateway") gateway: String = gatewayName(),
                          @Query("lessonLevel") lessonLevel: String?,
                          @Query("gameLessonVersion") lessonVersion: String?):
            Observable<Response<DataResponse<BreakThroughInfoV3>>>

    /**
     * Returns the V3 model but sends the version under lessonVersion, unlike V3 and V31.
     */
    @GET("/{gateway}/lesson/queryLessonListV4")
    fun queryLessonListV4(@Path("gateway") gateway: String = gatewayName(),
                          @Query("lessonLevel") lessonLevel: String?,
                          @Query("lessonVersion") lessonVersion: String?):
            Observable<Response<DataResponse<BreakThroughInfoV3>>>

    /**
     * pageNum and pageSize are Ints and are always sent, while a null level is dropped.
     * businessType is required.
     */
    @GET("/{gateway}/lesson/queryLessonList")
    fun getLessonList(@Path("gateway") gateway: String = gatewayName(),
                       @Query("businessType") businessType: String,
                       @Query("level") level: String?,
                       @Query("pageNum") page: Int,
                       @Query("pageSize") pageSize: Int):
            Observable<Response<ResponseInfo<LessonResponseData>>>

    /**
     * A null subjectType or bckVersion is left out of the query string instead of being sent
     * empty.
     */
    @GET("/{gateway}/subject/queryContentInfoV2")
    fun queryStudyListV2(@Path("gateway") gateway: String = gatewayName(),
                         @Query("subjectType") subjectType: String?,
                         /**
                          * 版本号
                          */
                         @Query("bckVersion") bckVersion: String?):
            Observable<Response<ResponseInfo<KidChannelPageInfo>>>

    /**
     * Shares the KidChannelPageInfo result with queryStudyListV2, so the same view code can
     * consume either. It takes no parameters and uses the fixed prefix.
     */
    @GET("/xmkp-qqx-platform/subject/queryNJTreeContentCard")
    fun queryNJTreeContentCard(): Observable<Response<ResponseInfo<KidChannelPageInfo>>>

    /**
     * A null unitId is omitted, so the request then carries no query string.
     */
    @GET("/{gateway}/swkdBook/queryBookList")
    fun queryBookList(@Path("gateway") gateway: String = gatewayName(),
                      @Query("unitId") unitId: String?):
            Observable<Response<DataResponse<FastReadInfo>>>


    /**
     * Read side of the lesson settings. updateLessonSetting below writes them and returns its own
     * result bean instead of echoing this one.
     */
    @GET("/{gateway}/lesson/queryUserLessonSettingsByUid")
    fun queryLessonSetting(@Path("gateway") gateway: String = gatewayName()):
            Observable<Response<ResponseInfo<LessonSettingRetBean>>>

    @POST("/{gateway}/lesson/saveUserLessonSettings")
    fun updateLessonSetting(@Path("gateway") gateway: String = gatewayName(),
                            @Body body: JsonObject): Observable<Response<ResponseInfo<UpdateLessonSettingRetBean>>>

    /**
     * bookId is required. The reply's ScanCodeRedirectInfo carries the redirect data for the
     * scanned code.
     */
    @GET("/{gateway}/isbn/scanCodeRedirect")
    fun scanCodeRedirect(@Path("gateway") gateway: String = gatewayName(),
                                   @Query("bookId") bookId: String):
            Observable<Response<ResponseInfo<ScanCodeRedirectInfo>>>

    /**
     * 快速阅读接口
     */
    @GET("/{gateway}/benifit/queryBenefitByType")
    fun queryBenefitByType(@Path("gateway") gateway: String = gatewayName(),
                           @Query("type") type: String = "1"):
            Observable<Response<DataResponse<FastReadBenefitInfo>>>


    /**
     * Reply kept as raw JsonObject. Callers that only report can ignore it, but a non-2xx status
     * still arrives through Response.
     */
    @POST("/{gateway}/home/userResourceReport")
    fun reportOperationInfo(@Path("gateway") gateway: String = gatewayName(),
                            @Body body: JsonObject): Observable<Response<JsonObject>>

    /**
     * Takes no parameters beyond the gateway; the popup data is decided on the server side.
     */
    @GET("/{gateway}/home/queryHomeResource")
    fun getOperationInfo(@Path("gateway") gateway: String = gatewayName()):
            Observable<Response<ResponseInfo<HomeOperationalPopInfo>>>


    // 获取专辑详情
    @POST("/xmkp-qqx-platform/album/detail/getAlbumDetail")
    fun getAlbumDetail(@Body body: JsonObject): Observable<Response<ResponseInfo<AlbumDetailInfo>>>

    // 获取专辑音频列表
    @POST("/xmkp-qqx-platform/track/album/queryTrackListByAlbumIdAndUid")
    fun queryTrackListByAlbumIdAndUid(@Body body: JsonObject): Observable<Response<ResponseInfo<TracksInfo>>>

    /**
     * Unlike its fixed-prefix neighbours, this route returns DataResponse rather than
     * ResponseInfo, so its payload is unwrapped through a different envelope.
     */
    @POST("/xmkp-qqx-platform/track/trackRecord/querySampleTrack")
    fun querySampleTrack(@Body body: JsonObject): Observable<Response<DataResponse<PlayInfo>>>

    /**
     * POSTs a JsonObject body for a query, like the other album routes around it, rather than
     * using query parameters.
     */
    @POST("/xmkp-qqx-platform/album/meaning/queryAlbumListByMeaningId")
    fun queryAlbumListByMeaningId(@Body body: JsonObject): Observable<Response<ResponseInfo<AlbumMeaningInfo>>>

    // 首页信息查询
    @POST("/xmkp-qqx-platform/home/queryAppHomeInfo")
    fun queryAppHomeInfo(@Body body: JsonObject): Observable<Response<ResponseInfo<NewHomePageInfoBean>>>


    /**
     * semesterId is a Long, written into the query as its decimal string.
     */
    @GET("/{gateway}/lessonPrepared/queryLessonPrepared")
    fun queryCoursePrepareInfo(@Path("gateway") gateway: String = gatewayName(),
                               @Query("semesterId") semesterId: Long): Observable<Response<ResponseInfo<CoursePrepareInfo>>>

    /**
     * 课程配置信息
     */
    @GET("/{gateway}/courseorder/queryCourseInfoV3")
    fun dashboardCourseConfig(@Path("gateway") gateway: String = gatewayName()):
            Observable<Response<ResponseInfo<CourseConfigBean>>>

    // 推荐课下单
    @POST("/{gateway}/courseorder/createTradeOrder")
    fun createTradeOrder(@Path("gateway") gateway: String = gatewayName(),
                         @Body body: JsonObject): Observable<Response<ResponseInfo<CourseTradeOrderBean>>>

    // 推荐课订单状态
    @GET("/{gateway}/courseorder/queryOrderStatus")
    fun queryOrderStatus(@Path("gateway") gateway: String = gatewayName(),
                         @Query("albumId") albumId: Long?): Observable<Response<ResponseInfo<CourseTradeOrderBean>>>


    // 查询用户设置
    @POST("/{gateway}/userSettings/queryQqxUserSettings")
    fun getUserSettings(@Path("gateway") gateway: String = gatewayName(),
                        @Body body: JsonObject): Observable<Response<ResponseInfo<UserSettingsInfo>>>

    // 修改用户设置
    @POST("/{gateway}/userSettings/upateQqxUserSettings")
    fun updateUserSettings(@Path("gateway") gateway: String = gatewayName(),
                           @Body body: JsonObject): Observable<Response<BaseResponse>>

    // 修改用户信息
    @POST("/{gateway}/user/1.6.0/updateUserInfo")
    fun updateUserInfo(@Path("gateway") gateway: String = gatewayName(),
                       @Body body: JsonObject): Observable<Response<BaseResponse>>


    /**
     * Only the gateway is sent; the tab list comes back in one SubjectTabInfo.
     */
    @GET("/{gateway}/subject/queryChannelInfo")
    fun querySubjectTabList(@Path("gateway") gateway: String = gatewayName()): Observable<Response<ResponseInfo<SubjectTabInfo>>>

    /**
     * businessLine defaults to "1", so callers that omit it always send businessLine=1.
     */
    @GET("/{gateway}/home/queryPlanPageBottomBanner")
    fun queryPlanPageBottomBanner(@Path("gateway") gateway: String = gatewayName(),
                                  @Query("businessLine") businessLine: String = "1"): Observable<Response<ResponseInfo<NpsQuestionnaireInfo>>>

    /**
     * The tab is chosen by the JsonObject body, not by the path or query.
     */
    @POST("/{gateway}/expand/queryExpandTabData")
    fun queryExpandTabData(@Path("gateway") gateway: String = gatewayName(),
                           @Body body: JsonObject): Observable<Response<ResponseInfo<ExpandTabDataBean>>>

    @GET("/{gateway}/expand/queryExpandInfo")
    fun queryExpandInfo(@Path("gateway") gateway: String = gatewayName()): Observable<Response<ResponseInfo<ExpandInfoBean>>>


    // 查询课程弹窗
    @GET("/xmkp-qqx-platform/userlog/course/queryPopData")
    fun queryCoursePopData(@Query("type") type: Int,
                           @Query("testId") testId: String?):
            Observable<Response<ResponseInfo<QueryPopDataRetBean>>>

    /**
     * gameLevelVersion is required here and in remindAndPullCarding. The two differ in path
     * segment (customer vs lesson) and in payload type.
     */
    @GET("/{gateway}/customer/remindAndCustomerService")
    fun remindAndCustomerService(@Path("gateway") gateway: String = gatewayName(),
                                 @Query("gameLevelVersion") gameLevelVersion: String):
            Observable<Response<DataResponse<FinishOneCourseInfo>>>

    @GET("/{gateway}/lesson/remindAndPullCarding")
    fun remindAndPullCarding(@Path("gateway") gateway: String = gatewayName(),
                             @Query("gameLevelVersion") gameLevelVersion: String):
            Observable<Response<DataResponse<NeedPullCardingInfo>>>

    /**
     * No parameters besides the gateway. The address state comes back as one LogisticsBean.
     */
    @GET("/{gateway}/logistics/queryAddressStatus")
    fun getLogisticsInfo(@Path("gateway") gateway: String = gatewayName()): Observable<Response<ResponseInfo<LogisticsBean>>>

    /**
     * Parameters are spread over lines with the defaulted gateway first, so callers name lessonId
     * and gameLevelVersion.
     */
    @GET("/{gateway}/lesson/canStudy")
    fun lessonCanStudy(
            @Path("gateway") gateway: String = gatewayName(),
            @Query("lessonId") lessonId: String,
            @Query("gameLevelVersion") gameLevelVersion: String
    ): Observable<Response<DataResponse<CanStudyInfo>>>

    @POST("/{gateway}/userCamplog/report")
    fun reportUserCamplog(@Path("gateway") gateway: String = gatewayName(), @Body body: JsonObject): Observable<Response<JsonObject>>

    /**
     * Combines a query and a body in one POST. A null testId drops the query parameter while the
     * body is still sent.
     */
    @POST("/xmkp-qqx-platform/userlog/pop/report")
    fun reportPopData(@Query("testId") testId: String?,
                      @Body body: JsonObject):
            Observable<Response<BaseResponse>>

    /**
     * The payload is a read-only List<CourseBean>.
     */
    @GET("/{gateway}/lesson/lessonRemind")
    fun getLessonRemind(
            @Path("gateway") gateway: String = gatewayName()
    ): Observable<Response<ResponseInfo<List<CourseBean>>>>

    /**
     * Takes no input besides the gateway. The activation result is wrapped in DataResponse.
     */
    @GET("/{gateway}/physicalBooks/activateCourse")
    fun activateCourse(@Path("gateway") gateway: String = gatewayName()): Observable<Response<DataResponse<ActivateCourseResult>>>


    /**
     * The reply is raw JsonObject, like the other log and report routes.
     */
    @POST("/{gateway}/userlog/report")
    fun reportUser(@Path("gateway") gateway: String = gatewayName(), @Body body: JsonObject): Observable<Response<JsonObject>>

    /**
     * Payload is a plain String inside DataResponse.
     */
    @POST("/{gateway}/aso/userActivation")
    fun userActivation(@Path("gateway") gateway: String = gatewayName(), @Body body: JsonObject):
            Observable<Response<DataResponse<String>>>

    /**
     * The payload is declared as Any, so its runtime type depends on the converter, and callers
     * cannot rely on a specific class.
     */
    @POST("/xmkp-qqx-platform/aso/qqxActivate")
    fun qqxActivate(@Body body: JsonObject): Observable<Response<DataResponse<Any>>>

    @POST
    fun queryPlayInfo(@Url url: String, @Body body: JsonObject):
            Observable<Response<DataResponse<PlayInfo>>>

    /**
     * Same free-URL pattern as queryPlayInfo, with a LoginStatusData payload inside ResponseInfo.
     */
    @POST
    fun queryLoginStatus(@Url url: String, @Body body: JsonObject):
            Observable<Response<ResponseInfo<LoginStatusData>>>

    /**
     * uid is sent explicitly as a query parameter along with type; both are required.
     */
    @GET("/{gateway}/userlog/queryReport")
    fun queryReport(@Path("gateway") gateway: String = gatewayName(),
                           @Query("uid") uid: String,
                           @Query("type") type: String):
            Observable<Response<ResponseInfo<UserLogReportRetBean>>>

    //获取难度设置列表
    @GET("/{gateway}/userSettings/queryQuotaList")
    fun queryDifficultSettingList(@Path("gateway") gateway: String = gatewayName())
            : Observable<Response<ResponseInfo<List<ReadDifficultBean>>>>

    //获取用户当前的难度设置
    @GET("/{gateway}/userSettings/queryUserQuotaValue")
    fun queryCurrentDifficultSetting(@Path("gateway") gateway: String = gatewayName())
            : Observable<Response<ResponseInfo<ReadDifficultBean>>>

    //修改用户难度设置
    @POST("/{gateway}/userSettings/updateQuotaValue")
    fun updateDifficultSetting(@Path("gateway") gateway: String = gatewayName(),
                               @Body body: JsonObject)
            : Observable<Response<ResponseInfo<Boolean>>>

    /**
     * Posts the share code in a JsonObject body and returns only the BaseResponse envelope.
     */
    @POST("/{gateway}/share/save/stringCode")
    fun reportShareCode(@Path("gateway") gateway: String = gatewayName(), @Body body: JsonObject):
            Observable<Response<BaseResponse>>

    /**
     * The list filter travels in the JsonObject body, not in query parameters.
     */
    @POST("/{gateway}/live/eloquence/getLiveLessonList")
    fun getLiveLessonList(
            @Path("gateway") gateway: String = gatewayName(),
            @Body body: JsonObject
    ): Observable<Response<ResponseInfo<LiveLessonListInfo>>>

    /**
     * Returns raw JSON, so callers pick the room fields out by name.
     */
    @POST("/{gateway}/live/eloquence/enterLiveRoom")
    fun enterLiveRoom(@Path("gateway") gateway: String = gatewayName(),
                      @Body body: JsonObject): Observable<Response<JsonObject>>

    /**
     * Fixed prefix, so unlike enterLiveRoom this route does not follow the gateway switch.
     */
    @POST("/xmkp-qqx-platform/speech/enterPlaybackRoom")
    fun enterPlaybackRoom(@Body body: JsonObject): Observable<Response<JsonObject>>

    /**
     * Returns the recorded play as an AccompanyAudioPlayRecord, so callers can read back what was
     * stored.
     */
    @POST("/{gateway}/front/dictation/report")
    fun submitAccompanyAudioRecord(@Path("gateway") gateway: String = gatewayName(), @Body body: JsonObject):
            Observable<Response<ResponseInfo<AccompanyAudioPlayRecord>>>

    @GET
    fun getPageAccompanyInfo(@Url url: String = baseUrl() + "/" + platformPath() + "/front/dictation/page",
                             @Query("contentType") subjectType: String,
                             @Query("type") subType: String,
                             @Query("device") device: String = "android",
                             @Query("th_engine") engine: String = "encrypt",
                             ): Observable<Response<ResponseInfo<AccompanyAudioBeanList>>>

    /**
     * Same default host logic as getPageAccompanyInfo but only sends device and th_engine, both
     * defaulted. So a call with no arguments is valid.
     */
    @GET
    fun getMoreAccompanyAudios(@Url url: String = baseUrl() + "/" + platformPath() + "/front/dictation/more",
                               @Query("device") device: String = "android",
                               @Query("th_engine") engine: String = "encrypt",
                               ): Observable<Response<ResponseInfo<AccompanyAudioBeanList>>>

    /**
     * Mirrors getPageAccompanyInfo under the phonics path, with the same required contentType and
     * type and the same defaults.
     */
    @GET
    fun getPhonicsPageInfo(@Url url: String = baseUrl() + "/" + platformPath() + "/front/dictation/phonics/page",
                           @Query("contentType") subjectType: String,
                           @Query("type") subType: String,
                           @Query("device") device: String = "android",
                           @Query("th_engine") engine: String = "encrypt",
                           ): Observable<Response<ResponseInfo<AccompanyAudioBeanList>>>

    /**
     * Phonics counterpart of getMoreAccompanyAudios: a call with no arguments sends only the
     * defaulted device and th_engine.
     */
    @GET
    fun getPhonicsMoreAudios(@Url url: String = baseUrl() + "/" + platformPath() + "/front/dictation/phonics/more",
                             @Query("device") device: String = "android",
                             @Query("th_engine") engine: String = "encrypt",
                             ): Observable<Response<ResponseInfo<AccompanyAudioBeanList>>>

    @POST("/{gateway}/front/dictation/phonics/report")
    fun submitPhonicsAudioRecord(@Path("gateway") gateway: String = gatewayName(), @Body body: JsonObject):
            Observable<Response<ResponseInfo<AccompanyAudioPlayRecord>>>

    /**
     * Default address uses "/dictation/…" without the "/front" segment used by the other dictation
     * reads. albumId is required, and the payload is a list inside DataResponse.
     */
    @GET
    fun queryAudiosByAlbumId(@Url url: String = baseUrl() + "/" + platformPath() + "/dictation/queryAudiosByAlbumId",
                             @Query("albumId") albumId: String,
                             @Query("device") device: String = "android",
                             @Query("th_engine") engine: String = "encrypt",
                             ): Observable<Response<DataResponse<List<AccompanyAudioConfigBean>>>>

    /**
     * Takes only type besides the defaults and wraps the list bean in DataResponse rather than
     * ResponseInfo.
     */
    @GET
    fun getPhysicalPageInfo(@Url url: String = baseUrl() + "/" + platformPath() + "/front/dictation/physical/page",
                            @Query("type") subType: String,
                            @Query("device") device: String = "android",
                            @Query("th_engine") engine: String = "encrypt",
                            ): Observable<Response<DataResponse<AccompanyAudioBeanList>>>

    /**
     * Free-URL POST whose payload is a bare String inside ResponseInfo.
     */
    @POST
    fun queryUrlString(@Url url: String, @Body body: JsonObject):
            Observable<Response<ResponseInfo<String>>>

    /**
     * checkLevelCode and bindLevelCode share the gateway prefix and JsonObject body. The
     * check/benefit and obtain/benefit paths return different result types.
     */
    @POST("/{gateway}/physical/huiben/scan/check/benefit")
    fun checkLevelCode(
            @Path("gateway") gateway: String = gatewayName(),
            @Body body: JsonObject
    ): Observable<Response<DataResponse<LevelCodeCheckResult>>>

    @POST("/{gateway}/physical/huiben/scan/obtain/benefit")
    fun bindLevelCode(
            @Path("gateway") gateway: String = gatewayName(),
            @Body body: JsonObject
    ): Observable<Response<DataResponse<LevelCodeBindResult>>>


    /**
     * type is required, and the trailing comma is allowed Kotlin syntax. The result is a mutable
     * ArrayList of level titles.
     */
    @GET("/{gateway}/lesson/levels")
    fun lessonLevels(@Path("gateway") gateway: String = gatewayName(),
                     @Query("type") type: String,
    ): Observable<Response<DataResponse<ArrayList<LevelTitleBean>>>>

    /**
     * Takes no input besides the gateway and returns every physical tab config in one list.
     */
    @GET("/{gateway}/lesson/physical/levels/all")
    fun getPhysicalTabsConfig(
        @Path("gateway") gateway: String = gatewayName()
    ): Observable<Response<DataResponse<ArrayList<PhysicalTabConfig>>>>

    /**
     * Hard-codes "qqx" as the first segment, so this request does not follow the "ort" switch in
     * gatewayName.
     */
    @GET("/qqx/lesson/queryExperienceCampLessonIdsV31")
    fun queryExperienceCampLessonIdsV31():
            Observable<Response<DataResponse<CocosPrefetchTargetInfo>>>

    /**
     * Belongs to a separate service prefix. The Kotlin parameter name param maps to the appName
     * query key.
     */
    @GET("/xmkp-h5offline-platform/h5Offline/app/config")
    fun getOfflineConfig(
        @Query("appName") param:String,
    ):
            Observable<Response<ResponseInfo<OffLineResponse>>>

    /**
     * Both query values may be null and are then omitted; with both null the URL has no query
     * string.
     */
    @GET("/xmkp-qqx-platform/front/childrenRhyme/list")
    fun queryChildrenRhymeList(@Query("album") album : String?,@Query("audioId") audioId : String?):
            Observable<Response<DataResponse<List<AccompanyAudioConfigBean>>>>

    /**
     * queryAddTeacherPopWindow and reportAddTeacherPopWindow use the fixed wrapper prefix, not the
     * gateway, and both take free-form JsonObject bodies.
     */
    @POST("/xmkp-qqx-wrapper/user/resource/addTeacher/popWindow/query")
    fun queryAddTeacherPopWindow(@Body body: JsonObject) : Observable<Response<ResponseInfo<AddTeacherDialogInfo>>>

    @POST("/xmkp-qqx-wrapper/user/resource/addTeacher/popWindow/report")
    fun reportAddTeacherPopWindow(@Body body: JsonObject) : Observable<Response<BaseResponse>>

    /**
     * bizTypeList is a single String, so a caller with several types joins them itself; Retrofit
     * sends it as one value.
     */
    @GET("/{gateway}/user/listBizAddTeacherDetail")
    fun listBizAddTeacherDetail(
        @Path("gateway") gateway: String = gatewayName(),
        @Query("bizTypeList") bizTypeList: String
    ): Observable<Response<ResponseInfo<MutableList<ListBizAddTeacherDetailBean>>>>

    /**
     * subjectType is required. The reply is a read-only list of WeiQiIconBean.
     */
    @GET("/{gateway}/resourceLocation/list")
    fun queryResourceLocationList(
            @Path("gateway") gateway: String = gatewayName(),
            @Query("subjectType") subjectType: String,
    ): Observable<Response<ResponseInfo<List<WeiQiIconBean>>>>

    /**
     * businessType and level are nullable, and either one is dropped from the URL when null.
     */
    @GET("/{gateway}/weiqiLesson/queryLessonList")
    fun queryWeiQiLessonList(
            @Path("gateway") gateway: String = gatewayName(),
            //业务类型
            @Query("businessType") businessType: String?,
            //课程等级值
            @Query("level") level: String?,
    ): Observable<Response<ResponseInfo<WeiQiLandInfo>>>

    /**
     * 版本更新提醒（灰度）
     */
    @GET("/{gateway}/appPackage/updateRemind")
    fun appGrayUpdate(
            @Path("gateway") gateway: String = gatewayName()
    ): Observable<Response<ResponseInfo<GrayUpdateData>>>

    /**
     * The Kotlin name type maps to the businessType query key.
     */
    @GET("/{gateway}/popup/queryNewcomerRetainPopup")
    fun queryNewcomerRetainPopup(
            @Path("gateway") gateway: String = gatewayName(),
            @Query("businessType") type: String,
    ): Observable<Response<ResponseInfo<NewUserRetainInfo>>>

    /**
     * Takes only the gateway. The customer service details come back in one CustomerServiceInfo.
     */
    @GET("/{gateway}/setting/queryCustomerServiceInfo")
    fun queryCustomerServiceInfo(
            @Path("gateway") gateway: String = gatewayName()
    ): Observable<Response<ResponseInfo<CustomerServiceInfo>>>

    /**
     * Only the gateway is sent, and the reply is wrapped in ResponseInfo.
     */
    @GET("/{gateway}/frontpage/info")
    fun getHomeInfo(
            @Path("gateway") gateway: String = gatewayName()
    ): Observable<Response<ResponseInfo<HomePageInfo>>>

    /**
     * The behaviour report travels in the JsonObject body, and only the BaseResponse envelope
     * comes back.
     */
    @POST("/{gateway}/home/reportUserBehaviour")
    fun reportUserBehaviour(
            @Path("gateway") gateway: String = gatewayName(),
            @Body body: JsonObject
    ): Observable<Response<BaseResponse>>

    /**
     * Fixed prefix, no parameters, and the same KidChannelPageInfo result as queryStudyListV2 and
     * queryNJTreeContentCard.
     */
    @GET("/xmkp-qqx-platform/subject/queryExpandCourseCardList")
    fun queryExpandCourseCardList():Observable<Response<ResponseInfo<KidChannelPageInfo>>>

    /**
     * The Kotlin parameter is named type but is sent under the bckVersion query key, and it is
     * required.
     */
    @GET("/xmkp-qqx-platform/xxm/v1/childAgent/bckKipperInfo")
    fun queryKipperInfo(@Query("bckVersion") type:String):Observable<Response<ResponseInfo<KipperTipInfoDto>>>

}
