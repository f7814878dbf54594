/*
 * Hosts the Flutter "mine" page and turns its click events into native screens, dialogs and scans.
 * newInstance builds the argument bundle with the route and portrait flag, and on tablets adds
 * screen sizes in dp. Flutter calls arrive at onFlutterMethodCall, which keeps only clickEvent
 * calls from pageName "mine". onClickElement then dispatches on the clickElement string to one of
 * the open, show or start methods and replies success(null). Between startScanCode and
 * onActivityResult, scanHandler holds the scan launcher so the result can be forwarded to it.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.childrenlock.ChildrenLockDialogFragment
import com.ximalaya.qiqi.android.container.medal.MedalActivity
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.QrScanLauncher
import com.ximalaya.qiqi.android.tool.ResultCallback
import com.ximalaya.qiqi.android.tool.ScanCodeHandler
import com.ximalaya.qiqi.android.tool.ServerUrlConfig
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import com.ximalaya.qiqi.android.track.GeneralTrack
import account2.AccountManager
import config.ConfigStore
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MineFragmentFlutter : BaseFlutterFragment() {

    private var scanHandler: QrScanLauncher? = null

    companion object {
        private const val TAG = "MineFragmentFlutter"

        /**
         * Pixel values are divided by density to give dp, so 1200 px at density 2.0 becomes 600
         * dp. When activity is null or the device is not a tablet, only the route and orientation
         * are set.
         */
        fun newInstance(activity: Activity?): MineFragmentFlutter {
            val bundle = Bundle().apply {
                putString("extra_route", "/mine")
                putBoolean("extra_orientation_portrait", true)
                if (activity != null && WindowStyleHelper.isTablet()) {
                    val dm = activity.resources.displayMetrics
                    putFloat("extra_content_width_dp",
                        WindowStyleHelper.getContentWidth(activity) / dm.density)
                    putFloat("extra_device_height_dp",
                        dm.heightPixels / dm.density)
                    putBoolean("extra_is_pad", false)
                    putBoolean("extra_is_pad_land_mode", false)
                }
            }
            return MineFragmentFlutter().apply { arguments = bundle }
        }
    }

    override fun onFlutterMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // A call that fails either check is dropped without any reply on result.
        if ("clickEvent" == call.method && "mine" == call.argument<String>("pageName")) {
            onClickElement(call, result)
        }
    }

    fun onClickElement(call: MethodCall, result: MethodChannel.Result) {
        val clickElement = call.argument<String>("clickElement")
        UtilLog.d(TAG, "clickElement=$clickElement")

        // A null or unrecognised clickElement opens nothing, but execution still reaches the
        // success reply below.
        clickElement?.let {
            when (it) {
                "editUserInfo" -> openUserInfoPage()
                "feedback" -> openFeedbackPage()
                "scan" -> startScanCode()
                "badge" -> openMedalPage()
                "other" -> openOtherPage()
                "readSetting" -> showChildrenLockDialog()
                "exchangeCode" -> openExchangeCodeUrl()
                else -> {}
            }
        }
        // The reply is always null, and it is sent for every element once the matching action has
        // been started.
        result.success(null)
    }

    fun openExchangeCodeUrl() {
        // The UrlConfig redeem URL is passed as the default for the AppVersion/QMExchangeCodeUrl
        // entry.
        val url = ConfigStore.getInstance().getString(
            "AppVersion", "QMExchangeCodeUrl", UrlConfig.getRedeemCodeUrl()
        )
        UtilLog.d(TAG, "exchangeCodeUrl:$url")
        // A null or blank url skips the jump silently.
        if (!url.isNullOrBlank()) {
            SchemaController.handleJump(activity, url)
        }
    }

    fun openMedalPage() {
        // The page-view track is recorded after the medal screen is started.
        MedalActivity.start(activity)
        GeneralTrack.trackMePageView()
    }

    fun openUserInfoPage() {
        UserInfoActivity.start(context, "from_mine")
    }

    fun openFeedbackPage() {
        // If there is no current account, the method returns without opening anything, because the
        // account id is needed in the URL.
        val account = AccountManager.getInstance().getCurrentAccount() ?: return
        val url = ConfigStore.getInstance().getString(
            "AppVersion", "QMIssueFeedback",
            "https://${ServerUrlConfig.getDomainName()}.wjx.cn/jq/125858698.aspx?sojumpparm="
        )
        UtilLog.d(TAG, "issue_feedback url = $url${account.id}")
        // The account id is appended directly to the end of the url, so the configured value must
        // end exactly where the id belongs.
        if (!url.isNullOrEmpty()) {
            // Unlike the other jumps, this uses requireActivity, which throws if the fragment is
            // not attached.
            SchemaController.handleJump(requireActivity(), url + account.id)
        }
    }

    fun openOtherPage() {
        MineOtherActivity.startActivity(context)
    }

    fun showChildrenLockDialog() {
        // The lesson settings screen opens only from onUnLock, so the children-lock dialog gates
        // it.
        val listener = object : ChildrenLockDialogFragment.OnChildrenLockListener {
            override fun onUnLock() {
                LessonSettingActivity.start(context)
            }
        }
        ChildrenLockDialogFragment.newInstance(listener)
            .show(childFragmentManager, "childrenLock")
    }

    fun startScanCode() {
        // The launcher is kept so that onActivityResult can forward to it. Only onSuccess acts,
        // passing the scanned string to ScanCodeHandler, while cancel and error are ignored.
        scanHandler = QrScanLauncher.launch(this,
            object : ResultCallback {
                override fun onSuccess(url: String) {
                    ScanCodeHandler.handleScanResult(activity, url)
                }
                override fun onCancel() {}
                override fun onError(reason: String) {}
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded, whether it comes from the scan or not, and the
        // handler is then cleared, so each launch receives at most one result.
        scanHandler?.onActivityResult(requestCode, resultCode, data)
        scanHandler = null
    }
}
