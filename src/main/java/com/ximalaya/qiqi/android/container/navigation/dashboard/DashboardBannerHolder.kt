/*
 * Runs the dashboard banner strip: a horizontal, snapping list of banner images with a row of dot
 * indicators beneath it. Callers build it with create, then setupBannerView attaches the layout
 * manager, adapter, click handling and scroll handling to the list, and updateBanner supplies the
 * data. A click either raises the base-mode event or opens the banner link and sends click traces.
 * Scrolling moves the selected dot and sends exposure traces, and a coroutine loop advances the
 * list every few seconds. The banners field, the adapter and the indicator container's children
 * are all read by position, so they stay in step only while updateBanner fills all three from one
 * list.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.HomePageBannerInfoBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.ting.android.xmtrace.XmTrace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardBannerHolder private constructor(
    private val context: Context,
    val view: View,
    val fragment: Fragment,
    private val baseMode: Boolean,
) {

    /**
     * Same list that is given to the adapter; the click, scroll and open handlers index into it by
     * adapter position. It stays null until updateBanner runs.
     */
    private var banners: List<HomePageBannerInfoBean>? = null

    class DashboardBannerListAdapter :
        BaseQuickAdapter<HomePageBannerInfoBean?, BaseViewHolder>(R.layout.item_dashboard_banner_layout) {
        /**
         * Null items bind nothing, and the image is loaded only when pictureUrl is set, as a
         * scaled webp URL with one drawable used for both loading and error.
         */
        override fun convert(holder: BaseViewHolder, item: HomePageBannerInfoBean?) {
            item ?: return
            UtilLog.d("DashboardBannerHolder", "------item $item")
            val bannerImageView = holder.getView<ImageView>(R.id.iv_banner_cover)
            item.pictureUrl?.let {
                UtilImageCoil.load(
                    bannerImageView,
                    ImageUrlHelper.toScaledWebpUrl(it),
                    placeholder = R.drawable.load_image_place_holder_background_color,
                    error = R.drawable.load_image_place_holder_background_color
                )
            }
        }
    }

    private val adapter = DashboardBannerListAdapter()
    /**
     * This one instance is attached to the list in setupBannerView and also handed to
     * startAutoScroll by updateBanner, so both read positions from the same list.
     */
    private val layoutManager = LinearLayoutManager(context)

    /**
     * Returns this so it can be chained directly after create.
     */
    fun setupBannerView(): DashboardBannerHolder {
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val bannerListRV = view.findViewById<RecyclerView>(R.id.rv_banner_list)
        bannerListRV.layoutManager = layoutManager
        adapter.setOnItemClickListener { _, _, position ->
            UtilLog.d(
                "DashboardBannerHolder",
                "------onItem click position $position view $view"
            )
            // In base mode a click does no navigation or tracing; it only posts true to the
            // StoreManager event for its observers.
            if (baseMode) {
                StoreManager.baseModeClickEvent().value = true
            } else {
                openBanner(position)
                // The banner key is sent as an empty string when the list or item is missing.
                XmTrace
                    .TraceBuilder()
                    .click(31351)
                    .put("banner_type", banners?.get(position)?.key.orEmpty())
                    .put("source", "qiqixueapp")
                    .put("currPage", "main_page")
                    .createTrace()
                val bannerLink = banners?.get(position)?.url.orEmpty()
                // The hosting fragment's type picks which GeneralTrack event is sent; any other
                // fragment type gets only the XmTrace event.
                when (fragment) {
                    is DashboardTingFragment -> {
                        GeneralTrack.trackExpansionBannerClick(
                            position = position,
                            url = bannerLink
                        )
                    }
                    is DashboardFragment -> {
                        GeneralTrack.trackDynamicResourceClick(
                            position = position,
                            toUrl = bannerLink,
                        )
                    }
                    else -> Unit
                }
            }
        }

        // Snapping makes a swipe settle on a single banner, so the last completely visible
        // position read below is the current page.
        PagerSnapHelper().attachToRecyclerView(bannerListRV)
        bannerListRV.adapter = adapter
        // Runs on each scroll step, so the same position can be traced more than once during one
        // swipe.
        bannerListRV.setOnScrollChangeListener { _, _, _, _, _ ->
            val position = layoutManager.findLastCompletelyVisibleItemPosition()
            // The position is -1 while no banner is fully on screen, for example mid-swipe;
            // nothing is updated then.
            if (position >= 0) {
                selectIndicator(position)
                XmTrace
                    .TraceBuilder()
                    .setMetaId(31350)
                    .setServiceId("slipPage")
                    .put("banner_type", banners?.get(position)?.key.orEmpty())
                    .put("source", "qiqixueapp")
                    .put("currPage", "main_page")
                    .createTrace()
                val bannerLink = banners?.get(position)?.url.orEmpty()
                when (fragment) {
                    is DashboardTingFragment -> {
                        GeneralTrack.trackExpansionBannerView(
                            position = position,
                            url = bannerLink
                        )
                    }
                    is DashboardFragment -> {
                        GeneralTrack.trackDynamicResourceExposed(
                            position = position,
                            toUrl = bannerLink
                        )
                    }
                    else -> Unit
                }
            }
        }
        return this
    }

    /**
     * Set once startAutoScroll gets past its guards, so later updateBanner calls do not launch a
     * second loop; if the context is not a FragmentActivity it stays false and every update
     * retries.
     */
    private var shufflingStarted = false

    // Moves to the next banner every 4 seconds while the fragment is resumed and visible
    fun startAutoScroll(layoutManager: LinearLayoutManager?) {
        layoutManager ?: return
        val activity = context as? FragmentActivity ?: return
        shufflingStarted = true
        // The loop is bound to the activity's lifecycleScope, not the fragment's, so it ends only
        // when the activity's scope is cancelled.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            while (true) {
                delay(4000)
                // When the fragment is paused or hidden, or the list is empty, the tick is skipped
                // but the loop keeps running.
                val shouldMoving = fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && fragment.isVisible
                val first = layoutManager.findFirstVisibleItemPosition()
                val count = adapter.itemCount
                if (!shouldMoving || first < 0 || count == 0) {
                    continue
                }
                // With 3 banners, first 0 goes to 1, first 1 goes to 2, and first 2 wraps to 0.
                var newPosition = 0
                if (first != count - 1) {
                    newPosition = first + 1
                }

                // RecyclerView calls have to run on the main thread. The loop itself also runs on
                // Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    val rv = view.findViewById<RecyclerView>(R.id.rv_banner_list)
                    // Wrapping back to the start jumps without animation instead of
                    // smooth-scrolling backwards over every banner.
                    if (newPosition == 0) {
                        rv.scrollToPosition(newPosition)
                    } else {
                        rv.smoothScrollToPosition(newPosition)
                    }
                }
            }
        }
    }

    /**
     * A null or empty list hides both the list and the indicators; otherwise both are shown and
     * the dots are rebuilt. The first call starts auto-scroll even for an empty list, because the
     * loop skips ticks while there are no items.
     */
    fun updateBanner(banner: List<HomePageBannerInfoBean>?) {
        this.banners = banner
        adapter.setList(banner)
        UtilLog.d("DashboardBannerHolder", "------updateBanner size ${banner?.size}")
        val rv = view.findViewById<View>(R.id.rv_banner_list)
        val ll = view.findViewById<View>(R.id.ll_banner_indicator_container)
        if (banners.isNullOrEmpty()) {
            rv.visibility = View.GONE
            ll.visibility = View.GONE
        } else {
            rv.visibility = View.VISIBLE
            ll.visibility = View.VISIBLE

            updateIndicators()
        }

        if (!shufflingStarted) {
            startAutoScroll(layoutManager)
        }
    }

    /**
     * Rebuilds one dot per banner with the first one selected, so 3 banners give 3 dots with dot 0
     * highlighted. Clearing the views first keeps the dot count equal to the banner count, and a
     * single banner hides the row.
     */
    fun updateIndicators() {
        val ll = view.findViewById<ViewGroup>(R.id.ll_banner_indicator_container)
        ll.removeAllViews()
        val len = banners?.size ?: 0
        if (len > 1) {
            ll.visibility = View.VISIBLE
            for (i in 1..len) {
                if (i == 1) {
                    addIndicator(true)
                } else {
                    addIndicator()
                }
            }
        } else {
            ll.visibility = View.GONE
        }
    }

    fun addIndicator(selected: Boolean = false) {
        val imageView = ImageView(context)
        val layoutParams: LinearLayout.LayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // Only a right margin is set, which spaces each dot from the next.
        layoutParams.setMargins(
            0,
            0,
            UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_6),
            0
        )
        imageView.layoutParams = layoutParams
        if (selected) {
            imageView.setImageResource(R.drawable.ic_dashboard_banner_indicator_selected)
        } else {
            imageView.setImageResource(R.drawable.ic_dashboard_banner_indicator_unselected)
        }

        val ll = view.findViewById<ViewGroup>(R.id.ll_banner_indicator_container)
        ll.addView(imageView)
    }

    /**
     * Child index is taken as adapter position. Every child is cast to ImageView, so the container
     * must hold only the dots added by addIndicator.
     */
    fun selectIndicator(position: Int) {
        val ll = view.findViewById<ViewGroup>(R.id.ll_banner_indicator_container)
        for (i in 0 until ll.childCount) {
            if (position == i) {
                (ll.getChildAt(i) as ImageView).setImageResource(R.drawable.ic_dashboard_banner_indicator_selected)
            } else {
                (ll.getChildAt(i) as ImageView).setImageResource(R.drawable.ic_dashboard_banner_indicator_unselected)
            }
        }
    }

    companion object {
        fun create(
            context: Context,
            view: View,
            fragment: Fragment,
            baseMode: Boolean = false
        ): DashboardBannerHolder {
            return DashboardBannerHolder(context, view, fragment, baseMode)
        }
    }

    /**
     * Does nothing when the list, item or url is null. The context is cast to Activity, so the
     * holder must be created with an Activity context.
     */
    fun openBanner(position: Int) {
        banners?.get(position)?.url?.let { url: String ->
            SchemaController.handleJump(context as Activity, url)
        }
    }
}
