/*
 * Shows a bottom-anchored dialog that lists reading-difficulty options, backed by a view model
 * scoped to the hosting activity. Once the view exists, it sets up the list, attaches the click
 * handler and fills the adapter with the view model's options, with the current choice marked.
 * Tapping an option other than the checked one sends an update through the view model, but only
 * while the network is connected. On success the checked flag moves to the tapped item, the new
 * choice is posted to the shared live value and the dialog closes.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilBlueEye
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.track.GeneralTrack
import app.ui.binding.RecyclerListBinding2

class DifficultSettingDialogFragment : DialogFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView, so reading binding
     * outside that window throws.
     */
    private var _binding: RecyclerListBinding2? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so the difficulty posted here reaches any other screen in the same
     * activity that uses this view model.
     */
    private val viewModel: LessonSettingViewModel by activityViewModels()
    private val adapter = ReadDifficultListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.transparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RecyclerListBinding2.inflate(inflater, container, false)
        // When the blue-light filter is on, a colored foreground over the dialog's whole window
        // tints everything it shows.
        if (UtilBlueEye.blueEyeOpen) {
            dialog?.window?.decorView?.foreground =
                ColorDrawable(UtilBlueEye.getFilterColor(true))
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        // This runs before super.onStart, which shows the dialog, so the dialog opens full width,
        // sized to its content and pinned to the bottom edge.
        dialog?.window?.attributes = dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        setupListener()
        initData()
    }

    fun initData() {
        // The list comes back with the current difficulty's entry flagged, and the click handler
        // later relies on that flag to find the selected item.
        val list = viewModel.markCurrentDifficulty(viewModel.difficultSettingList)
        adapter.setList(list)
    }

    fun setupListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            GeneralTrack.trackChoiceReadDifficulty(item.quotaValue)
            // A tap does nothing when no entry is flagged as checked, because all the remaining
            // steps run inside this let.
            val check = adapter.data.find { it.check }
            check?.let { checked ->
                if (item.quotaValue.equals(checked.quotaValue)) {
                    dismissAllowingStateLoss()
                    return@setOnItemClickListener
                }
                // A tap while offline shows a network error toast and leaves the dialog open with
                // the old selection.
                if (!UtilNetwork.isConnected(MainApplication.getInstance())) {
                    UtilToast.showSafe(
                        UtilResource.getString(R.string.common_tip_network_error),
                        MainApplication.getInstance().applicationContext
                    )
                    return@setOnItemClickListener
                }
                // A null value is sent as an empty string. The first lambda handles failure by
                // showing a toast and leaves the selection unchanged; the second handles success.
                viewModel.updateDifficultSetting(item.quotaValue ?: "", {
                    UtilToast.showSafe(
                        UtilResource.getString(R.string.toast_read_difficult_fail),
                        MainApplication.getInstance().applicationContext
                    )
                }, {
                    // The flags are swapped only after the update succeeds. Both rows are then
                    // redrawn: the old one by its index in the adapter data and the tapped one by
                    // its click position.
                    checked.check = false
                    item.check = true
                    val index = adapter.data.indexOf(checked)
                    adapter.notifyItemChanged(index)
                    adapter.notifyItemChanged(position)
                    // postValue hands the new difficulty to observers of the shared view model.
                    viewModel.currentDifficultSetting.postValue(item)
                    dismissAllowingStateLoss()
                })
            }
        }
    }

    fun setupView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // When the list has a single item, position 0 is also the last position, so
                    // that item gets both the top and the bottom margin.
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        // 仅第一个itemView设置margin top
                        outRect.top = UtilResource.getDimensionPixelSize(R.dimen.margin_10)
                    }
                    val itemCount = parent.adapter?.itemCount ?: 0
                    if (position == itemCount - 1) {
                        // 仅最后一个itemView设置margin bottom
                        outRect.bottom = UtilResource.getDimensionPixelSize(R.dimen.margin_28)
                    }
                }
            })
            adapter = this@DifficultSettingDialogFragment.adapter
        }
    }

    companion object
}
