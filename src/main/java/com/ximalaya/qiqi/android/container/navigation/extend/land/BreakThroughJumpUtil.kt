/*
 * Routes the user after login or an order check to the landing navigation, the breakthrough
 * landscape activity or the course list. handleUserOrderJump takes a version from its argument or
 * from Store.Config. Without one, it falls back to the purchase flags from
 * StoreManager.deduceUserByOrderRet and the QMGameModeSwitch config value. Every path ends in
 * openBreakThroughOrMyCourse or startBreakThroughLandActivity, and the latter also finishes the
 * calling activity once the next screen is started.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainActivity
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.mycourse.MyCourseActivity
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.mine.UserInfoActivity
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo
import config.ConfigStore

object BreakThroughJumpUtil {

    /**
     * Parses through Double and then truncates toward zero, so "3.7" gives 3 and "-2.5" gives -2;
     * null, blank or unparsable text gives -1, and the parse exception is only printed.
     */
    fun parseVersion(v: String?): Int {
        var version = -1

        if (!v.isNullOrBlank()) {
            try {
                version = v.toDouble().toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return version
    }

    /**
     * An empty profile sends the user to UserInfoActivity tagged "from_login" and leaves the
     * caller open; otherwise the landing navigation opens and the caller is finished.
     */
    fun routeAfterLogin(activity: FragmentActivity?, userInfo: UserInfo) {
        if (userInfo.isUserInfoEmpty()) {
            UserInfoActivity.start(activity, "from_login")
        } else {
            startLandNavigation(activity)
        }
    }

    /** When the user info could not be fetched, the landing navigation opens as for a filled profile. */
    fun routeWithoutUserInfo(activity: FragmentActivity?) {
        startLandNavigation(activity)
    }

    /**
     * Always passes startLand false, so this opens NavigationActivity and never
     * BreakThroughLandActivity.
     */
    fun startLandNavigation(context: Context?, bundle: Bundle? = null) {
        startBreakThroughLandActivity(context, false, bundle)
    }

    /**
     * A positive bckVersion wins over Store.Config.curHuiBenVersion. For example, bckVersion 0
     * with curHuiBenVersion 5 opens BreakThroughLandActivity with version 5, while a chosen value
     * of 1 opens MyCourseActivity instead.
     */
    fun handleUserOrderJump(context: Context?, bckVersion: Int, source: String?) {
        var localSetting = if (bckVersion > 0) {
            bckVersion
        } else {
            Store.Config.curHuiBenVersion
        }
        UtilLog.d("UtilJumpBreakThroughLan", "----handleUserOrderJump localSetting = $localSetting bckVersion = $bckVersion source = $source curHuiBenVersion = ${Store.Config.curHuiBenVersion}")

        if (localSetting > 0) {
            openBreakThroughOrMyCourse(
                context,
                startLand = localSetting != 1,
                localSetting,
                source
            )
        } else {
            // Any config value other than "0", including a missing one that defaults to "1",
            // counts as the switch being on.
            val modeSwitch =
                ConfigStore.getInstance().getString("AppVersion", "QMGameModeSwitch", "1") ?: "1"
            val modeSwitchOpen = "0" != modeSwitch
            val deduceUserByOrderRet =
                StoreManager.deduceUserByOrderRet().value

            // With no order result, the switch alone decides: on opens the landing activity, off
            // opens the course list.
            if (null == deduceUserByOrderRet) {
                openDefaultBreakThrough(context, modeSwitchOpen, source)
            } else {
                UtilLog.d(
                    "UtilJumpBreakThroughLan",
                    "-----handleUserOrderJump modeSwitchOpen = " + modeSwitchOpen + " , deduceUserByOrderRet = " + deduceUserByOrderRet
                )
                // Any of these three purchases opens the landing activity whatever the switch
                // says.
                if (deduceUserByOrderRet.hasBuyThreeCamp == true ||
                    deduceUserByOrderRet.hasBuyFourCamp == true ||
                    deduceUserByOrderRet.hasBuyThreeOneCamp == true
                ) {
                    openDefaultBreakThrough(context, true, source)
                    return
                }

                // An old camp without a new camp is the only purchase case that forces the course
                // list; a new camp alone opens the landing activity, and neither leaves the choice
                // to the switch.
                if (deduceUserByOrderRet.hasBuyOldCamp == true) {
                    if (deduceUserByOrderRet.hasBuyNewCamp == true) {
                        openDefaultBreakThrough(context, true, source)
                    } else {
                        openDefaultBreakThrough(context, false, source)
                    }
                } else {
                    if (deduceUserByOrderRet.hasBuyNewCamp == true) {
                        openDefaultBreakThrough(context, true, source)
                    } else {
                        openDefaultBreakThrough(context, modeSwitchOpen, source)
                    }
                }
            }
        }
    }

    fun openBckCourseVersion5(context: Context?) {
        UtilLog.d("UtilJumpBreakThroughLan", "----openBckCourseVersion5 ")
        val bundle = Bundle().apply {
            putString("extra_route", "/bck_map_five")
            putBoolean("extra_orientation_portrait", false)
            putBoolean("extra_full_screen", true)
        }
        BaseFlutterActivity.startActivity(context, bundle)
    }

    /**
     * The "from" bundle is passed only when from is non-blank, so BreakThroughLandActivity gets
     * null otherwise; version is forwarded unchanged, and it is -1 when called from
     * openDefaultBreakThrough.
     */
    fun openBreakThroughOrMyCourse(context: Context?, startLand: Boolean, version: Int?, from: String?) {
        if(startLand) {
            val bundle = Bundle().apply {
                putString("from", from)
            }
            BreakThroughLandActivity.start(
                context, version,
                if (from.isNullOrBlank()) null else bundle
            )
        }else{
            MyCourseActivity.start(context, "1")
        }
    }

    fun openDefaultBreakThrough(context: Context?, startLand: Boolean, source: String?) {
        openBreakThroughOrMyCourse(context, startLand, -1, source)
    }

    fun startBreakThroughLandActivity(context: Context?, startLand: Boolean, bundle: Bundle?) {
        UtilLog.d("UtilJumpBreakThroughLan","----appModel startBreakThroughLandActivity startLand $startLand")
        // From API 29 up, having no network makes this return without starting anything or
        // finishing the caller; older releases skip the check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!UtilNetwork.isConnected(MainApplication.getInstance())) {
                return
            }
        }
        if (startLand) {
            BreakThroughLandActivity.start(context, -1, bundle)
        } else {
            NavigationActivity.start(context, bundle)
        }
        // MainActivity is handed to scheduleFinish rather than being finished here, other
        // activities finish at once, and a non-Activity context is left as it is.
        if (context is MainActivity) {
            (context as MainActivity).scheduleFinish()
        } else if (context is Activity) {
            (context as Activity).finish()
        }
    }
}
