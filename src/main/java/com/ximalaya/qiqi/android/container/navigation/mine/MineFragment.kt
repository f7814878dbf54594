package com.ximalaya.qiqi.android.container.navigation.mine

import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.info.UserLogReportRetBean
import com.ximalaya.qiqi.android.tool.ResultCallback
import com.ximalaya.qiqi.android.tool.ScanCodeHandler

class MineFragment : BaseFragment() {
    private class AssistantItemShowAction(private val item: MineSectionItem) : () -> Unit {
        override fun invoke() {
            item.setShow(true)
        }

    }

    private class AssistantItemResultAction(private val item: MineSectionItem) :
        (UserLogReportRetBean?) -> Unit {
        override fun invoke(result: UserLogReportRetBean?) {
            // A null report result shows the item; any non-null result hides it.
            item.setShow(result == null)
        }
    }

    /**
     * Only a successful scan is acted on. Errors and cancels are ignored, and the URL is handed
     * over with the fragment's current activity, which may be null.
     */
    private class ScanResultCallback(private val fragment: MineFragment) : ResultCallback {

        override fun onSuccess(url: String) {
            ScanCodeHandler.handleScanResult(fragment.activity, url)
        }

        override fun onError(reason: String) {

        }

        override fun onCancel() {

        }

    }

}
