/*
 * Drives a lesson-map screen. Each public request method calls NetworkApi, pipes the reply through
 * attemptGetResponseBody and composeForApi, and reports the outcome through caller-supplied
 * callbacks. Some methods also publish into LiveData, namely breakThroughInfo, breakThroughInfoV3,
 * needPullCarding and isLoading, which views observe. The V3 and V31 lesson-list queries share
 * requestCount so that only the newest reply updates screen state. A successful list load also
 * triggers the one-time ORT setup in initOrt. Every subscription goes into one
 * CompositeDisposable, which onCleared clears; the remaining vars hold selection and version state
 * that callers set and read.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import account2.AccountManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.container.navigation.extend.group.Coordinates
import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.BreakThroughInfo
import com.ximalaya.qiqi.android.model.info.BreakThroughInfoV3
import com.ximalaya.qiqi.android.model.info.FinishOneCourseInfo
import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.model.info.GameLessonBean
import com.ximalaya.qiqi.android.model.info.GameReadPrepare
import com.ximalaya.qiqi.android.model.info.KipperTipInfoDto
import com.ximalaya.qiqi.android.model.info.ListBizAddTeacherDetailBean
import com.ximalaya.qiqi.android.model.info.NeedPullCardingInfo
import com.ximalaya.qiqi.android.model.info.NewUserRetainInfo
import com.ximalaya.qiqi.android.model.info.ResourceInfoBean
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.ting.kid.cocos.ORT
import io.reactivex.disposables.CompositeDisposable

class BreakThroughViewModel : ViewModel() {
    /**
     * 网络请求回包次序保护
     */
    internal var requestCount: Long = 0L

    /**
     * 当前的课程选中
     */
    var currentLesson: GameLessonBean? = null

    /**
     * 当前的课程所属的等级
     */
    var currentLevel: Int? = null

    /**
     * 上次选中的课程
     */
    var lastLesson: GameLessonBean? = null

    var lessonVersion: String? = null

    var finished = false

    /**
     * Cp初始化成功
     */
    var ortInitialized = false

    /**
     * 扩读课数据
     */
    var expandBook: GameExpandBook? = null

    /**
     * 预阅读课数据
     */
    var readPrepare: GameReadPrepare? = null

    /**
     * 用于界面元素释放，防止内存泄露
     */
    private val disposables = CompositeDisposable()

    /**
     * 刷新类型
     */
    var refreshType: RefreshType = RefreshType.REFRESH_ALL

    /**
     * 课程列表
     */
    val breakThroughInfo = MutableLiveData<BreakThroughInfo>()

    /**
     * Written with .value, which LiveData only permits on the main thread. queryLessonListV3 and
     * queryLessonListV31 set it only for their newest request, while queryLessonListV4 sets it
     * whenever the reply carries non-null data.
     */
    val breakThroughInfoV3 = MutableLiveData<BreakThroughInfoV3>()

    /**
     * Filled only by needPullCarding() on a right reply, and set before that method's successFunc
     * runs.
     */
    val needPullCarding = MutableLiveData<NeedPullCardingInfo>()

    /**
     * 默认的游戏版本
     */
    var defaultVersion = "1"

    /**
     * 数据加载中
     */
    val isLoading = MutableLiveData(false)

    /**
     * 数据加载失败
     */
    val errorState = MutableLiveData<Boolean>()

    /**
     * 选中等级的坐标
     */
    var selectedIndex: Int = -1

    /**
     * 坐标管理
     */
    val group = Coordinates()

    var gameVersion: String = ""

    var courseVersion: String? = ""

    /**
     * 覆盖用户当前显示的等级
     */
    var userLevelOverride: String? = ""

    var lastResultCode: Int = -1

    /**
     * The mutable holder stays private and views see only the read-only quotaData. Writes go
     * through postQuota's postValue, so callers may post from any thread; several posts made
     * before the main thread runs can collapse into the last one.
     */
    private val quota = MutableLiveData<String>()
    val quotaData: LiveData<String> = quota

    /**
     * Same private-writer, public-reader split as quota, fed by postFlag.
     */
    private val flag = MutableLiveData<Boolean>()
    val flagData: LiveData<Boolean> = flag

    /**
     * Success needs both code 0 and a non-empty data list, and only the first element is handed
     * on. Any other reply, and any stream error, calls errorFunc with no detail.
     */
    fun listBizAddTeacherDetail(
        successFunc: (data: ListBizAddTeacherDetailBean) -> Unit,
        errorFunc: () -> Unit
    ) {
        NetworkApi.fetchBizAddTeacherDetails("12")
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                // Example: code 0 with data [a, b] calls successFunc(a); code 0 with an empty or
                // null list calls errorFunc; code 5 with data [a] also calls errorFunc.
                if (0 == it.code && !it.data.isNullOrEmpty()) {
                    successFunc.invoke(it.data!![0])
                } else {
                    errorFunc.invoke()
                }
            }
            .doOnError { errorFunc.invoke() }
            .doOnSubscribe { it.addTo(this.disposables) }
            .subscribe()
    }

    /**
     * The outcome is judged by isRight() rather than by a numeric code. Both callbacks default to
     * no-ops, so callers who only want the LiveData update can pass just the version.
     */
    fun needPullCarding(
        gameLevelVersion: String,
        successFunc: (info: NeedPullCardingInfo) -> Unit = {},
        errorFunc: () -> Unit = {},
    ) {
        NetworkApi.fetchNeedPullCarding(gameLevelVersion)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if (it.isRight()) {
                    needPullCarding.value = it.data
                    successFunc.invoke(it.data)
                } else {
                    errorFunc.invoke()
                }
            }
            .doOnError {
                errorFunc.invoke()
            }
            .doOnSubscribe {
                // Adding the subscription to disposables ties its lifetime to onCleared; every
                // request method in this class does the same in doOnSubscribe.
                it.addTo(this.disposables)
            }
            .subscribe()
    }

    /**
     * 初始化cp环境
     */
    fun initOrt() {
        // Each successful lesson-list load calls this, so the guard keeps the config fetch to one
        // run per ViewModel. The flag is set only after the fetch returns, so if the fetch throws,
        // the flag stays false and the next load tries again.
        if (ortInitialized) return
        ORT.fetchCocosConfigDefault()
        ortInitialized = true
    }

    /**
     * Only success or failure is reported, and the reply's data is never read. isRight() decides
     * which callback runs.
     */
    fun userAbTesting(
        testingCode: String,
        successFunc: () -> Unit = {},
        errorFunc: () -> Unit = {},
    ) {
        NetworkApi.fetchAbTestGroup(testingCode)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if (it.isRight()) {
                    successFunc.invoke()
                } else {
                    errorFunc.invoke()
                }
            }
            .doOnError {
                errorFunc.invoke()
            }
            .doOnSubscribe {
                it.addTo(disposables)
            }
            .subscribe()
    }

    /**
     * backCallback runs only for code 0, with the first resource info (or null when the list is
     * missing or empty) and businessType defaulting to 0. Non-zero codes and stream errors give no
     * callback. onComplete runs on normal completion only, since RxJava skips doOnComplete after
     * an error.
     */
    fun queryAddTeacherDialog(
        backCallback: (data: ResourceInfoBean?, tips: Int?) -> Unit,
        onComplete: () -> Unit = {},
    ) {
        NetworkApi.fetchAddTeacherDialog("12")
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if (0 == it.code) {
                    backCallback.invoke(it.data?.resourceInfos?.getOrNull(0), it.data?.businessType ?: 0)
                }
            }
            .doOnError {
            }.doOnComplete {
                onComplete.invoke()
            }.doOnSubscribe {
                it.addTo(disposables)
            }
            .subscribe()
    }

    /**
     * The level comes only from StoreManager, so userLevelOverride is ignored here. Unlike V3 and
     * V31, this query has no requestCount guard and never touches isLoading.
     */
    fun queryLessonListV2(
        beforeTrigger: () -> Unit,
        errorFunc: (Throwable) -> Unit,
        successFunc: (info: BreakThroughInfo) -> Unit,
    ) {
        NetworkApi.fetchBreakThrough(StoreManager.breakThroughLevel().value?.level, "")
            .attemptGetResponseBody()
            .composeForApi {
                beforeTrigger.invoke()
            }.doOnNext {
                if (it.isRight()) {
                    // The LiveData is set before initOrt and successFunc, so observers already see
                    // the new list when the callback runs.
                    breakThroughInfo.value = it.data
                    initOrt()
                    successFunc.invoke(it.data)
                } else {
                    errorFunc(Throwable(it.message))
                }
            }.doOnError {
                errorFunc.invoke(it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.doOnComplete {
                // Runs after any normally completed stream, whether the reply was right or not,
                // because doOnNext does not throw on a wrong reply. A stream error skips it.
                TriggerManager.finishOneCondition()
            }.subscribe()
    }

    /**
     * 查询 kipper 提示信息
     * @param bckVersion bck 版本
     */
    fun bckKipperInfo(
        bckVersion: String,
        errorFunc: (Throwable) -> Unit,
        successFunc: (kipper: KipperTipInfoDto) -> Unit,
    ) {
        NetworkApi.fetchKipperTip(bckVersion)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if (0 == it.code) {
                    // A code-0 reply with null data calls neither callback.
                    it.data?.let { data -> successFunc.invoke(data) }
                } else {
                    // A non-zero code or a failed stream reaches errorFunc.
                    errorFunc(Throwable(it.message))
                }
            }
            .doOnError {
                errorFunc.invoke(it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    /**
     * The override wins only when it is non-blank; otherwise the stored level is used, and that
     * may be null.
     */
    fun queryLessonListV3(
        beforeTrigger: () -> Unit,
        errorFunc: (Throwable) -> Unit,
        successFunc: (info: BreakThroughInfoV3) -> Unit,
    ) {
        // Example: an override of "L3" sends "L3"; an override of "", "  " or null falls back to
        // StoreManager's current level.
        val level = when {
            !userLevelOverride.isNullOrBlank() -> userLevelOverride
            else -> StoreManager.breakThroughLevel().value?.level
        }
        // Example: with requestCount at 4, both protect and requestCount become 5. A later V3 or
        // V31 call raises the count to 6, so this call's reply sees 5 != 6 and leaves isLoading
        // and the LiveData alone.
        var protect = this.requestCount
        protect.inc().also {
            this.requestCount = it
            protect = it
        }

        NetworkApi.fetchBreakThroughV3(level, "")
            .attemptGetResponseBody()
            .composeForApi {
                beforeTrigger.invoke()
            }.doOnNext {
                if (it.isRight()) {
                    // Only the newest request clears isLoading and publishes the list. successFunc
                    // below still runs for older replies, so callers get every reply in order of
                    // arrival.
                    if (protect == this.requestCount) {
                        isLoading.value = false
                        breakThroughInfoV3.value = it.data
                        initOrt()
                    }
                    successFunc.invoke(it.data)
                } else {
                    errorFunc(Throwable(it.message))
                }
            }.doOnError {
                errorFunc.invoke(it)
                // errorFunc always reaches the caller, but only the newest request resets isLoading.
                // A stale failure must not end a newer request's loading state.
                if (protect == this.requestCount) {
                    isLoading.value = false
                }
            }.doOnSubscribe {
                it.addTo(disposables)
            }.doOnComplete {
                TriggerManager.finishOneCondition()
            }.subscribe()
    }

    /**
     * Reply handling is handed to a DeduceUserByOrderResponseHandler built fresh for each reply
     * with the two callbacks. Stream errors bypass that handler and call errorFunc directly.
     */
    fun deduceUserByOrder(
        successFunc: () -> Unit = {},
        errorFunc: () -> Unit = {},
    ) {
        NetworkApi.fetchUserStatus()
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext { DeduceUserByOrderResponseHandler(errorFunc, successFunc)(it) }
            .doOnError {
                errorFunc.invoke()
            }
            .doOnSubscribe {
                it.addTo(disposables)
            }
            .subscribe()
    }

    /**
     * Mirrors queryLessonListV3 but calls the ranked endpoint. Because it bumps the same
     * requestCount, a V31 call makes any pending V3 reply stale, and a V3 call does the same to a
     * pending V31 reply.
     */
    fun queryLessonListV31(
        beforeTrigger: () -> Unit,
        errorFunc: (Throwable) -> Unit,
        successFunc: (info: BreakThroughInfoV3) -> Unit,
    ) {
        val level = when {
            !userLevelOverride.isNullOrBlank() -> userLevelOverride
            else -> StoreManager.breakThroughLevel().value?.level
        }
        var protect = this.requestCount
        protect.inc().also {
            this.requestCount = it
            protect = it
        }

        NetworkApi.fetchBreakThroughV3Ranked(level, "31")
            .attemptGetResponseBody()
            .composeForApi {
                beforeTrigger.invoke()
            }.doOnNext {
                if (it.isRight()) {
                    if (protect == this.requestCount) {
                        isLoading.value = false
                        breakThroughInfoV3.value = it.data
                        initOrt()
                    }
                    successFunc.invoke(it.data)
                } else {
                    errorFunc(Throwable(it.message))
                }
            }.doOnError {
                errorFunc.invoke(it)
                if (protect == this.requestCount) {
                    isLoading.value = false
                }
            }.doOnSubscribe {
                it.addTo(disposables)
            }.doOnComplete {
                TriggerManager.finishOneCondition()
            }.subscribe()
    }

    /**
     * Has no requestCount guard and never resets isLoading. The override is cleared on any reply,
     * even one with null data, but not on a stream error, so an error leaves it in place for the
     * next query.
     */
    fun queryLessonListV4(
        beforeTrigger: () -> Unit,
        errorFunc: (Throwable?) -> Unit,
        successFunc: (info: BreakThroughInfoV3?) -> Unit,
    ) {
        val level = when {
            !userLevelOverride.isNullOrBlank() -> userLevelOverride
            else -> StoreManager.breakThroughLevel().value?.level
        }

        NetworkApi.fetchBreakThroughV3Extra(level, "")
            .attemptGetResponseBody()
            .composeForApi {
                beforeTrigger.invoke()
            }.doOnNext {
                // 实验标签只生效一次
                userLevelOverride = ""
                // The result is judged only by whether data is present. With null data,
                // errorFunc(null) runs first and then successFunc(null) still runs, so callers must
                // accept both.
                if (null != it.data) {
                    breakThroughInfoV3.value = it.data
                    initOrt()
                } else {
                    errorFunc.invoke(null)
                }
                successFunc.invoke(it.data)
            }
            .doOnError {
                errorFunc.invoke(it)
            }.doOnSubscribe {
                it.addTo(disposables)
            }.doOnComplete {
                TriggerManager.finishOneCondition()
            }.subscribe()
    }

    /**
     * 查询新人留存弹窗接口
     */
    fun queryNewcomerRetainPopup(
        successFunc: (info: NewUserRetainInfo) -> Unit,
        errorFunc: () -> Unit
    ) {
        NetworkApi.fetchNewUserRetain("12")
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if (0 == it.code && it.data != null) {
                    successFunc.invoke(it.data!!)
                } else {
                    errorFunc.invoke()
                }
            }
            .doOnError {
                errorFunc.invoke()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

//region 生命周期

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every tracked subscription, so in-flight requests stop delivering to
        // callbacks or LiveData once the ViewModel is cleared.
        disposables.clear()
    }

//endregion

    fun remindAndCustomerService(
        gameLevelVersion: String,
        successFunc: (bean: FinishOneCourseInfo) -> Unit = {}, errorFunc: () -> Unit = {},
    ) {
        NetworkApi.fetchFinishCourse(gameLevelVersion)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                if (it.isRight()) {
                    successFunc.invoke(it.data)
                } else {
                    errorFunc.invoke()
                }
            }.doOnError {
                errorFunc.invoke()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

//region MutableLiveData 扩展

    /**
     * 更新配额
     */
    fun postQuota(quota: String) {
        // postValue hands the write to the main thread, so it is safe to call from a background
        // thread; observers see the new value later, not immediately.
        this.quota.postValue(quota)
    }

    fun postFlag(flag: Boolean) {
        this.flag.postValue(flag)
    }

//endregion
    /**
     * 信息上报
     */
    fun reportInfo(type: String) {
        // Returns without any request when no account is signed in. The account id is sent as a
        // string, and the reply is never inspected, so no callback reports the outcome.
        val account = AccountManager.getInstance().currentAccount ?: return
        NetworkApi.reportAccountInfo(account.id.toString(), type)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnError {
            }.doOnSubscribe {
                it.addTo(disposables)
            }
            .subscribe()
    }

    /**
     * 课程是否可以学习
     */
    fun lessonCanStudy(
        lessonId: String,
        gameLevelVersion: String,
        successFunc: () -> Unit,
        errorFunc: () -> Unit,
        onApiError: () -> Unit,
    ) {
        NetworkApi.fetchCanStudy(lessonId, gameLevelVersion)
            .attemptGetResponseBody()
            .composeForApi()
            .doOnNext {
                // The code is compared as the String "0", not the Int 0 used elsewhere. So "0"
                // calls successFunc, while "1", "" or any other value calls errorFunc.
                when (it.code) {
                    // 课程可以学习
                    "0" -> successFunc.invoke()
                    // 课程不可以学习
                    else -> errorFunc.invoke()
                }
            }.doOnError {
                // 接口失败
                onApiError.invoke()
            }.doOnSubscribe {
                it.addTo(disposables)
            }.subscribe()
    }

    companion object
}
