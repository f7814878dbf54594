/*
 * Shows one medal's details as a card, using medal data from a view model shared with the host
 * activity. onCreateView inflates the binding and calls setupView, which picks the acquired or
 * unacquired look from badgeStatus, fills the name and direction text, reports a click for new
 * medals, and makes the right icon close the activity. The binding is cleared in onDestroyView, so
 * the binding-based methods work only while the view exists.
 */
package com.ximalaya.qiqi.android.container.medal

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilImageCoil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import app.ui.binding.ItemCardBinding2 as ItemCardBinding

class MedalDetailsFragment : BaseFragment() {

    companion object {
        fun createInstance() = MedalDetailsFragment()
    }

    var binding: ItemCardBinding? = null

    // Only valid between onCreateView and onDestroyView
    val requireBinding get() = binding!!

    /**
     * Scoped to the host activity, so medalInfo must already be set there when the view is
     * created.
     */
    val viewModel by activityViewModels<MedalDetailsViewModel>()

    override fun getContentLayoutRes(): Int = R.layout.layout_card

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = ItemCardBinding.inflate(inflater, container, false)
        setupView()
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references after the view is gone; any later requireBinding access throws.
        binding = null
    }

    fun setupView() {
        // With null medalInfo, no text or images are set and only the close listener is wired.
        val data = viewModel.medalInfo
        if (data != null) {
            if (data.badgeStatus) {
                bindAcquiredState(data)
            } else {
                bindUnacquiredState(data)
            }

            requireBinding.thirdTitle.text = data.badgeName
            requireBinding.firstTitle.text = data.badgeDirection

            if (data.isNew) {
                // The click is reported only for new medals that also have a non-null badgeId.
                data.badgeId?.let { viewModel.reportMedalClick(it) }
            }
        }
        requireBinding.rightIcon.setOnClickListener { activity?.finish() }
    }

    fun bindUnacquiredState(data: MedalInfo) {
        UtilImageCoil.load(requireBinding.firstIcon, with(ImageUrlHelper) { data.beforePattern?.toScaledWebpUrl() })
        // Null or empty progress falls back to the resource string, which is null if the fragment
        // is detached.
        requireBinding.secondTitle.text =
            if (TextUtils.isEmpty(data.badgeProgress))
                context?.getString(R.string.nobility_title_medal_empty_progress)
            else
                data.badgeProgress
        requireBinding.leftIcon.setImageResource(R.mipmap.icon_card_unacquired)
        requireBinding.contentLayout.setBackgroundResource(R.mipmap.bg_card_unacquired)
    }


    fun bindAcquiredState(data: MedalInfo) {
        UtilImageCoil.load(requireBinding.firstIcon, with(ImageUrlHelper) { data.afterPattern?.toScaledWebpUrl() })

        // A null firstBadgeTime leaves secondTitle as the layout set it.
        data.firstBadgeTime?.let { time ->
            val timeMillis = time.toLong()
            requireBinding.secondTitle.text = context?.getString(R.string.acquired_time,
                UtilDate.getDateFormat(timeMillis, "yyyy.MM.dd"))
        }

        requireBinding.leftIcon.setImageResource(R.mipmap.icon_card_active)
        requireBinding.contentLayout.setBackgroundResource(R.mipmap.bg_card_active)
    }
}
