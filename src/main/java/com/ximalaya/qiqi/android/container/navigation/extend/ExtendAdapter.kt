/*
 * Binds a mixed list of ExtendItem rows to layouts. convert picks a binder from the holder's view
 * type and casts item.data to that type's bean, so a payload of the wrong type throws
 * ClassCastException. Course and dictation cards use the same cover, title, description and label
 * views. Every cover URL goes through ImageUrlHelper.toScaledWebpUrl, with img_def_song as both
 * placeholder and error image. Course cards set their side margins from their rank among course
 * rows, and a dictation card drops its top margin at topItemPosition right after an accompany row.
 */
package com.ximalaya.qiqi.android.container.navigation.extend

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.model.info.DictationConfigsVo
import com.ximalaya.qiqi.android.model.info.HomePageCourseInfoBean
import com.ximalaya.qiqi.android.tool.ImageUrlHelper

/**
 * Multi-type list adapter. It starts with no data, and rows are supplied later as ExtendItem
 * items.
 */
open class ExtendAdapter : BaseMultiItemQuickAdapter<ExtendItem, BaseViewHolder>(null) {

    /**
     * These ids must match ExtendItem.viewType. Each id gets its layout in init below.
     */
    companion object {
        const val VIEW_TYPE_ACCOMPANY = 0
        const val VIEW_TYPE_COURSE_ITEM = 1
        const val VIEW_TYPE_HOT_HEADER = 2
        const val VIEW_TYPE_COURSE_HEADER = 3
        const val VIEW_TYPE_BACK_HEADER = 4
        const val VIEW_TYPE_DICTATION = 5
    }

    init {
        addItemType(VIEW_TYPE_ACCOMPANY, R.layout.item_extend_accompany)
        addItemType(VIEW_TYPE_COURSE_ITEM, R.layout.item_extend_course)
        addItemType(VIEW_TYPE_HOT_HEADER, R.layout.item_extend_header_hot)
        addItemType(VIEW_TYPE_COURSE_HEADER, R.layout.item_extend_header_course)
        addItemType(VIEW_TYPE_BACK_HEADER, R.layout.item_extend_header_back)
        addItemType(VIEW_TYPE_DICTATION, R.layout.item_extend_dictation)
    }

    /**
     * Index of the course row being bound among the course rows, -1 before any bind. Its parity
     * picks the margin side.
     */
    var alternateIndex = -1

    /**
     * Rows of VIEW_TYPE_BACK_HEADER match no branch, so their layout shows as inflated with
     * nothing bound.
     */
    override fun convert(holder: BaseViewHolder, item: ExtendItem) {
        when (holder.itemViewType) {
            VIEW_TYPE_COURSE_ITEM -> bindCourse(holder, item.data as HomePageCourseInfoBean)
            VIEW_TYPE_DICTATION -> bindDictation(holder, item.data as DictationConfigsVo)
            VIEW_TYPE_ACCOMPANY -> bindAccompany(holder, item.data as AccompanyAudioBean)
            VIEW_TYPE_COURSE_HEADER, VIEW_TYPE_HOT_HEADER -> bindText(holder, item.data as String)
        }
    }

