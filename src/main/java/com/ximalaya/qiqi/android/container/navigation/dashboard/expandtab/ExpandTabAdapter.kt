/*
 * A multi-type list adapter for the expand tab. Each item's view type picks one of five layouts,
 * and convert binds item.data, cast to the DTO for that type. Types 1 to 3 each hold a nested list
 * at expand_tab_list. A helper creates that list's adapter on the first bind of a holder, and
 * later binds only refresh its data. Rows of the same type share a recycled view pool. The banner
 * helper is built once and reused through bannerHolder.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.BckCpbDto
import com.ximalaya.qiqi.android.model.info.ChinaReadDto
import com.ximalaya.qiqi.android.model.info.ExpandBannerBean
import com.ximalaya.qiqi.android.model.info.ExpandModuleDto
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.ImageUrlHelper

class ExpandTabAdapter(
    private val viewModel: ExpandTabViewModel,
    private val fragment: Fragment,
) : BaseMultiItemQuickAdapter<ExpandTabItem, BaseViewHolder>() {

    init {
        // convert switches on these same numbers, so a new type needs both a layout here and a
        // branch there. Type 4 has a layout, but convert binds nothing for it.
        addItemType(0, R.layout.item_expand_tab_banner)
        addItemType(1, R.layout.item_expand_tab_oxford_book)
        addItemType(2, R.layout.item_expand_tab_media_section)
        addItemType(3, R.layout.item_expand_tab_china_read)
        addItemType(4, R.layout.item_expand_tab_flutter_placeholder)
    }

    /**
     * Created on the first bind of a banner row and kept afterwards. Later binds only push new
     * banner lists into it.
     */
    private var bannerHolder: ExpandTabBannerHolder? = null

    // RecyclerView 共享池
    private val oxfordPool = RecyclerView.RecycledViewPool()
    /**
     * One pool per nested row type lets rows of that type reuse each other's child views while
     * scrolling.
     */
    private val mediaPool = RecyclerView.RecycledViewPool()
    private val chinaReadPool = RecyclerView.RecycledViewPool()

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        // The pool is attached once, when the holder is created, rather than on every bind.
        when (viewType) {
            1 ->
                holder.getView<RecyclerView>(R.id.expand_tab_list).setRecycledViewPool(oxfordPool)
            2 ->
                holder.getView<RecyclerView>(R.id.expand_tab_list).setRecycledViewPool(mediaPool)
            3 ->
                holder.getView<RecyclerView>(R.id.expand_tab_list).setRecycledViewPool(chinaReadPool)
        }
        return holder
    }

    override fun convert(holder: BaseViewHolder, item: ExpandTabItem) {

        when (holder.itemViewType) {
            0 -> {
                val list = item.data
                if (bannerHolder == null) {
                    bannerHolder = ExpandTabBannerHolder.create(
                        context,
                        holder.itemView,
                        fragment
                    ).setUpBannerList()
                }
                // Data that is not a list leaves the banner unchanged. The element type is not
                // checked; the cast assumes ExpandBannerBean.
                if (list is List<*>) {
                    @Suppress("UNCHECKED_CAST")
                    bannerHolder?.setBanners(list as List<ExpandBannerBean>)
                }
            }

            1 -> {
                // Data of the wrong type skips binding, so a recycled row keeps whatever it showed
                // last.
                val dto = item.data as? BckCpbDto ?: return
                val imageView = holder.getView<ImageView>(R.id.expand_tab_oxford_book_image)
                val logoUrl = dto.cover
                // A null or empty cover shows the placeholder drawable directly instead of
                // starting a load.
                if (logoUrl.isNullOrEmpty()) {
                    imageView.setImageResource(R.drawable.course_empty_page)
                } else {
                    UtilImageCoil.load(
                        imageView,
                        dto.cover,
                        placeholder = R.drawable.course_empty_page,
                        error = R.drawable.course_empty_page
                    )
                }
                var adapter = holder.getView<RecyclerView>(R.id.expand_tab_list).adapter
                // A null adapter marks a holder being bound for the first time. The helper's bind
                // installs the list adapter, which is read back on the next line. The cover click
                // listener is set only here because it does not depend on the data.
                if (adapter == null) {
                    ExpandTabOxfordBookHolder.create(context, holder).bind()
                    adapter = holder.getView<RecyclerView>(R.id.expand_tab_list).adapter
                    imageView.setOnClickListener { openEnglishWeb(it) }
                }
                (adapter as? ExpandTabOxfordBookHolder.OxfordBookListAdapter)?.setData(dto)
            }

            2 -> {
                val dto = item.data as? ExpandModuleDto ?: return
                val iconView = holder.getView<ImageView>(R.id.expand_tab_module_icon)

                val iconUrl = dto.icon
                if (iconUrl.isNullOrEmpty()) {
                    // Every title match, and the fallback, sets the same default icon.
                    when {
                        dto.title?.contains("磨耳朵") == true ->
                            iconView.setImageResource(R.drawable.ic_expand_tab_module_default)
                        dto.title?.contains("拓展阅读") == true ->
                            iconView.setImageResource(R.drawable.ic_expand_tab_module_default)
                        dto.title?.contains("牛津树") == true ->
                            iconView.setImageResource(R.drawable.ic_expand_tab_module_default)
                        dto.title?.contains("百科") == true ->
                            iconView.setImageResource(R.drawable.ic_expand_tab_module_default)
                        else ->
                            iconView.setImageResource(R.drawable.ic_expand_tab_module_default)
                    }
                } else {
                    // Non-empty icon paths pass through ImageUrlHelper's toImageUrl before
                    // loading.
                    UtilImageCoil.load(iconView, with(ImageUrlHelper) { dto.icon?.toImageUrl() })
                }

                holder.getView<TextView>(R.id.expand_tab_module_title).text = dto.title

                var adapter = holder.getView<RecyclerView>(R.id.expand_tab_list).adapter
                if (adapter == null) {
                    ExpandTabMediaSectionHolder.create(context, holder).bind()
                    adapter = holder.getView<RecyclerView>(R.id.expand_tab_list).adapter
                }
                (adapter as? ExpandTabMediaSectionHolder.MediaCardListAdapter)?.setData(dto)
            }

            3 -> {
                val dto = item.data as? ChinaReadDto ?: return
                val iconView = holder.getView<ImageView>(R.id.expand_tab_module_icon)

                val iconUrl = dto.icon
                if (iconUrl.isNullOrEmpty()) {
                    iconView.setImageResource(R.drawable.ic_expand_tab_module_default)
                } else {
                    UtilImageCoil.load(iconView, with(ImageUrlHelper) { dto.icon?.toImageUrl() })
                }
                holder.getView<TextView>(R.id.expand_tab_module_title).text = dto.title

                var adapter = holder.getView<RecyclerView>(R.id.expand_tab_list).adapter
                if (adapter == null) {
                    // This helper installs its adapter through initRecycler instead of bind, and
                    // that adapter takes data through updateData.
                    ExpandTabChinaReadHolder.create(context, holder).initRecycler()
                    adapter = holder.getView<RecyclerView>(R.id.expand_tab_list).adapter
                }
                (adapter as? ExpandTabChinaReadHolder.ChinaReadListAdapter)?.updateData(dto)
            }

            else -> {}
        }
    }

    /**
     * Does nothing unless the adapter's context is a FragmentActivity. Otherwise it builds a
     * custom-scheme link from UrlConfig's base URL and a horizontal orientation flag, then hands
     * it to SchemaController.
     */
    private fun openEnglishWeb(view: View) {
        if (context is FragmentActivity) {
            val url =
                "qimiaoenglish://mainapp/web?url=${UrlConfig.getBaseUrl()}/gatekeeper/xmkp-cpb-app-h5&orientation=horizontal"
            SchemaController.openUrl(context as FragmentActivity, url)
        }
    }
}
