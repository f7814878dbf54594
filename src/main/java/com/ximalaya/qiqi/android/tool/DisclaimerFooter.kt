package com.ximalaya.qiqi.android.tool

import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.talreto.common.android.lib.util.UtilScreen
import com.ximalaya.qiqi.android.R

import app.ui.binding.SimpleRowBinding

import config.ConfigStore

/**
 * 免责声明 Footer 管理器
 *
 * 在 RecyclerView 下方动态显示免责声明 Footer。
 * 当 RecyclerView 下方剩余空间不足时，会将其添加到 BaseQuickAdapter 的 FooterView 中；
 * 当有空间时，则会将其移除，直接显示在 RecyclerView 下方。
 */
class DisclaimerFooter {

    companion object Helper {

        /**
         * 初始化并更新 Footer 的位置和内容
         * @param recyclerView 列表视图
         * @param footerBind 免责声明布局的 binding
         * @param bottomExtra 底部额外预留的空间偏移量
         */
        fun updateFooter(
            recyclerView: RecyclerView,
            footerBind: SimpleRowBinding,
            bottomExtra: Int
        ) {
            // Skips the call until the list has been laid out, since every measurement below
            // depends on the height.
            if (recyclerView.height <= 0) return

            val adapter = recyclerView.adapter as? BaseQuickAdapter<*, *>
            // An empty list, or an adapter that is not a BaseQuickAdapter, leaves the footer as it
            // is.
            if (adapter == null || adapter.data.size <= 0) return

            val disclaimer = ConfigStore.getInstance().getString("AppVersion", "QMDisclaimerText", "")
            // The literal text "null" is treated the same as a missing config.
            if (disclaimer.isNullOrBlank() || "null" == disclaimer) {
                footerBind.root.visibility = View.GONE
                return
            }

            footerBind.label.text = disclaimer

            val existingFooter = adapter.footerLayout?.findViewById<View>(R.id.test_footer)
            // When the disclaimer is already an adapter footer, the inline copy is hidden, so the
            // adapter copy's height is used as the space it needs.
            var ruler = if (existingFooter != null) existingFooter.height else footerBind.root.height

            // 屏幕高度 - 底部的额外空间 - RecyclerView 的高度
            val spaceLeft = UtilScreen.getScreenHeight() - bottomExtra - recyclerView.height

            // Example: screen 2000, bottomExtra 200, list 1500 gives spaceLeft 300. An inline
            // footer of 200 fits because 300 >= 250.
            if (spaceLeft >= ruler + 50) { // 50 为额外缓冲空间
                val isVisible = footerBind.root.visibility == View.VISIBLE
                val mustShow = !isVisible
                if (mustShow) {
                    footerBind.root.visibility = View.VISIBLE
                }
                if (existingFooter != null) {
                    // Only one copy is kept: the inline footer is shown and the adapter copy is
                    // removed.
                    adapter.removeFooterView(existingFooter)
                }
            } else {
                val isVisible = footerBind.root.visibility == View.VISIBLE
                val mustHide = isVisible
                if (mustHide) {
                    footerBind.root.visibility = View.GONE
                }
                if (existingFooter == null) {
                    // The copy is inflated against recyclerView without attaching, so its layout
                    // params fit the list.
                    val newFooterBind = SimpleRowBinding.inflate(
                        LayoutInflater.from(recyclerView.context),
                        recyclerView,
                        false
                    )
                    newFooterBind.label.text = disclaimer
                    // Only added when missing, so repeated calls never stack footers.
                    adapter.addFooterView(newFooterBind.root)
                }
            }
        }

        /**
         * 更新 Footer 内容
         */
        fun updateFooterText(footerBind: SimpleRowBinding) {
            // Unlike updateFooter, this changes only the inline view and leaves any adapter footer
            // untouched.
            val text = ConfigStore.getInstance().getString("AppVersion", "QMDisclaimerText", "")
            if (text.isNullOrBlank() || "null" == text) {
                footerBind.root.visibility = View.GONE
            } else {
                footerBind.root.visibility = View.VISIBLE
                footerBind.label.text = text
            }
        }
    }
}