    fun bindCourse(holder: BaseViewHolder, bean: HomePageCourseInfoBean) {
        // Follows the row's position: the course rows before it give 0, 1, 2, and so on.
        alternateIndex = data.take(holder.layoutPosition).count { it.viewType == VIEW_TYPE_COURSE_ITEM }
        // Rows [hot header, course, course, course] are an example: the row at position 3 counts 2
        // course rows before it. Index 2 is even, so that row gets the wide start margin.
        applyAlternateMargins(holder)
        val coverUrl = bean.coverUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) }
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.iv_extend_course_cover),
            coverUrl,
            placeholder = R.drawable.img_def_song,
            error = R.drawable.img_def_song
        )
        holder.setText(R.id.tv_extend_course_title, bean.nameChn)
        // Both branches set the text because holders are recycled. A null or empty description
        // shows the undefined string instead.
        if (bean.buttonDesc.isNullOrEmpty()) {
            holder.setText(R.id.tv_extend_course_desc, UtilResource.getString(R.string.undefined))
        } else {
            holder.setText(R.id.tv_extend_course_desc, bean.buttonDesc)
        }
        val tvLabel = holder.getView<TextView>(R.id.tv_extend_course_label)
        // A blank label hides the view, including one that is only whitespace, while the
        // description check above catches only null or empty. Visibility is set in both branches
        // so a recycled view never keeps an old state.
        if (bean.label.isNullOrBlank()) {
            tvLabel.visibility = View.GONE
        } else {
            tvLabel.setText(bean.label)
            tvLabel.visibility = View.VISIBLE
        }
    }

    fun bindDictation(holder: BaseViewHolder, entity: DictationConfigsVo) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin is 0 only for the row at topItemPosition whose previous row is an
        // accompany row, for example topItemPosition 3 with data[2] of type VIEW_TYPE_ACCOMPANY.
        // Every other dictation row is reset to margin_14.
        if (holder.layoutPosition == topItemPosition && isAccompanyAt(holder.layoutPosition - 1)) {
            layoutParams.topMargin = 0
        } else {
            layoutParams.topMargin = UtilResource.getDimensionPixelSize(R.dimen.margin_14)
        }
        val coverUrl = entity.coverUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) }
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.iv_extend_course_cover),
            coverUrl,
            placeholder = R.drawable.img_def_song,
            error = R.drawable.img_def_song
        )
        holder.setText(R.id.tv_extend_course_title, entity.title)
        if (entity.subTitle.isNullOrEmpty()) {
            holder.setText(R.id.tv_extend_course_desc, UtilResource.getString(R.string.undefined))
        } else {
            holder.setText(R.id.tv_extend_course_desc, entity.subTitle)
        }
        val labelView = holder.getView<TextView>(R.id.tv_extend_course_label)
        if (entity.label.isNullOrBlank()) {
            labelView.visibility = View.GONE
        } else {
            labelView.setText(entity.label)
            labelView.visibility = View.VISIBLE
        }
    }

    /**
     * The range check makes -1 (above the first row) and positions past the end return false
     * instead of throwing.
     */
    fun isAccompanyAt(position: Int): Boolean {
        return position in 0 until data.size &&
                data.get(position).viewType == VIEW_TYPE_ACCOMPANY
    }

    /**
     * Layout position of the dictation row that may lose its top margin. While it stays -1, no
     * bound row matches, so all dictation rows keep margin_14.
     */
    var topItemPosition = -1

    fun bindAccompany(holder: BaseViewHolder, bean: AccompanyAudioBean) {
        val coverUrl = bean.coverUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) }
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.img_cover),
            coverUrl,
            placeholder = R.drawable.img_def_song,
            error = R.drawable.img_def_song
        )
        // Only the cover comes from the bean; the text is always the same string resource.
        holder.setText(R.id.tv_text, R.string.cantOnScrollUserCouldUpMore)
    }

    fun bindText(holder: BaseViewHolder, title: String) {
        holder.setText(R.id.tv_title, title)
    }

    /**
     * Reads alternateIndex, so bindCourse must set it first. Even indexes get margin_16 at the
     * start and margin_6 at the end, and odd ones get the mirror image. At the initial -1, -1 % 2
     * is -1 in Kotlin, so the odd layout would apply.
     */
    fun applyAlternateMargins(holder: BaseViewHolder) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        val halfMargin = UtilResource.getDimensionPixelSize(R.dimen.margin_6)
        if (alternateIndex % 2 == 0) {
            layoutParams.marginStart = UtilResource.getDimensionPixelSize(R.dimen.margin_16)
            layoutParams.marginEnd = halfMargin
        } else {
            layoutParams.marginStart = halfMargin
            layoutParams.marginEnd = UtilResource.getDimensionPixelSize(R.dimen.margin_16)
        }
    }
}
