/*
 * Binds the Oxford reading tree row: a horizontal RecyclerView of book covers fed by
 * OxfordBookListAdapter. Factory.create builds the holder, bind() installs the layout manager,
 * edge decoration and click handler, and the adapter's setData supplies the books from a
 * BckCpbDto. Every book opens the same web page, so the tapped item is only logged. Cover
 * impressions and clicks go to ExpandTabTrack without any per-book data.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.AlbumBookVo
import com.ximalaya.qiqi.android.model.info.BckCpbDto
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.ExpandTabTrack

class ExpandTabOxfordBookHolder private constructor(
    private val context: Context,
    private val holder: BaseViewHolder
) {

    private val listAdapter = OxfordBookListAdapter()
    /**
     * Horizontal and not reversed, so position 0 is the leftmost cover, the one the decoration
     * pads.
     */
    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    fun bind(): ExpandTabOxfordBookHolder {
        holder.getView<RecyclerView>(R.id.expand_tab_list).apply {
            // The qualified this is needed because a bare layoutManager inside apply refers to the
            // RecyclerView's property.
            layoutManager = this@ExpandTabOxfordBookHolder.layoutManager
            addItemDecoration(OxfordBookItemDecoration(context))

            // 点击事件：跳转到牛津阅读树
            listAdapter.setOnItemClickListener { _, _, position ->
                if (position >= listAdapter.data.size) return@setOnItemClickListener

                val item = listAdapter.getItem(position)
                UtilLog.d(
                    "ExpandTabOxfordBookHolder",
                    "-----点击书籍: ${item.name}, position: $position"
                )

                // 埋点：点击页面事件
                ExpandTabTrack.trackExpandTabPageEvent()

                // The link is the same for every book: the base URL from UrlConfig plus a fixed h5
                // path, with orientation=horizontal in the query. Nothing opens if the context is
                // not a FragmentActivity.
                if (context is FragmentActivity) {
                    val url =
                        "exampleapp://mainapp/web?url=${UrlConfig.getBaseUrl()}/gatekeeper/xmkp-cpb-app-h5&orientation=horizontal"
                    SchemaController.openUrl(context as FragmentActivity, url)
                }
            }

            this.adapter = listAdapter
        }
        return this
    }

    companion object Factory {
        fun create(context: Context, holder: BaseViewHolder): ExpandTabOxfordBookHolder {
            return ExpandTabOxfordBookHolder(context, holder)
        }
    }

    /**
     * Gives only the first book a size_15 left inset, so the row starts indented from the edge.
     */
    class OxfordBookItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // The base call zeroes every offset, so all items except the first end up with no
            // extra spacing.
            super.getItemOffsets(outRect, view, parent, state)

            val position = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left = UtilResource.getDimensionPixelSize(R.dimen.size_15)
            }
            // With a single book, position 0 is both first and last, so it gets the left inset and
            // a zero right inset.
            if (position == (parent.adapter?.itemCount ?: 0) - 1) {
                outRect.right = 0
            }
        }
    }


    /** 牛津阅读树适配器 */
    class OxfordBookListAdapter :
        BaseQuickAdapter<AlbumBookVo, BaseViewHolder>(R.layout.item_expand_tab_oxford_book) {

        private var bckCpbDto: BckCpbDto? = null

        /**
         * Called for each bind, including rebinds while scrolling, so trackExpandTabPageSlip is
         * sent every time a cover is drawn. Covers fall back to default_cover_book while loading,
         * on error, or when the URL is null.
         */
        override fun convert(holder: BaseViewHolder, item: AlbumBookVo) {
            val iv = holder.getView<ImageView>(R.id.iv)
            UtilImageCoil.load(
                iv,
                item.coverPictureUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                placeholder = R.drawable.default_cover_book,
                error = R.drawable.default_cover_book,
                radius = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.radius_8).toFloat()
            )
            ExpandTabTrack.trackExpandTabPageSlip()
        }

        /**
         * Keeps the whole DTO and shows its albumBookVos as the list.
         */
        fun setData(data: BckCpbDto) {
            this.bckCpbDto = data
            data.title
            setList(data.albumBookVos)
            UtilLog.d("ExpandTabOxfordBookHolder", "-----牛津树数据更新，共 ${data.albumBookVos?.size} 本书")
        }

    }

}
