package app.shared.client.android.widget

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.base.BaseDialogView

/**
 * A page that shows the app's loading dialog (as BaseDialogView does) over its activity; the page
 * keeps the dialog through [setLoadingDialog] / [getLoadingDialog].
 */
interface LoadingHost {

    fun setLoadingDialog(dialog: CommonDialog?)

    fun getLoadingDialog(): CommonDialog?

    /** Shows the loading dialog with [content]; the dialog never takes touches, so [touchAble] only names the caller's wish. */
    fun showLoadingWithText(activity: Activity?, touchAble: Boolean, content: String?) {
        indicator(activity, true, content)
    }

    /** Shows ([show]) or dismisses the loading dialog. */
    fun showLoading(activity: Activity?, show: Boolean) {
        indicator(activity, show, null)
    }

    private fun indicator(activity: Activity?, show: Boolean, content: String?) {
        val host = this
        object : BaseDialogView {
            override var dialog: CommonDialog?
                get() = host.getLoadingDialog()
                set(value) = host.setLoadingDialog(value)
        }.setLoadingIndicator(activity as? FragmentActivity, show, content)
    }
}
