/*
 * Binds a multi-type dashboard list whose entries carry an untyped payload, and routes each view
 * type to a bind helper. The helpers wire click callbacks, load images, style tabs and play muted
 * looping videos. The host fragment sets the public callback fields to receive clicks. The adapter
 * keeps one banner holder and lets the tab and king-kong rows opt out of recycling, so widgets
 * built on the first bind stay in place on later binds.
 */
package com.ximalaya.qiqi.android.container.basemode

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.tabs.TabLayout
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.container.navigation.dashboard.DashboardBannerHolder
import com.ximalaya.qiqi.android.model.info.HomePageBannerBean
import com.ximalaya.qiqi.android.model.info.HomePageLessonBean
import com.ximalaya.qiqi.android.model.info.HomePageResourceBean
import com.ximalaya.qiqi.android.model.info.HomePageTabBean
import com.ximalaya.qiqi.android.model.info.KingKongBean
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.VideoCacheManager

class BaseModeAdapter constructor(private val fragment: BaseModeFragment) : BaseMultiItemQuickAdapter<DataItemEntity, BaseViewHolder>(null) {

    companion object {
    }

    /**
     * Registered types: 0 banner, 1 king-kong panel, 2 exam-lib/resource panel, 3 tags (tab)
     * panel, 4 fit (course) panel, 5 case panel, 6 footer. Each DataItemEntity's item type must
     * match one of these values.
     */
    init {

        addItemType(
            0,
            R.layout.item_dashboard_banner
        )
        addItemType(
            1,
            R.layout.item_dashboard_king_kong_panel
        )
        addItemType(
            2,
            R.layout.item_dashboard_exam_lib_panel
        )
        addItemType(
            3,
            R.layout.item_dashboard_tags_panel
        )
        addItemType(
            4,
            R.layout.item_dashboard_fit_panel
        )
        addItemType(
            5,
            R.layout.item_dashboard_case_panel
        )
        addItemType(
            6,
            R.layout.item_dashboard_footer_entity
        )
    }

    /**
     * Built on the first bind of type 0 and then reused, so it stays bound to the first banner
     * itemView it was created with; later binds only push new banner data.
     */
    private var bannerHolder: DashboardBannerHolder? = null

    /**
     * These callbacks default to no-ops, so clicks are ignored until the host assigns them.
     */
    var onKingKongClick: (position: Int, item: KingKongBean) -> Unit = { _, _ -> }
    var onResourceClick: (item: HomePageResourceBean) -> Unit = {}
    var onCourseClick: (item: HomePageLessonBean) -> Unit = {}
    var onTabClick: (position: Int, item: HomePageTabBean) -> Unit = { _, _ -> }

    /**
     * The payload is cast to the shape each type expects. A mismatch (for example a String under
     * type 2) returns without binding anything. The List casts check only that the payload is a
     * List, not the type of its elements.
     */
    override fun convert(holder: BaseViewHolder, item: DataItemEntity) {
        with(holder) {
            val dataBean = item._dataBean
            when (itemViewType) {
                0 -> {
                    if (bannerHolder == null) {
                        bannerHolder = DashboardBannerHolder.create(
                            context,
                            itemView,
                            fragment,
                            true
                        ).setupBannerView()
                    }
                    val bannerList = dataBean as? List<HomePageBannerBean>
                    bannerList?.also {
                        bannerHolder?.updateBanner(it)
                    }
                }
                1 -> {
                    val items: List<KingKongBean> = dataBean as? List<KingKongBean> ?: return
                    bindKingKong(this, items)
                }
                2 -> {
                    val resourceList = dataBean as? HomePageResourceBean ?: return
                    bindResourceItem(this, resourceList)
                }
                3 -> {
                    val tabList = dataBean as? List<HomePageTabBean> ?: return
                    bindTabs(this, tabList)
                }
                4 -> {
                    val courseItem = dataBean as? HomePageLessonBean ?: return
                    bindCourseItem(this, courseItem)
                }
                6 -> {
                    val pageDurationText = dataBean as? String ?: return
                    setText(R.id.tv_page_duration, pageDurationText)
                }


            }
        }
    }

