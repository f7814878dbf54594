/*
 * Binds the dashboard home list, a RecyclerView whose rows are banners, two shortcut entries, a
 * resource card with an optional muted looping video, subject tabs, course cards, an error row
 * with retry, a section title and an activation banner. Each TypedItemEntity carries a dataBean
 * that convert casts to the type its view type expects, and a failed cast leaves the row unbound.
 * Clicks go out through callback properties that the owner assigns. Banner rows hand off to a
 * DashboardBannerHolder cached on the item view. Resource rows build a fresh ExoPlayer on each
 * bind.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.info.HomePageBannerBean
import com.ximalaya.qiqi.android.model.info.HomePageLessonBean
import com.ximalaya.qiqi.android.model.info.HomePageResourceBean
import com.ximalaya.qiqi.android.model.info.HomePageTabBean
import com.ximalaya.qiqi.android.model.info.KingKongBean
import com.ximalaya.qiqi.android.model.info.PhysicalBooksActivateBannerDTO
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.VideoCacheManager
import com.ximalaya.qiqi.android.track.GeneralTrack

/**
 * The fragment is passed to DashboardBannerHolder and supplies the activity for the
 * redemption-code navigation.
 */
class DashBoardMainAdapter(
    private val fragment: DashboardFragment
) : BaseMultiItemQuickAdapter<TypedItemEntity, BaseViewHolder>() {
    /**
     * Registers one layout per view type, so an entity's item type picks the layout that convert
     * later fills; the keys are the companion constants.
     */
    init {
        addItemType(ITEM_BANNER, R.layout.item_dashboard_banner)
        addItemType(
            ITEM_KING_KONG, R.layout.item_dashboard_king_kong_layout
        )
        addItemType(ITEM_RESOURCE, R.layout.item_dashboard_resource_layout)
        addItemType(ITEM_TAB, R.layout.item_dashboard_tab_layout)
        addItemType(
            ITEM_COURSE, R.layout.item_dashboard_course_item_layout
        )
        addItemType(ITEM_ERROR, R.layout.item_page_error_layout)
        addItemType(ITEM_COMMON_TITLE, R.layout.item_home_page_common_title)

        addItemType(ITEM_BANNER_ACTIVATE, R.layout.item_page_banner)
    }

    /**
     * Callbacks default to no-op lambdas, so binding never checks them for null; onRetry alone is
     * nullable, and a retry tap does nothing until it is set.
     */
    var onKingKongClick: (index: Int, kingKong: KingKongBean) -> Unit = { _, _ -> }
    var onResourceClick: (resource: HomePageResourceBean) -> Unit = {}
    var onCourseClick: (courseInfo: HomePageLessonBean) -> Unit = {}
    var onTabClick: (position: Int, tab: HomePageTabBean) -> Unit = { _, _ -> }
    var onRetry: (() -> Unit)? = null

    /**
     * Holds only the banner holder from the most recent banner bind, replaced on every bind of
     * that row.
     */
    private var bannerHolder: DashboardBannerHolder? = null

    /**
     * Dispatches on the holder's view type, not on the item, so the data type must match the
     * layout chosen for that position.
     */
    override fun convert(holder: BaseViewHolder, item: TypedItemEntity) {
        when (holder.itemViewType) {
            ITEM_BANNER -> {
                // The holder of the banner view being bound, so updates go to the displayed views. A
                // view keeps the holder built for it, so its banner list is set up only once.
                bannerHolder = holder.itemView.getTag(R.id.rv_banner_list) as? DashboardBannerHolder
                    ?: DashboardBannerHolder.create(context, holder.itemView, fragment)
                        .setupBannerView().also { holder.itemView.setTag(R.id.rv_banner_list, it) }
                // The safe cast checks only that the value is a List; element types are erased, so
                // a list of another type would pass and fail later inside the banner holder.
                val banners = item.dataBean as? List<HomePageBannerBean>
                banners?.let {
                    bannerHolder?.updateBanner(it)
                }
            }
            ITEM_KING_KONG -> {
                val kingKongList = item.dataBean as? List<KingKongBean>
                kingKongList?.let {
                    bindKingKong(holder, it)
                }
            }
            ITEM_RESOURCE -> {
                val resource = item.dataBean as? HomePageResourceBean
                resource?.let {
                    bindResource(holder, it)
                }
            }
            ITEM_TAB -> {
                val tabs = item.dataBean as? List<HomePageTabBean>
                tabs?.let {
                    bindTabs(holder, it)
                }
            }
            ITEM_COURSE -> {
                val course = item.dataBean as? HomePageLessonBean
                course?.let {
                    bindCourseItem(holder, it)
                }
            }
            ITEM_ERROR -> {
                // The retry listener is reset on every bind and reads onRetry at click time, so a
                // later assignment still takes effect.
                holder.getView<View>(R.id.page_error_refresh).setOnClickListener {
                    onRetry?.invoke()
                }
            }
            ITEM_COMMON_TITLE -> {
                val title = item.dataBean as? String
                title?.let {
                    holder.setText(R.id.common_title_tv, it)
                }
            }
            ITEM_BANNER_ACTIVATE -> {
                val banner = item.dataBean as? PhysicalBooksActivateBannerDTO
                banner?.let {
                    bindActivateBanner(holder, it)
                }
            }
        }
    }

    /**
     * The whole row is the click target, and it passes the bound lesson to onCourseClick.
     */
    private fun bindCourseItem(
        holder: BaseViewHolder, dataBean: HomePageLessonBean
    ) {
        holder.itemView.setOnClickListener {
            onCourseClick(dataBean)
        }
        val resourceView = holder.getView<ImageView>(R.id.thumb_image)
        // A null image URL goes to the loader as null, and the course placeholder serves both
        // while loading and on error.
        UtilImageCoil.load(
            resourceView,
            dataBean.imgUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
            placeholder = R.drawable.drawable_placeholder_course,
            error = R.drawable.drawable_placeholder_course
        )
        holder.setText(R.id.title_tv, dataBean.mainTitle)
        holder.setText(R.id.course_desc, dataBean.subTitle)
        holder.setText(R.id.course_price, dataBean.salePrice)
    }

    private fun bindTabs(
        holder: BaseViewHolder, tabs: List<HomePageTabBean>
    ) {
        // Keeping this holder out of the recycled pool means its TabLayout, tabs and listener stay
        // with this one row across rebinds.
        holder.setIsRecyclable(false)
        val tabLayout =
            holder.getView<TabLayout>(R.id.tabs)
        val onlyTitle = holder.getView<TextView>(R.id.only_title_tv)
        // A single subject shows as plain text with no TabLayout. An empty list falls to the else
        // branch: tabCount is 0, so the layout is cleared and no tabs are added.
        if (tabs.size == 1) {
            tabLayout.visibility = View.GONE
            onlyTitle.visibility = View.VISIBLE
            onlyTitle.text = tabs[0].subjectName
        } else {
            tabLayout.visibility = View.VISIBLE
            onlyTitle.visibility = View.GONE
            // Tabs and the listener are built while the TabLayout is empty, and rebuilt when a
            // later bind brings a different list.
            if (tabLayout.tabCount <= 0 || tabLayout.tag != tabs) {
                // Dropping the old listener first keeps it from reporting positions against the
                // previous list.
                tabLayout.clearOnTabSelectedListeners()
                tabLayout.removeAllTabs()
                tabLayout.tag = tabs
                tabs.forEachIndexed { index, title ->
                    tabLayout.newTab().apply {
                        setCustomView(R.layout.item_dashboard_small_tab)
                        customView?.findViewById<TextView>(R.id.title_tv)?.text = title.subjectName
                        // Only index 0 is styled as selected, matching the tab that TabLayout
                        // selects when the first tab is added.
                        updateTabText(customView?.findViewById(R.id.title_tv), index == 0)
                    }.also(tabLayout::addTab)
                }
                // The listener is added after the tabs, so the automatic selection of the first
                // tab doesn't call onTabClick.
                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(p0: TabLayout.Tab?) {

                    }

                    override fun onTabSelected(p0: TabLayout.Tab?) {
                        p0?.let {
                            // The position indexes the same captured list the tabs were built
                            // from. For example, tapping the third tab reports 2 and tabs[2].
                            onTabClick(it.position, tabs[it.position])
                        }
                        updateTabText(p0?.customView?.findViewById(R.id.title_tv), true)
                    }

                    override fun onTabUnselected(p0: TabLayout.Tab?) {
                        updateTabText(p0?.customView?.findViewById(R.id.title_tv), false)
                    }

                })
            }
        }

    }

    private fun bindKingKong(holder: BaseViewHolder, kingKongs: List<KingKongBean>) {
        // Fewer than two entries leaves the row unbound. Only the first two are shown, and any
        // further entries are ignored.
        if (kingKongs.size < 2) return
        holder.setIsRecyclable(false)
        // Each entry reports its own fixed index, 0 or 1, with its bean to onKingKongClick.
        val kingKong1 = kingKongs[0]
        holder.setText(R.id.king_kong_title_1, kingKong1.name)
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.king_kong_icon_1),
            kingKong1.icon?.let { ImageUrlHelper.toScaledWebpUrl(it) }
        )
        holder.getView<View>(R.id.king_kong_1).setOnClickListener {
            onKingKongClick(0, kingKong1)
        }
        val kingKong2 = kingKongs[1]
        holder.setText(R.id.king_kong_title_2, kingKong2.name)
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.king_kong_icon_2),
            kingKong2.icon?.let { ImageUrlHelper.toScaledWebpUrl(it) }
        )
        holder.getView<View>(R.id.king_kong_2).setOnClickListener {
            onKingKongClick(1, kingKong2)
        }
    }

    /**
     * The row is made non-recyclable. The image loads only when pictureUrl is non-null, with the
     * default banner drawable on error.
     */
    private fun bindActivateBanner(holder: BaseViewHolder, bannerDto: PhysicalBooksActivateBannerDTO) {
        holder.setIsRecyclable(false)
        bannerDto.pictureUrl?.let {
            UtilImageCoil.load(
                holder.getView<ImageView>(R.id.banner_image),
                it,
                error = R.drawable.drawable_banner_default
            )
        }
        // A tap opens the redemption-code screen and then records a tracking event.
        holder.getView<ImageView>(R.id.banner_image).setOnClickListener {
            Navigator.toRedemptionCode(fragment.activity)
            GeneralTrack.trackClassPlanPageView()
        }
    }

    /**
     * The size is read in pixels from dimension resources and applied with COMPLEX_UNIT_PX, so no
     * further scaling happens. Selected text is larger and darker. Both states set the same font.
     */
    private fun updateTabText(titleText: TextView?, selected: Boolean) {
        val size = if (selected) R.dimen.font_22 else R.dimen.font_20
        titleText?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(size).toFloat()
        )
        if (selected) {
            titleText?.setTextColor(UtilResource.getColor(R.color.color333333))
            titleText?.typeface = ResourcesCompat.getFont(context, R.font.regular)
        } else {
            titleText?.setTextColor(UtilResource.getColor(R.color.color80333333))
            titleText?.typeface = ResourcesCompat.getFont(context, R.font.regular)
        }
    }

    /**
     * The background image always loads first. Then focusResourceUrl picks one of three cases:
     * blank hides both video and thumbnail; a URL containing ".mp4" plays as video over its
     * first-frame thumbnail; any other URL loads into the thumbnail as an image.
     */
    private fun bindResource(
        holder: BaseViewHolder, dataBean: HomePageResourceBean
    ) {
        holder.itemView.setOnClickListener {
            onResourceClick(dataBean)
        }
        val backgroundView = holder.getView<ImageView>(R.id.banner_image)
        UtilImageCoil.load(
            backgroundView,
            dataBean.backgroundImgUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) }
        )
        val videoUrl = dataBean.focusResourceUrl
        val videoView = holder.getView<PlayerView>(R.id.video_view)
        if (videoUrl.isNullOrBlank()) {
            videoView.visibility = View.GONE
            holder.setGone(R.id.thumb_image, true)
        } else if (videoUrl.contains(".mp4")) {
            val thumbImageView = holder.getView<ImageView>(R.id.thumb_image)
            UtilImageCoil.load(
                thumbImageView,
                dataBean.videoFirstFrameUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                placeholder = R.drawable.drawable_placeholder_7_9,
                error = R.drawable.drawable_placeholder_7_9
            )
            videoView.visibility = View.VISIBLE
            // The thumbnail stays visible under the video until FirstFrameListener hides it.
            holder.setGone(R.id.thumb_image, false)
            playVideo(videoUrl, videoView, holder)
        } else {
            videoView.visibility = View.GONE
            val thumbImageView = holder.getView<ImageView>(R.id.thumb_image)
            UtilImageCoil.load(
                thumbImageView,
                ImageUrlHelper.toScaledWebpUrl(videoUrl),
                placeholder = R.drawable.drawable_placeholder_7_9,
                error = R.drawable.drawable_placeholder_7_9
            )
        }
    }

    // Hides the thumbnail once the video has rendered its first frame
    private class FirstFrameListener(
        val holder: BaseViewHolder
    ) : Player.Listener {
        /**
         * Calls into the holder it was built with, so it hides that row's thumbnail.
         */
        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()
            holder.setGone(R.id.thumb_image, true)
        }
    }

    /**
     * Releases any player already attached to this PlayerView before building a new one, so a
     * rebind doesn't leave the old player running. The new player loops, is muted, and starts on
     * its own once prepared because playWhenReady is set before prepare.
     */
    private fun playVideo(url: String, giftVideoPlayer: PlayerView, holder: BaseViewHolder) {
        giftVideoPlayer.player?.release()
        val player = SimpleExoPlayer.Builder(context).build()
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.volume = 0f
        player.addListener(FirstFrameListener(holder))
        giftVideoPlayer.player = player
        player.playWhenReady = true
        // Playback reads the URL through VideoCacheManager's proxy rather than the raw URL.
        val proxyUrl = VideoCacheManager.getProxyUrl(url)
        UtilLog.d(TAG, "proxyUrl = $proxyUrl")
        player.setMediaItem(MediaItem.fromUri(proxyUrl))
        player.prepare()
    }

    companion object {
        private const val TAG = "DashBoardMainAdapter"

        /**
         * These values must equal the item types carried by the TypedItemEntity instances, since
         * the init block registers layouts under them and convert dispatches on them.
         */
        private const val ITEM_BANNER = 0
        private const val ITEM_KING_KONG = 1
        private const val ITEM_RESOURCE = 2
        private const val ITEM_TAB = 3
        private const val ITEM_COURSE = 4
        private const val ITEM_ERROR = 5
        private const val ITEM_COMMON_TITLE = 6
        private const val ITEM_BANNER_ACTIVATE = 7
    }
}
