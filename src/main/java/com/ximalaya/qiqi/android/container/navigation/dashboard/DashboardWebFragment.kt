/*
 * Loads a dashboard web page whose address follows the server environment, and opens the user
 * setup screen for new users. onCreate asks the activity-scoped DashboardViewModel for user info.
 * On success, inside runWhenReady, it sets pendingSetup and publishes the info into
 * StoreManager.userInfo(). The observer registered in onViewCreated starts SetupUserActivity when
 * the user is new and the flag is set, then clears the flag.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.talreto.common.android.lib.setting.FontSetting
import com.talreto.common.android.lib.util.LogUtil
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.config.ServerEnv
import com.ximalaya.qiqi.android.container.userCenter.SetupUserActivity
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo

class DashboardWebFragment : AbstractWebViewFragment() {

    private val viewModel by activityViewModels<DashboardViewModel>()

    private var testUrl = "https://m.test.company.example/gatekeeper/xmkp-ort-h5/"
    private var prodUrl = "https://m.company.example/gatekeeper/xmkp-ort-h5/"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        LogUtil.d(TAG, "-----onCreateView")
        contentView?.also { initToolbar(it, "", false) }
        return contentView
    }

    //用户信息拉取成功后置为 true，新用户时跳转设置页
    private var pendingSetup: Boolean = false

    private fun observeUserInfo() {
        // Bound to viewLifecycleOwner, so it is registered again on each view creation, and
        // LiveData replays the current value to it.
        StoreManager.userInfo().observe(viewLifecycleOwner, Observer {
            // A null isNew counts as not new. Without the flag, a stored value replayed after view
            // recreation would reopen setup; with pendingSetup false it does not.
            if (it.isNew == true && pendingSetup){
                startSetupUser()
                // Later emissions start setup again only after another successful fetch sets the
                // flag.
                pendingSetup = false
            }
        })
    }

    private fun startSetupUser() {
        SetupUserActivity.start(context,null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fetch starts before the view exists, so the result can arrive before the observer
        // does; the flag holds the pending check until then.
        viewModel.getUserInfo(false,
            onSuccess = { it: UserInfo ->
                LogUtil.d(TAG,"-----onSuccess 000 $it")
                runWhenReady(Runnable {
                    // Set before the value is assigned, so an observer triggered by the assignment
                    // already sees true.
                    pendingSetup = true
                    it.let {
                        StoreManager.userInfo().value = it
                    }
                })
            },
            onError = { it: Throwable ->
                LogUtil.d(TAG,"-----onError 111 $it")
            })
        LogUtil.d(TAG, "------onCreate")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStatusBar(view, false)
        setupTitleBar(view, false)
        observeUserInfo()
        LogUtil.d(TAG, "------onViewCreated")
    }

    override fun onResume() {
        super.onResume()

        LogUtil.d(TAG, "----onResume font ${FontSetting.getFont()}")

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.d(TAG, "------onDestroy")
    }
    override fun getPageTitle(): String {
        return ""
    }

    override fun getPageUrl2(): String {
        // Only env type 1 selects production; 0 or any other value gives the test address, while
        // LogoutWebFragment picks test only for 0.
        return if (ServerEnv.getEnvType() == 1) prodUrl  else testUrl
    }

    override fun getPageName(): String {
        return "dashboard test"
    }

    companion object
}
