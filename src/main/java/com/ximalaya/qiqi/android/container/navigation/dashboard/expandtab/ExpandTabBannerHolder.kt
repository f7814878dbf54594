/*
 * Drives a horizontal, page-snapping banner list with a row of indicator dots and a timed
 * auto-scroll. The owner calls create, then setUpBannerList to wire the layout manager, adapter,
 * snap helper and scroll listener, then setBanners whenever data arrives. setBanners stores the
 * list that the click handler, openBanner and refreshIndicators all read. It also shows or hides
 * both views, rebuilds the dots, and starts the auto-scroll loop unless one has already been
 * launched. Any scroll, by hand or by the loop, reaches selectIndicator through the scroll
 * listener, so the highlighted dot follows the last fully visible banner.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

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
import com.ximalaya.qiqi.android.model.info.ExpandBannerBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.ExpandTabTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpandTabBannerHolder private constructor(
    private val context: Context,
    val rootView: View,
    val fragment: Fragment
) {
    private val adapter = ExpandTabBannerListAdapter()

    /**
     * Created vertical and switched to horizontal in setUpBannerList; the same instance is handed
     * to startAutoScroll, which reads the first visible position from it.
     */
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context)

    /**
     * Last list passed to setBanners, null until then; it is the same list given to the adapter,
     * so adapter positions index straight into it.
     */
    @Suppress("SpellCheckingInspection")
    private var banners: List<ExpandBannerBean>? = null

    /** 是否已经开始轮播 */
    @Suppress("PrivatePropertyName")
    private var shufflingStarted = false

    /**
     * 在指示器里面添加一个指示点.<br/>
     *
     * @param isSelected 是否被选中; 图片会根据此参数获取对应的图片.
     */
    fun addIndicator(isSelected: Boolean = false) {
        // Each dot is wrap-content with only a right margin of margin_6.
        val indicatorView = ImageView(context)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(0, 0, UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_6), 0)
        indicatorView.layoutParams = lp
        if (isSelected) {
            indicatorView.setImageResource(R.drawable.expand_tab_banner_indicator_selected)
        } else {
            indicatorView.setImageResource(R.drawable.expand_tab_banner_indicator_normal)
        }
        // The container is looked up on every call and the dot is appended at the end, so call
        // order sets dot order.
        val indicatorContainer = rootView.findViewById<ViewGroup>(R.id.ll_indicator_container)
        indicatorContainer.addView(indicatorView)
    }

    /***
     * 设置 **横幅列表** .<br/>
     *
     * @return this; 可以链式调用.
     */
    fun setUpBannerList(): ExpandTabBannerHolder {
        // Expected to run once, before data arrives, so the list already has its layout manager
        // and adapter when setBanners fills it.
        layoutManager.orientation = RecyclerView.HORIZONTAL
        val bannerList = rootView.findViewById<RecyclerView>(R.id.rv_banner_list)
        bannerList.layoutManager = layoutManager

        adapter.setOnItemClickListener { _, _, position ->
            UtilLog.d(TAG, "------onItem click position $position")

            // getOrNull keeps an out-of-range position from throwing during tracking; the tracking
            // call then gets a null url.
            val expandBannerBean = banners?.getOrNull(position)
            ExpandTabTrack.trackExpandTabLinkView(
                type = "",
                linkUrl = expandBannerBean?.url
            )

            openBanner(position)
        }

        // 设置 RecyclerView 滚动一页一页的滚动.
        PagerSnapHelper().attachToRecyclerView(bannerList)
        bannerList.adapter = adapter

        // 当所有横幅界面滚动完后, 自动切换指示点高亮状态.
        bannerList.setOnScrollChangeListener { _, _, _, _, _ ->
            run {
                // Returns -1 mid-swipe when no banner is fully on screen; those events are skipped
                // so the current dot stays lit. After snapping to the second of three banners it
                // returns 1 and dot 1 is highlighted.
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                if (lastVisibleItemPosition >= 0) {
                    selectIndicator(lastVisibleItemPosition)
                }
            }
        }

        return this
    }

    /***
     * 选中一个指示点.<br/>
     *
     * @param position 要被选中的位置.
     */
    fun selectIndicator(position: Int) {
        val indicatorContainer = rootView.findViewById<ViewGroup>(R.id.ll_indicator_container)
        // Every child is cast to ImageView, so the container must hold only dots added by
        // addIndicator. With no dots lastIndex is -1 and the loop does nothing; a position outside
        // 0..lastIndex leaves every dot normal.
        val lastIndex = indicatorContainer.childCount - 1

        for (index in 0..lastIndex) {
            val view = indicatorContainer.getChildAt(index)
            if (position == index) {
                (view as ImageView).setImageResource(R.drawable.expand_tab_banner_indicator_selected)
            } else {
                (view as ImageView).setImageResource(R.drawable.expand_tab_banner_indicator_normal)
            }
        }
    }

    /***
     * 打开一个 Banner.<br/>
     *
     * @param position 要打开的 Banner 位置.
     */
    fun openBanner(position: Int) {
        // Does nothing when banners is null or the banner has no url; the context is cast to
        // Activity for SchemaController.
        val banner = banners?.get(position)
        banner?.url?.let { SchemaController.openUrl(context as Activity, it) }
    }

    /** 根据当前的数据, 更新所有横幅的指示点. */
    fun refreshIndicators() {
        val indicatorContainer = rootView.findViewById<ViewGroup>(R.id.ll_indicator_container)
        // Old dots are cleared first so repeated data updates do not pile up dots.
        indicatorContainer.removeAllViews()
        val bannerCount = banners?.size ?: 0
        // One dot per banner with the first selected: 3 banners give three dots with the first
        // highlighted. Zero or one banner hides the container instead.
        if (bannerCount > 1) {
            indicatorContainer.visibility = View.VISIBLE
            for (i in 1..bannerCount) {
                if (i == 1) {
                    addIndicator(true)
                } else {
                    addIndicator()
                }
            }
        } else {
            indicatorContainer.visibility = View.GONE
        }
    }

    /***
     * 开始自动轮播.<br/>
     *
     * @param layoutManager 对应 RecyclerView 使用的 LayoutManager.
     */
    @Suppress("SameParameterValue")
    fun startAutoScroll(layoutManager: LinearLayoutManager?) {
        if (layoutManager == null) {
            return
        }

        // Auto-scroll only runs with a FragmentActivity context. With any other context the
        // banners never auto-scroll.
        if (context !is FragmentActivity) {
            return
        }

        // Marked before launching so later setBanners calls do not start a second loop.
        shufflingStarted = true
        // The loop belongs to the fragment's view lifecycle and ends when that view is destroyed;
        // viewLifecycleOwner requires the fragment to have a view at call time.
        fragment.viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // The first banner stays on screen for a full period before the first tick.
            delay(AUTO_SCROLL_ANIMATION_PERIOD)
            // Runs on Dispatchers.Main until the fragment view's lifecycleScope is cancelled. A tick
            // only scrolls while the fragment is resumed and visible, so the loop keeps going in
            // the background without moving the list.
            while (true) {
                /** 判断主界面是否是前台, 只有在前台时, 才进行自由滚动.<br/> */
                var isForeground = fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                isForeground = isForeground && fragment.isVisible

                val firstIndex = layoutManager.findFirstVisibleItemPosition()
                val itemCount = adapter.itemCount
                if (isForeground && firstIndex >= 0 && itemCount != 0) {
                    // Advance one page and wrap after the last: with 4 items, first visible 3 goes
                    // to 0, and first visible 1 goes to 2.
                    val nowPosition: Int =
                        if (firstIndex == itemCount - 1) {
                            0
                        } else {
                            firstIndex + 1
                        }

                    // RecyclerView calls must run on the main thread, where the loop itself also
                    // runs.
                    withContext(Dispatchers.Main) {
                        val bannerList = rootView.findViewById<RecyclerView>(R.id.rv_banner_list)
                        // Wrapping back to 0 jumps instantly instead of smooth-scrolling back past
                        // every banner.
                        if (nowPosition == 0) {
                            bannerList.scrollToPosition(nowPosition)
                        } else {
                            bannerList.smoothScrollToPosition(nowPosition)
                        }
                    }
                }
                delay(AUTO_SCROLL_ANIMATION_PERIOD)
            }
        }
    }

    /** 设置横幅列表数据并自动更新UI. */
    fun setBanners(@Suppress("SpellCheckingInspection") banners: List<ExpandBannerBean>?) {
        // The same list backs both the adapter and the banners lookups used by clicks and
        // openBanner.
        this.banners = banners

        this.adapter.setList(banners)

        UtilLog.d(TAG, "------updateBanner size ${banners?.size}")

        val bannerList = rootView.findViewById<View>(R.id.rv_banner_list)
        val indicatorContainer = rootView.findViewById<View>(R.id.ll_indicator_container)
        // Null and empty are treated alike and hide both views; with exactly one banner,
        // refreshIndicators hides the dots again right after they are made visible here.
        if (this.banners == null || this.banners!!.isEmpty()) {
            bannerList.visibility = View.GONE
            indicatorContainer.visibility = View.GONE
        } else {
            bannerList.visibility = View.VISIBLE
            indicatorContainer.visibility = View.VISIBLE
            this.refreshIndicators()
        }

        if (!shufflingStarted) {
            startAutoScroll(layoutManager)
        }
    }

    /**
     * Binds each banner image and records a slip-tracking event every time an item is bound, so
     * rebinding while scrolling reports the same banner again.
     */
    class ExpandTabBannerListAdapter :
        BaseQuickAdapter<ExpandBannerBean, BaseViewHolder>(R.layout.item_expand_tab_banner_image) {
        override fun convert(holder: BaseViewHolder, item: ExpandBannerBean) {
            UtilLog.d(TAG, "------item $item")
            val bannerImage = holder.getView<ImageView>(R.id.iv_expand_tab_banner)
            // No image load is issued when pictureUrl is null.
            item.pictureUrl?.let {
                UtilImageCoil.load(
                    bannerImage,
                    ImageUrlHelper.toScaledWebpUrl(it),
                    placeholder = R.drawable.ic_cover_loading,
                    error = R.drawable.ic_cover_loading,
                )
            }

            ExpandTabTrack.trackExpandTabLinkSlip(
                type = "",
                linkUrl = item.url
            )
        }
    }

    companion object Factory {
        private const val TAG = "ExpandTabBannerHolder"

        /**
         * Milliseconds between auto-scroll ticks, and also the wait before the first tick.
         */
        private const val AUTO_SCROLL_ANIMATION_PERIOD: Long = 4000

        /**
         * The only way to build a holder, since the constructor is private.
         */
        fun create(
            context: Context,
            rootView: View,
            fragment: Fragment
        ): ExpandTabBannerHolder {
            return ExpandTabBannerHolder(context, rootView, fragment)
        }
    }
}
