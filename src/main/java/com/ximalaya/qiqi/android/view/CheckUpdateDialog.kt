/*
 * Non-cancelable update prompt that takes part in ordered dialog display through
 * DialogOrderInterface. A caller attaches a FragmentManager, tag, priority and dismiss listener,
 * then calls showDialog, which adds the fragment only when both manager and tag are set. Tapping
 * update dismisses the dialog, hides the keyboard and starts UpdateManager. Tapping decline
 * dismisses it and sets Store.Config.checkCancel. The subtitle comes from newInstance and is bound
 * when the view is created.
 */
package com.ximalaya.qiqi.android.view

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.talreto.common.android.lib.util.UtilDialogSpringAnim
import com.talreto.common.android.lib.util.UtilKeyboard
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.widget.DialogOrderInterface
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.Store
import lib.shared.base.core.util.UpdateManager

class CheckUpdateDialog: DialogFragment(), DialogOrderInterface {
    /**
     * innerFragmentManager, innerTag, dismissListener and dialogLevel are filled by the attach and
     * configure methods below; dialogLevel starts at 0.
     */
    override var innerFragmentManager: FragmentManager? = null
    override var innerTag: String? = null
    override var dismissListener: DialogInterface.OnDismissListener? = null
    override var dialogLevel: Int? = 0

    private var contentView: View? = null

    companion object{
         /**
          * The subtitle is held in a plain field, not in fragment arguments, and initView reads it
          * in onCreateView, so it must be set before the view is created.
          */
         fun newInstance(subTitle: String):DialogFragment{
             val fragment = CheckUpdateDialog()
             fragment.subTitle = subTitle
             return fragment
        }
        const val TAG = "CheckUpdateDialog"
    }

    private var subTitle: String = ""

    /**
     * If either the manager or the tag was never attached, nothing is shown and no error is
     * raised.
     */
    override fun showDialog() {
        innerFragmentManager?.let { fm ->
            innerTag?.let { tag ->
                showSafe(fm, tag)
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the add go through even after the host has saved its state, at
     * the cost of the transaction not being restored later.
     */
    fun showSafe(fm: FragmentManager, tag: String) {
        val ft: FragmentTransaction = fm.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 调整位置
        var wlp = dialog?.window?.attributes
        wlp?.width = WindowManager.LayoutParams.WRAP_CONTENT                      //设置宽度
        wlp?.height = WindowManager.LayoutParams.WRAP_CONTENT                      //设置高度
        // The spring animation is applied to the root of the inflated content, and only once
        // onCreateView has set contentView.
        contentView?.let {
            UtilDialogSpringAnim.applySpringAnim(it.rootView)
        }
        // Changed attributes are assigned back to the window so the WRAP_CONTENT sizes take
        // effect.
        dialog?.window?.attributes = wlp
    }
    override fun setDisMissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }
    override fun attachFragmentManager(fragmentManager: FragmentManager?) {
        this.innerFragmentManager = fragmentManager
    }
    override fun attachTag(tag: String?) {
        this.innerTag = tag
    }
    override fun configurePriority(level: Int) {
        this.dialogLevel = level
    }
    /**
     * Dismissal is forwarded to the listener registered through setDisMissListener; when no
     * listener is attached, nothing is notified.
     */
    override fun onDismiss(dialog: DialogInterface) {
        this.dismissListener?.onDismiss(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)//去掉Dialog的标题，需要在setContentView()之前
        // With outside touches and back press both disabled, the two buttons are the only ways to
        // close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The layout is inflated without a parent and kept in contentView; initView and
        // onViewCreated both rely on it.
        contentView = View.inflate(activity, R.layout.dialog_check_update, null)
        initView()
        return contentView
    }

    private fun initView() {
        contentView?.run {
            val tvSubTitle:TextView = findViewById(R.id.subTitleTv)
            tvSubTitle.text = subTitle
            // Update dismisses first, then hides the soft keyboard using the content view, then
            // hands off to UpdateManager.startUpdate.
            findViewById<View>(R.id.btn_update).setOnClickListener {
                UtilLog.d(TAG, "click:立即更新")
                this@CheckUpdateDialog.dismiss()
                UtilKeyboard.hideSoftInput(context, this@run)
                UpdateManager.startUpdate()
            }
            findViewById<View>(R.id.btn_not_update).setOnClickListener {
                UtilLog.d(TAG,"click:暂不更新")
                this@CheckUpdateDialog.dismiss()
                // Declining records the choice in Store.Config.checkCancel; no update is started.
                Store.Config.checkCancel = true
            }
        }
    }
}
