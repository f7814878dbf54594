/*
 * Decides where the user goes next: the user-info page, the break-through land screen, the course
 * list or the navigation screen. fetchUserOrder stores whether the user has paid and then calls
 * startBreakThroughLand, whether the request succeeds or fails. handleUserOrderJump chooses land
 * or course from a local version setting, or else from the purchase flags in StoreManager and a
 * remote config switch. All of its branches end in openLandOrCourse.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.app.Activity
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import app.core.base.net.api.ApiService
import app.core.config.remote.center.ConfigCenter
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.MainActivity
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.mycourse.MyCourseActivity
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.mine.UserInfoActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.StudyListInfo
import com.ximalaya.qiqi.android.model.info.UserInfo

object UtilJumpBreakThroughLand {

    fun jumpAfterUserCheck(act: FragmentActivity?, userInfo: UserInfo) {
        if (userInfo.isUserInfoEmpty()) {
            UserInfoActivity.start(act, "from_login")
        } else {
            fetchUserOrder(act)
        }
    }

    fun fetchUserOrder(context: Context?, bundle: Bundle? = null) {
        ApiService.queryStudyListInfo("all", "")
            .attemptGetResponseBody()
            .composeForApi {}
            .doOnNext {
                // A null body or a null userHasPay counts as not paid, and the flag is stored
                // before navigating.
                StoreManager.selectStudyTab().value = (it.data as StudyListInfo?)?.userHasPay ?: false

                // startLand is false, so this path opens NavigationActivity, but only when the
                // device is online.
                startBreakThroughLand(context, false, bundle)
            }
            .doOnError {
                // A failed request also stores false and still tries to navigate.
                StoreManager.selectStudyTab().value = false

                startBreakThroughLand(context, false, bundle)
            }
            .doOnSubscribe { }
            .subscribe()
    }

    fun handleUserOrderJump(context: Context?, localVersion:Int, fromSnapshot: String?) {
        // A positive localVersion argument overrides the stored version; for example, 0 with a
        // stored version of 2 gives 2.
        val localSetting = if (localVersion > 0) localVersion else Store.Config.getCurHuiBenVersion()

        // 本地已有版本设置时直接跳转
        UtilLog.d(TAG, "----handleUserOrderJump localSetting = $localSetting")
        if (localSetting > 0) {
            // A version of 1 opens the course list, and any other positive version opens the land
            // screen with that version.
            openLandOrCourse(
                    context, localSetting != 1, localSetting, fromSnapshot)
            return
        }

        // The switch is open for any value other than "0"; the default argument is "1".
        val modeSwitchOpen = ConfigCenter.getInstance().getString("AppVersion", "QMGameModeSwitch", "1") != "0"
        val deductInfo = StoreManager.deduceUserByOrderRet().value
        if (deductInfo == null) {
            openDefaultLand(context, modeSwitchOpen, fromSnapshot)
        } else {
            UtilLog.d(TAG, "-----handleUserOrderJump modeSwitchOpen = $modeSwitchOpen , deduceUserByOrderRet = $deductInfo")
            // The checks run in order: a three or four camp always gives land, an old camp gives
            // land only together with a new camp, a new camp alone gives land, and otherwise the
            // switch decides; a null flag counts as false.
            if (deductInfo.hasBuyThreeCamp == true || deductInfo.hasBuyFourCamp == true) {
                openDefaultLand(context, true, fromSnapshot)
            } else if (deductInfo.hasBuyOldCamp == true) {
                if (deductInfo.hasBuyNewCamp == true) {
                    openDefaultLand(context, true, fromSnapshot)
                } else {
                    openDefaultLand(context, false, fromSnapshot)
                }
            } else if (deductInfo.hasBuyNewCamp == true) {
                openDefaultLand(context, true, fromSnapshot)
            } else {
                openDefaultLand(context, modeSwitchOpen, fromSnapshot)
            }
        }
    }

    fun openLandOrCourse(context: Context?, isLand: Boolean, levelVersion: Int?, fromSnapshot: String?) {
        if (isLand) {
            val bundle = Bundle()
            bundle.putString("from", fromSnapshot)
            // The bundle is passed only when fromSnapshot has non-blank text.
            BreakThroughLandActivity.start(context, levelVersion, if (fromSnapshot.isNullOrBlank()) null else bundle)
        } else {
            MyCourseActivity.startMyCourseActivity(context, "1")
        }
    }

    fun openDefaultLand(context: Context?, isLand: Boolean, fromSnapshot: String?) {
        openLandOrCourse(context, isLand, -1, fromSnapshot)
    }

    /**
     * Parses through Double, so "2.7" gives 2; null, blank or unparsable text gives -1.
     */
    fun parseIntSafely(str: String?): Int {
        return try {
            if (str != null && str.isNotBlank()) {
                str.toDouble().toInt()
            }
             else {
                -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    fun startBreakThroughLand(context: Context?, startLand: Boolean, lBundle: Bundle?) {
        UtilLog.d(TAG, "----appModel startBreakThroughLandActivity startLand $startLand")
        // 无网络时不跳转
        if (!UtilNetwork.isConnected(MainApplication.application)) {
            return
        }

        if (startLand) {
            BreakThroughLandActivity.start(context, -1, lBundle)
        } else {
            NavigationActivity.startNavigationActivity(context, lBundle)
        }

        // 关闭上个页面
        if (context is MainActivity) {
            context.closeVideoFullScreen()
        } else if (context is Activity) {
            context.finish()
        }
    }

    private const val TAG = "UtilJumpBreakThroughLan"
}
