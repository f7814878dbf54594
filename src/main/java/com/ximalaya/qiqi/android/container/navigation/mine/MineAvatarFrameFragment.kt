/*
 * Lets the user pick an avatar frame from a three-column grid and previews it over their current
 * avatar. The view is inflated, the grid and adapter are set up, and the frame list is loaded
 * through the activity-scoped AvatarFrameViewModel with an empty bean inserted at index 0 as the
 * no-frame entry. The chosen index lives in viewModel.curAvatarFrame, which both the fragment and
 * the adapter read, so the grid highlight and the preview agree. Leaving by back or the head bar's
 * left button submits the choice only when it differs from the stored frame, and the activity is
 * finished after success or failure.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.AvatarListBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.AvatarFrameBean
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.ting.android.xmtrace.XmTrace

class MineAvatarFrameFragment : BaseFragment(), BaseDialogView {

    /**
     * Activity-scoped, so curAvatarFrame outlives this fragment's view and is the same instance
     * the adapter receives.
     */
    private val viewModel: AvatarFrameViewModel by activityViewModels()
    private var _binding: AvatarListBinding? = null
    private val binding get() = _binding!!
    private var adapter: AvatarFrameAdapter? = null

    override var dialog: CommonDialog? = null

    override fun getContentLayoutRes(): Int = R.layout.bind_avatar_list

    /**
     * Returning true consumes the press; confirmFramePick decides when the activity finishes.
     */
    override fun onBackPressed(): Boolean {
        confirmFramePick()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = AvatarListBinding.inflate(inflater, container, false)
        setupHeadBarWhite(binding.root, getString(R.string.fb_group_picker_title), onClickLeft = {
            confirmFramePick()
        })
        // Runs before loadData so the adapter exists when the load callbacks call
        // adapter?.setList; otherwise the list would be skipped by the null-safe call.
        setupListener()
        loadData()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * 选择好头像框
     */
    private fun confirmFramePick() {
        // A negative index or an empty list leaves nothing to submit, so the page just closes.
        if (viewModel.curAvatarFrame < 0 || adapter?.data.isNullOrEmpty()) {
            activity?.finish()
            return
        }

        // A null id and a missing stored frame both become an empty string, so picking an entry
        // with a null id while the user has no frame counts as unchanged and sends no request.
        val framePreId = adapter?.data?.get(viewModel.curAvatarFrame)?.id ?: ""
        val curFrameId = StoreManager.userInfo().value?.avatarFrameDto?.id ?: ""
        if (framePreId == curFrameId) {
            activity?.finish()
            return
        }

        // A blank id is reported as "-1" in the click trace.
        XmTrace.TraceBuilder()
            .click(33782)
            .put("frameID", if (framePreId.isBlank()) "-1" else framePreId)
            .put("currPage", "profileFramePage")
            .createTrace()

        // The first callback hides the indicator, refreshes user info so the new frame shows
        // elsewhere, and closes. The second toasts a non-empty message and closes. The third shows
        // the loading indicator.
        viewModel.avatarFramePick(framePreId, {
            setLoadingIndicator(activity, false)
            CommonServices.fetchUserInfo(false)
            activity?.finish()
        }, { message ->
            if (message.isNotEmpty()) {
                UtilToast.showSafe(message, context)
            }
            setLoadingIndicator(activity, false)
            activity?.finish()
        }, {
            setLoadingIndicator(activity, true)
        })
    }

    private fun loadData() {
        // The preview starts from cached user info, and the current frame id is kept so its grid
        // cell can be preselected.
        val userInfo = StoreManager.userInfo().value
        var curFrameId: String? = null
        if (userInfo != null) {
            UtilImageCoil.load(binding.image, userInfo.headerUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                    placeholderRes = R.drawable.user_default_head_icon,
                    error = R.drawable.user_default_head_icon)
            if (userInfo.avatarFrameDto != null) {
                curFrameId = userInfo.avatarFrameDto?.id
                UtilImageCoil.load(binding.imageBg,
                        userInfo.avatarFrameDto?.url?.let { ImageUrlHelper.toScaledWebpUrl(it) })
            }
        }

        viewModel.getAvatarFrameList({
            it.add(0, AvatarFrameBean())
            //第0位作为默认的没有框的位置，所以系统不返回的时候，默认选中该位置
            if (curFrameId.isNullOrBlank()) {
                viewModel.curAvatarFrame = 0
            } else {
                // The loop does not stop at a match, so the last bean with the id wins. Example:
                // the server returns [A, B] and the current id is B; after the insert the list is
                // [empty, A, B], so the index becomes 2. With no match the index keeps its
                // previous value.
                it.forEachIndexed { index, bean ->
                    if (bean.id == curFrameId) {
                        viewModel.curAvatarFrame = index
                    }
                }
            }

            adapter?.setList(it)
            setLoadingIndicator(activity, false)
        }, {
            setLoadingIndicator(activity, false)
            // On failure the grid shows only the no-frame entry, and curAvatarFrame is left
            // unchanged.
            adapter?.setList(mutableListOf(AvatarFrameBean()))
        }, {
            setLoadingIndicator(activity, true)
        })
    }

    private fun updateSelection(curSelectIndex: Int) {
        // getViewByPosition gives null for rows that are not laid out, so off-screen rows are not
        // touched here. convert sets their state from the shared index when they are bound.
        adapter?.getViewByPosition(viewModel.curAvatarFrame, R.id.check_box)?.isVisible = false
        adapter?.getViewByPosition(viewModel.curAvatarFrame, R.id.select_border)?.isVisible = false

        adapter?.getViewByPosition(curSelectIndex, R.id.check_box)?.isVisible = true
        adapter?.getViewByPosition(curSelectIndex, R.id.select_border)?.isVisible = true
    }

    private fun selectPosition(pos: Int) {
        UtilLog.d("MineAvatarFrameFragment", "prePos = ${viewModel.curAvatarFrame} pos = $pos")
        // Tapping the already selected cell does nothing.
        if (viewModel.curAvatarFrame == pos) {
            return
        }
        // Must run before curAvatarFrame is updated, because updateSelection reads the old index
        // to clear its highlight.
        updateSelection(pos)

        if (pos == 0) {
            // Index 0 clears the preview frame to transparent instead of loading an image.
            binding.imageBg.setImageResource(com.ximalaya.ting.android.xmccmanager.R.color.transparent)
        } else {
            adapter?.data?.get(pos)?.let {
                UtilImageCoil.load(binding.imageBg, it.url?.let { url -> ImageUrlHelper.toScaledWebpUrl(url) })
            }
        }
        viewModel.curAvatarFrame = pos
    }

    private fun setupListener() {
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = AvatarFrameAdapter(viewModel).also {
                this@MineAvatarFrameFragment.adapter = it
            }
        }
        // The click position is the adapter position, which matches list indices, including the
        // inserted entry at 0.
        adapter?.setOnItemClickListener { adapter, view, position ->
            selectPosition(position)
        }

        XmTrace.TraceBuilder()
            .pageView(33779, "profileFramePage")
            .put("currPage", "profileFramePage")
            .createTrace()
    }

    class AvatarFrameAdapter(val viewModel: AvatarFrameViewModel) :
        BaseQuickAdapter<AvatarFrameBean, BaseViewHolder>(R.layout.avatar_item) {
        override fun convert(holder: BaseViewHolder, item: AvatarFrameBean) {
            val ivAvatarFrame = holder.getView<ImageView>(R.id.avatarFrameImage)
            val checkView = holder.getView<ImageView>(R.id.select_border)
            // The no-frame entry is recognised by position, not by its data, so cell 0 always
            // draws the close icon and hides the expiry text.
            if (holder.layoutPosition == 0) {
                UtilImageCoil.load(ivAvatarFrame, resId = R.drawable.avatar_frame_close)
                holder.setText(R.id.avatarFrameName, UtilResource.getString(R.string.fb_edit_avatar_frame_close))
                holder.setGone(R.id.avatarFrameEffectiveTime, true)
            } else {
                // The grid cell shows frameUrl, while the preview loads the bean's url.
                UtilImageCoil.load(ivAvatarFrame, item.frameUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) })
                holder.setText(R.id.avatarFrameName, item.name)
                if (item.expiredTime.isNullOrBlank()) {
                    holder.setGone(R.id.avatarFrameEffectiveTime, true)
                } else {
                    holder.setText(R.id.avatarFrameEffectiveTime, item.expiredTime)
                    holder.setGone(R.id.avatarFrameEffectiveTime, false)
                }
            }

            // The highlight is recomputed from the shared index on every bind, so recycled rows
            // never keep a stale check mark.
            if (viewModel.curAvatarFrame == holder.layoutPosition) {
                holder.setGone(R.id.check_box, false)
                checkView.isVisible = true
            } else {
                holder.setGone(R.id.check_box, true)
                checkView.isVisible = false
            }
        }
    }

    companion object {
        fun newInstance() = MineAvatarFrameFragment()
    }
}