    private fun bindCourseItem(holder: BaseViewHolder, bean: HomePageLessonBean) {
        // The listener is set again on every bind, so it always captures the bean currently bound.
        holder.itemView.setOnClickListener {
            onCourseClick.invoke(bean)
        }
        val imageCover = holder.getView<ImageView>(R.id.image_cover)
        UtilImageCoil.load(
            imageCover,
            bean.imgUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
            placeholder = R.drawable.bg_placeholder_course,
            error = R.drawable.bg_placeholder_course
        )

        holder.setText(R.id.tv_title, bean.mainTitle)
        holder.setText(R.id.tv_course_subtitle, bean.subTitle)
        holder.setText(R.id.tv_course_price, bean.salePrice)
    }

    private fun bindTabs(holder: BaseViewHolder, b: List<HomePageTabBean>) {
        // Keeping this holder out of recycling is what lets the tabCount guard below work, because
        // the TabLayout built on the first bind stays attached to this row.
        holder.setIsRecyclable(false)
        val tabLayout = holder.getView<TabLayout>(R.id.tab_layout)
        val singleTabText = holder.getView<TextView>(R.id.tv_single_tab_text)

        val tabs = b

        // With exactly one entry, a plain TextView is shown instead of the TabLayout. An empty
        // list takes the else branch and adds no tabs.
        if (tabs.size == 1) {
            // 仅一个时，仅显示一个TextView
            tabLayout.visibility = View.GONE
            singleTabText.visibility = View.VISIBLE
            singleTabText.text = tabs[0].subjectName
        } else {
            // 其他情况显示TabLayout
            tabLayout.visibility = View.VISIBLE
            singleTabText.visibility = View.GONE

            // Tabs and the listener are created only once. A later rebind with a different list
            // changes neither the tab titles nor the list the listener indexes into.
            if (tabLayout.tabCount <= 0) { // 避免tab子项重复添加
                tabs.forEachIndexed { index, bean ->
                    val newTab = tabLayout.newTab()
                    newTab.setCustomView(R.layout.item_dashboard_tab_item)
                    newTab.customView?.findViewById<TextView>(R.id.tv_title)?.text = bean.subjectName
                    // The first tab (index 0) starts with the selected style. TabLayout selects
                    // the first tab added, and because the listener is attached after the tabs,
                    // onTabClick is not fired for that initial selection.
                    applyTabTextStyle(
                        newTab.customView?.findViewById(R.id.tv_title), index == 0
                    )
                    tabLayout.addTab(newTab)
                }

                tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.also {
                            // The tab position indexes straight into the captured list. For
                            // example, selecting the second tab calls onTabClick(1, tabs[1]).
                            onTabClick.invoke(it.position, tabs[it.position])
                        }

                        applyTabTextStyle(
                            tab?.customView?.findViewById(R.id.tv_title), true
                        )
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        applyTabTextStyle(
                            tab?.customView?.findViewById(R.id.tv_title), false
                        )
                    }

                })
            }
        }

    }

    private fun bindKingKong(holder: BaseViewHolder, list: List<KingKongBean>) {
        // Fewer than two entries returns before anything is bound, so the row keeps whatever it
        // showed before. Entries beyond the second are ignored.
        if (list.size < 2) {
            return
        }
        holder.setIsRecyclable(false) // 禁止View回收

        // header
        val bean1 = list[0]
        holder.setText(R.id.tv_header_title, bean1.name)
        val headerIcon = holder.getView<ImageView>(R.id.image_header_icon)
        UtilImageCoil.load(headerIcon, bean1.icon)
        holder.getView<View>(R.id.layout_item_king_kong_header).setOnClickListener {
            // The header always reports position 0 and the footer position 1, whatever the list
            // length.
            onKingKongClick.invoke(0, bean1)
        }

        // footer
        val bean2 = list[1]
        holder.setText(R.id.tv_footer_title, bean2.name)
        val footerIcon = holder.getView<ImageView>(R.id.image_footer_icon)
        UtilImageCoil.load(footerIcon, bean2.icon)
        holder.getView<View>(R.id.layout_item_king_kong_footer).setOnClickListener {
            onKingKongClick.invoke(1, bean2)
        }
    }

    private fun bindResourceItem(holder: BaseViewHolder, bean: HomePageResourceBean) {
        holder.itemView.setOnClickListener {
            onResourceClick.invoke(bean)
        }
        val imageBackground = holder.getView<ImageView>(R.id.image_background)
        // The background image loads in every case; the focus area below chooses between nothing,
        // a video, or a second image.
        UtilImageCoil.load(imageBackground, bean.backgroundImgUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) })

        val focusResourceUrl = bean.focusResourceUrl
        val videoPlayer = holder.getView<PlayerView>(R.id.videoPlayer)

        // A null or blank focus URL hides both the player and the cover, which leaves only the
        // background visible.
        if (focusResourceUrl.isNullOrBlank()) { // img
            videoPlayer.visibility = View.GONE
            holder.setGone(R.id.image_cover, true)
        } else {
            // The match is case-sensitive. For example, "x/clip.mp4" plays as video, while
            // "x/clip.MP4" falls through to the image branch.
            if (focusResourceUrl.endsWith(".mp4")) {
                // video
                holder.getView<ImageView>(R.id.image_cover).also {
                    // The first-frame image covers the player until the video renders; playVideo's
                    // listener hides it at that point.
                    UtilImageCoil.load(
                        it,
                        bean.videoFirstFrameUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                        placeholder = R.drawable.bg_placeholder_default,
                        error = R.drawable.bg_placeholder_default
                    )
                }
                videoPlayer.visibility = View.VISIBLE
                holder.setGone(R.id.image_cover, false)
                playVideo(focusResourceUrl, videoPlayer, holder)
            } else { // img
                videoPlayer.visibility = View.GONE
                UtilImageCoil.load(
                    holder.getView<ImageView>(R.id.image_cover),
                    ImageUrlHelper.toScaledWebpUrl(bean.focusResourceUrl),
                    placeholder = R.drawable.bg_placeholder_default,
                    error = R.drawable.bg_placeholder_default
                )
            }
        }


    }

    /**
     * A selected tab gets font_22 and color333333, and an unselected tab gets font_16 and
     * colorAAAAAA; both use the bold font. A null textView makes every call a no-op through the
     * safe calls.
     */
    private fun applyTabTextStyle(textView: TextView?, isUsingLargerFont: Boolean) {
        val targetFontSizeId: Int = if (isUsingLargerFont) {
            com.talreto.common.android.lib.R.dimen.font_22
        } else {
            R.dimen.font_16
        }
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies the value
        // without scaling it a second time.
        textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, UtilResource.getDimensionPixelSize(targetFontSizeId).toFloat())
        if (isUsingLargerFont) {
            textView?.setTextColor(UtilResource.getColor(com.talreto.common.android.lib.R.color.color333333))
            textView?.typeface = ResourcesCompat.getFont(context, R.font.font_bold)
        } else {
            textView?.setTextColor(UtilResource.getColor(R.color.colorAAAAAA))
            textView?.typeface = ResourcesCompat.getFont(context, R.font.font_bold)
        }
    }

    private fun playVideo(url: String, videoPlayer: PlayerView, holder: BaseViewHolder) {
        // Any player already attached to this view is released first, so rebinding the same row
        // leaves no earlier player running or holding resources.
        videoPlayer.player?.release()
        val player = SimpleExoPlayer.Builder(context).build()
        // The video loops with the volume at zero, and playWhenReady is set before prepare so
        // playback begins as soon as the media is ready.
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.volume = 0f
        player.addListener(object : Player.Listener {
            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                holder.setGone(R.id.image_cover, true)
            }
        })
        videoPlayer.player = player
        player.playWhenReady = true

        // Playback goes through the URL returned by VideoCacheManager rather than the original
        // address.
        val proxyUrl = VideoCacheManager.getProxyUrl(url)
        UtilLog.d("DashBoardMainAdapter", "proxyUrl = $proxyUrl")
        val mediaItem = MediaItem.fromUri(proxyUrl)
        player.setMediaItem(mediaItem)
        player.prepare()
    }
}
