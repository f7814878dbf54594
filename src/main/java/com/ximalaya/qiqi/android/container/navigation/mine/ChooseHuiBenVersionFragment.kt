/*
 * Lets the user switch the stored picture-book content version between 1 and 4. setupView shows
 * only the rows the user's purchase flags allow. setupListener then asks for confirmation before
 * writing a new value to Store.Config.curHuiBenVersion. After each change, and once at startup, a
 * refresh runs 200 ms later on the main thread and redraws the radio icons from the stored
 * version. The binding is the shared state. It exists only between onCreateView and onDestroyView,
 * so the delayed refresh must check for null.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.track.AccountTrack
import app.ui.binding.DualButtonDialogBinding
import app.ui.binding.ListRowBinding

class ChooseHuiBenVersionFragment : BaseFragment() {

    companion object {
        fun create() = ChooseHuiBenVersionFragment()
    }

    /**
     * onCreateView inflates ListRowBinding directly and returns its root.
     */
    override fun getContentLayoutRes(): Int = R.layout.bind_list_row

    private var binding: ListRowBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ListRowBinding.inflate(inflater, container, false)
        // The header, row visibility and listeners must all be set up after the binding exists and
        // before the root is returned.
        setupHeadBarWhite(binding!!.root, getString(R.string.choose_huibenversion))
        setupView()
        setupListener()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases view references. Refreshes still pending on the main handler are not cancelled,
        // so they see null and return.
        binding = null
    }

    private fun refreshVersionUi() {
        // The runnable is posted to the main looper, so it runs on the UI thread 200 ms later
        // whichever thread calls this.
        Handler(Looper.getMainLooper()).postDelayed({ refreshCheckedState() }, 200L)
    }

    private fun refreshCheckedState() {
        // The view may already be destroyed when the delayed refresh runs.
        val dataBinding = binding ?: return
        // Versions 1 to 4 pick their row's icon. Any other stored value leaves every row
        // unselected.
        val checkView = when (Store.Config.curHuiBenVersion) {
            1 -> dataBinding.huibenVersion1CheckIv
            2 -> dataBinding.huibenVersion2CheckIv
            3 -> dataBinding.huibenVersion3CheckIv
            4 -> dataBinding.huibenVersion4CheckIv
            else -> null
        }

        // Every icon is reset before one is marked, so at most one row appears selected. For
        // example, version 3 leaves rows 1, 2 and 4 unselected and row 3 selected.
        setCheckedIcon(dataBinding.huibenVersion1CheckIv, false)
        setCheckedIcon(dataBinding.huibenVersion2CheckIv, false)
        setCheckedIcon(dataBinding.huibenVersion3CheckIv, false)
        setCheckedIcon(dataBinding.huibenVersion4CheckIv, false)
        checkView?.let { setCheckedIcon(it, true) }
    }

    private fun setCheckedIcon(view: ImageView, isChecked: Boolean) {
        view.setImageResource(if (isChecked) R.drawable.radio_selected else R.drawable.radio_unselected)
    }

    private fun setupListener() {
        binding?.let { dataBinding ->
            dataBinding.row1.setOnClickListener {
                // isFastClick drops rapid repeat taps so a double tap cannot open two dialogs.
                if (isFastClick(this@ChooseHuiBenVersionFragment)) {
                    return@setOnClickListener
                }

                // Tapping the version already in use does nothing.
                if (Store.Config.curHuiBenVersion == 1) {
                    return@setOnClickListener
                }

                // The store write, the UI refresh and the tracking event run only if the user
                // confirms in the dialog.
                showConfirmDialog {
                    Store.Config.curHuiBenVersion = 1
                    refreshVersionUi()
                    AccountTrack.trackAppModelChangeSuccess("绘本内容1.0版")
                }
            }
            dataBinding.row2.setOnClickListener {
                if (isFastClick(this@ChooseHuiBenVersionFragment)) {
                    return@setOnClickListener
                }

                if (Store.Config.curHuiBenVersion == 2) {
                    return@setOnClickListener
                }

                showConfirmDialog {
                    Store.Config.curHuiBenVersion = 2
                    refreshVersionUi()
                    AccountTrack.trackAppModelChangeSuccess("绘本内容2.0版")
                }
            }
            dataBinding.row3.setOnClickListener {
                if (isFastClick(this@ChooseHuiBenVersionFragment)) {
                    return@setOnClickListener
                }

                if (Store.Config.curHuiBenVersion == 3) {
                    return@setOnClickListener
                }

                showConfirmDialog {
                    Store.Config.curHuiBenVersion = 3
                    refreshVersionUi()
                    AccountTrack.trackAppModelChangeSuccess("绘本内容3.0版")
                }
            }
            dataBinding.row4.setOnClickListener {
                if (isFastClick(this@ChooseHuiBenVersionFragment)) {
                    return@setOnClickListener
                }

                if (Store.Config.curHuiBenVersion == 4) {
                    return@setOnClickListener
                }

                showConfirmDialog {
                    Store.Config.curHuiBenVersion = 4
                    refreshVersionUi()
                    AccountTrack.trackAppModelChangeSuccess("绘本内容4.0版")
                }
            }
        }
    }

    private fun showConfirmDialog(listener: View.OnClickListener) {
        // The dialog's views are inflated here and handed to CommonDialog. The wiring below sets
        // which button applies the change.
        val binding =
                DualButtonDialogBinding.inflate(LayoutInflater.from(context))
        val confirmDialog = CommonDialog.newInstance(
                view = binding.root
        )

        binding.titleText.text = getString(R.string.shortcut_choose_bookversion_hint_title)
        binding.contentText.text = getString(R.string.shortcut_choose_bookversion_hint_content)
        // The view named confirmButton is labelled cancel and only dismisses. The view named
        // cancelButton is labelled confirm and applies the change.
        binding.confirmButton.text = getString(R.string.cancel)
        binding.cancelButton.text = getString(R.string.confirm)

        binding.confirmButton.setOnClickListener {
            // Dismissing this way lets the dialog close even after the activity state has been
            // saved, instead of throwing.
            confirmDialog.dismissAllowingStateLoss()
        }

        binding.cancelButton.setOnClickListener {
            confirmDialog.dismissAllowingStateLoss()
            // The dialog is dismissed before the listener runs, and the listener receives the
            // tapped button view.
            listener.onClick(it)
        }

        // If the fragment is no longer attached to an activity, no dialog is shown and the version
        // stays unchanged.
        activity?.supportFragmentManager?.let {
            confirmDialog.showSafe(it, "chooseConfirmDialog")
        }
    }

    private fun setupView() {
        // If no user status is available yet, the rows keep the visibility given in the layout.
        StoreManager.deduceUserByOrderRet().value?.let { userStatusInfo ->
            //区分显示
            binding?.let { dataBinding ->
                dataBinding.row1.visibility =
                        if (userStatusInfo.hasBuyOldCamp == true) View.VISIBLE else View.GONE

                dataBinding.row2.visibility =
                        if (userStatusInfo.hasBuyNewCamp == true) View.VISIBLE else View.GONE

                dataBinding.row3.visibility =
                        if (userStatusInfo.hasBuyThreeCamp == true) View.VISIBLE else View.GONE

                // Row 4 shows if either a long-camp order or an experience-camp order for the
                // fourth camp exists.
                dataBinding.row4.visibility =
                        if (userStatusInfo.hasFourLongCampOrder == true ||
                                userStatusInfo.hasFourExperienceCampOrder == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
            }
        }
        // The icons are refreshed whether or not user status was available.
        refreshVersionUi()
    }
}
