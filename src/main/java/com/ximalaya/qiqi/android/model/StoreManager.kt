/*
 * A process-wide access point to one shared StoreViewModel: init stores the view model, and each
 * accessor returns the MutableLiveData held by the matching property, so every caller observes and
 * posts to the same instance. init must run before any accessor, because reading the lateinit
 * field before it is assigned throws UninitializedPropertyAccessException. Calling init again
 * redirects later calls to the new view model, while observers already attached stay on the old
 * instances. pushUrl is the one value kept on this object itself, as a plain field with no change
 * notification.
 */
package com.ximalaya.qiqi.android.model

import androidx.lifecycle.MutableLiveData

import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.model.info.BusTypeBenefitBean
import com.ximalaya.qiqi.android.model.info.Country
import com.ximalaya.qiqi.android.model.info.FastReadBenefitInfo
import com.ximalaya.qiqi.android.model.info.LevelTitleBean
import com.ximalaya.qiqi.android.model.info.PlayType
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.model.info.UserPayStatusInfo
import com.ximalaya.qiqi.android.model.info.UserStatusInfo

import event.Event

object StoreManager {

    /**
     * Set only through init; reading it before that throws rather than returning null.
     */
    private lateinit var storeViewModel: StoreViewModel

    /**
     * Held here, not in the view model, so readers must poll it; it stays null until assigned.
     */
    var pushUrl: String? = null

    /**
     * Replaces any earlier view model; observers already attached keep the previous instances.
     */
    fun init(store: StoreViewModel) {
        storeViewModel = store
    }

    /**
     * Every accessor reads the property at call time, so a var property reassigned in the view
     * model changes what later calls return.
     */
    fun topActivity(): MutableLiveData<String> {
        return storeViewModel.topActivity
    }

    fun networkCapabilities(): MutableLiveData<String> {
        return storeViewModel.networkCapabilities
    }

    fun asoChannel(): MutableLiveData<String> {
        return storeViewModel.asoChannel
    }


    fun userInfo(): MutableLiveData<UserInfo> {
        return storeViewModel.userInfo
    }

    /**
     * The backing property is a var, so this instance can differ between calls.
     */
    fun entranceRecommendCourses(): MutableLiveData<AccompanyAudioBean> {
        return storeViewModel.entranceRecommendCourses
    }

    fun currentPlayAccompanyAudioId(): MutableLiveData<Long> {
        return storeViewModel.currentPlayAccompanyAudioId
    }

    fun apmStartupInfo(): MutableLiveData<ApmStartupInfo> {
        return storeViewModel.apmStartupInfo
    }

    fun reStartSignal(): MutableLiveData<String> {
        return storeViewModel.reStartSignal
    }

    fun openCocosSignal(): MutableLiveData<String> {
        return storeViewModel.openCocosSignal
    }

    /**
     * The element is wrapped in Event, so one value can reach several observers.
     */
    fun cocosCacheClearedEvent(): MutableLiveData<Event<Unit>> {
        return storeViewModel.cocosCacheClearedEvent
    }

    fun cocosPrefetchTargetRefreshEvent(): MutableLiveData<Event<Unit>> {
        return storeViewModel.cocosPrefetchTargetRefreshEvent
    }

    //订单地址更新
    fun refreshOrderAddress(): MutableLiveData<Boolean> {
        return storeViewModel.refreshOrderAddress
    }

    //国家
    fun countryInfo(): MutableLiveData<Country> {
        return storeViewModel.countryInfo
    }

    //是否有同学
    fun hasClassmate(): MutableLiveData<Boolean> {
        return storeViewModel.hasClassmate
    }

    //是否有班级
    fun hasClasses(): MutableLiveData<Boolean> {
        return storeViewModel.hasClasses
    }

    //播放类型
    fun curPlayType(): MutableLiveData<PlayType> {
        return storeViewModel.curPlayType
    }

    //双账号模式
    fun doubleAccountFlag(): MutableLiveData<Int> {
        // The mode is an Int flag; this object assigns no meaning to its values.
        return storeViewModel.doubleAccountFlag
    }

    // 登录
    fun loginSuccessSignal(): MutableLiveData<String> {
        return storeViewModel.loginSuccessSignal
    }

    // 微信授权登录
    fun wxLoginSuccessEvent(): MutableLiveData<Boolean> {
        return storeViewModel.wxLoginSuccessEvent
    }
    //订单扣减用户权益
    fun deduceUserByOrderRet(): MutableLiveData<UserStatusInfo> {
        return storeViewModel.deduceUserByOrderRet
    }

    //获取用户权益
    fun userPayStatusInfo(): MutableLiveData<UserPayStatusInfo> {
        return storeViewModel.userPayStatusInfo
    }
    //获取用户当前关卡
    fun breakThroughLevel(): MutableLiveData<LevelTitleBean> {
        return storeViewModel.breakThroughLevel
    }

    //当前绘本版本
    fun curHuiBenVersion(): MutableLiveData<Int> {
        return storeViewModel.curHuiBenVersion
    }

    /**
     * Carries an Int status with no meaning fixed here.
     */
    fun closePageStatus(): MutableLiveData<Int> {
        return storeViewModel.closePageStatus
    }
    fun fastReadBenefitInfo():  MutableLiveData<FastReadBenefitInfo>{
        return storeViewModel.fastReadBenefitInfo
    }
    fun fastReadLevel():  MutableLiveData<String>{
        return storeViewModel.fastReadLevel
    }
    /**
     * Unlike most of these, the backing value starts at false instead of having no value.
     */
    fun selectStudyTab() : MutableLiveData<Boolean>{
        return storeViewModel.selectStudyTab
    }
    /**
     * Starts at false in the view model, so a new observer receives false at once.
     */
    fun webCloseEvent() : MutableLiveData<Boolean>{
        return storeViewModel.webCloseEvent

    }
    fun baseModeSwitchEvent() : MutableLiveData<Boolean>{
        return storeViewModel.baseModeSwitchEvent
    }
    fun baseModeClickEvent (): MutableLiveData<Boolean>{
        return storeViewModel.baseModeClickEvent
    }
    /**
     * The backing property is a var, so callers holding an earlier instance may miss later values.
     */
    fun busTypeBenefitBean() : MutableLiveData<BusTypeBenefitBean>{
        return storeViewModel.busTypeBenefitBean
    }
    /**
     * Boolean refresh trigger; this object sets no value and gives the flag no meaning.
     */
    fun refreshStudyListEvent() : MutableLiveData<Boolean>{
        return storeViewModel.refreshStudyListEvent

    }

}
