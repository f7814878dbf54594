/*
 * An AndroidViewModel that only holds observable state, each field a MutableLiveData read through
 * StoreManager. Fields built with no argument hold no value until set, so getValue returns null
 * and new observers get nothing. selectStudyTab and webCloseEvent start at false. Fields declared
 * var can be swapped for a new instance, which observers attached to the old one will not see.
 */
package com.ximalaya.qiqi.android.model

import android.app.Application

import androidx.lifecycle.AndroidViewModel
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

class StoreViewModel(application: Application) : AndroidViewModel(application) {

    val topActivity = MutableLiveData<String>()

    val networkCapabilities = MutableLiveData<String>()

    val asoChannel = MutableLiveData<String>()

    val userInfo = MutableLiveData<UserInfo>()

    /**
     * Declared var, so assigning a new instance changes what StoreManager returns next.
     */
    var entranceRecommendCourses = MutableLiveData<AccompanyAudioBean>()

    var currentPlayAccompanyAudioId = MutableLiveData<Long>()

    var apmStartupInfo = MutableLiveData<ApmStartupInfo>()

    val reStartSignal = MutableLiveData<String>()

    val openCocosSignal = MutableLiveData<String>()

    /**
     * Holds Event<Unit>, so each post carries no payload.
     */
    val cocosCacheClearedEvent = MutableLiveData<Event<Unit>>()

    val cocosPrefetchTargetRefreshEvent = MutableLiveData<Event<Unit>>()

    //刷新订单  - 使用最新的地址
    val refreshOrderAddress = MutableLiveData<Boolean>()

    //国家
    val countryInfo = MutableLiveData<Country>()

    //是否有同学
    val hasClassmate = MutableLiveData<Boolean>()

    //是否加入班级
    val hasClasses = MutableLiveData<Boolean>()

    //播放类型
    val curPlayType = MutableLiveData<PlayType>()

    //双账号模式
    val doubleAccountFlag = MutableLiveData<Int>()
    // 登录
    val loginSuccessSignal = MutableLiveData<String>()

    //订单扣减用户权益
    val deduceUserByOrderRet = MutableLiveData<UserStatusInfo>()

    //获取用户权益
    val userPayStatusInfo = MutableLiveData<UserPayStatusInfo>()

    //获取用户当前关卡
    val breakThroughLevel = MutableLiveData<LevelTitleBean>()

    //微信授权登录
    val wxLoginSuccessEvent = MutableLiveData<Boolean>()
    //当前绘本版本
    val curHuiBenVersion = MutableLiveData<Int>()
    //用户关闭页面状态
    val closePageStatus = MutableLiveData<Int>()

    //快读
    var fastReadBenefitInfo = MutableLiveData<FastReadBenefitInfo>()
    var fastReadLevel =MutableLiveData<String>()

    /**
     * Starts at false; the element type is inferred as Boolean from that argument.
     */
    var selectStudyTab =MutableLiveData(false)

    /**
     * Starts at false, so a new observer receives false at once.
     */
    var webCloseEvent =MutableLiveData<Boolean>(false)

    /**
     * No initial value; observers get nothing until the first post.
     */
    val baseModeSwitchEvent = MutableLiveData<Boolean>()
    val baseModeClickEvent = MutableLiveData<Boolean>()
    var busTypeBenefitBean = MutableLiveData<BusTypeBenefitBean>()

    /**
     * Declared var, so a new instance replaces the one handed out before.
     */
    var refreshStudyListEvent = MutableLiveData<Boolean>()
}
