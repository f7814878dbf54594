/*
 * Shows or hides a home-page tip about unfilled logistics addresses for one bean. bind2 decides
 * visibility from the unfilled count and a stored per-user flag, then wires the close icon, the
 * highlighted title and the action button, and sends an exposure trace. Closing writes the flag
 * through markShown, so shouldShowTip returns false afterward for that user key.
 */
package ui.logistics

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import app.ui.binding.ImageButtonTextBinding
import com.talreto.common.android.lib.util.UtilFastClick
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.info.LogisticsBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.ting.android.xmtrace.XmTrace

class LogisticsViewHolder(
    private val context: Activity,
    private val itemView: View,
    private val logisticsBean: LogisticsBean
) {

    /**
     * Colors the first occurrence of the count's digits in the text. For example, with a count of
     * 3 and the text "3 unfilled", the span covers index 0 to 1.
     */
    fun highlightUnfilledCount(text: String): CharSequence {
        val spannableString = SpannableStringBuilder(text)
        val colorSpan = ForegroundColorSpan(context.getColor(R.color.qq_orange_text))
        val unfilledString = (logisticsBean.unfilledCount ?: 0).toString()
        val start = text.indexOf(unfilledString)
        spannableString.setSpan(
            colorSpan,
            start,
            start + unfilledString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    public fun hide(){
        itemView.visibility = View.GONE
    }

    public fun bind2() {
        // The tip stays hidden when the count is exactly 0 or this user has already dismissed it.
        if (logisticsBean.unfilledCount == 0 || !this.shouldShowTip()) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
            val btvContent =  ImageButtonTextBinding.bind(itemView)
            // 设置关闭按钮点击事件
            btvContent.iconView.setOnClickListener { v: View ->
                this.onCloseClick(v)
            }

            // 设置文本内容
            val dealContent = context.getString(
                R.string.address_empty_tips, "" + (logisticsBean.unfilledCount ?: 0)
            )
            btvContent.titleText.text = highlightUnfilledCount(dealContent)

            // 设置按钮点击事件
            btvContent.actionButton.setOnClickListener { v: View ->
                this.onAddressClick(v)
            }
            // Exposure trace, sent each time the tip is bound as visible, carrying the count and
            // the page name.
            XmTrace.TraceBuilder()
                .setTraceId(33829).setPageType("dialogView")
                .addParam("noaddressNum", "" + (logisticsBean.unfilledCount ?: 0))
                .addParam("currPage", "首页")
                .send()

        }
    }

    private fun onCloseClick(v: View) {
        itemView.visibility = View.GONE
        markShown()
    }

    private fun onAddressClick(v: View) {
        // Repeated taps within the fast-click window are ignored, so only one jump and one click
        // trace are sent.
        if (UtilFastClick.isFastClick()) {
            return
        }
        SchemaController.handleJump(context, logisticsBean.addressURL)

        XmTrace.TraceBuilder()
            .setTraceId(33825).setPageType("dialogView")
            .addParam("noaddressNum", "" + (logisticsBean.unfilledCount ?: 0))
            .addParam("currPage", "首页")
            .send()
    }


    /**
     * The tip shows until the stored flag equals the current user key followed by "&4.7.9", so a
     * different user key makes it show again.
     */
    fun shouldShowTip(): Boolean {
        val logisticsFlagName: String = Store.Config.logisticsFlagName
        return logisticsFlagName != MainApplication.getInstance().getUserKey() + "&4.7.9"
    }

    fun markShown() {
        Store.Config.logisticsFlagName = MainApplication.getInstance().getUserKey() + "&4.7.9"
    }
}
