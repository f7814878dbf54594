/*
 * A card adapter that shows one row holding a nested vertical RecyclerView, whose list is the
 * single course info taken from the recommendation item. Each bind of that row creates a fresh
 * inner adapter and stores it in itemAdapter. The inner adapter sizes the cover card by device
 * type, picks a fallback title from itemType, and wires three buttons to one jump that sends
 * logged-out users to login first.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerListBinding
import account2.AccountManager
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.info.CourseCommonComponentInfo
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.network.SchemaController
import adapter.AdapterConfig
import adapter.BaseCardAdapter

class RecommendCourseCommonPackageComponentAdapter(
    private val recommendCItem: RecommendCItem,
    private val fragment: Fragment,
    config: AdapterConfig<*>
) : BaseCardAdapter<MutableList<CourseCommonComponentInfo>, BaseViewHolder>(
    fragment.context,
    recommendCItem,
    config = config
) {

    /**
     * Reassigned on every bind of the outer row; being lateinit, reading it before the first bind
     * throws.
     */
    private lateinit var itemAdapter: RecommendCourseCommonPackageComponentItemAdapter

    override fun getItemCount(): Int {
        // The card always renders as exactly one row; the real items live in the inner list.
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        // Every position returns the same type, so the single row always uses the holder built in
        // onCreateViewHolder.
        return 117
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The inflated root must contain R.id.recyclerView, which onBindViewHolder looks up.
        val binding = RecyclerListBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseViewHolder(binding.root)
    }

    override fun getItemsAt(position: Int): MutableList<CourseCommonComponentInfo>? {
        // Wraps qqxBaseInfoVo in a one-element list; the !! means a null value throws
        // NullPointerException here.
        return mutableListOf(recommendCItem.qqxBaseInfoVo!!)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        data: MutableList<CourseCommonComponentInfo>
    ) {
        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
        // A new layout manager and a new inner adapter are set on each bind, replacing any earlier
        // ones.
        recyclerView.layoutManager = LinearLayoutManager(context)
        itemAdapter = RecommendCourseCommonPackageComponentItemAdapter(
            recommendCItem,
            fragment,
            data
        )
        recyclerView.adapter = itemAdapter
        UtilLog.d(
            "RecommendCourseVoucherPackageComponentAdapter",
            "----onBindViewHolder: ${data.size}"
        )
    }

    /**
     * 当前adapter内部包含的item adapter:面板item
     */
    inner class RecommendCourseCommonPackageComponentItemAdapter(
        private val recommendCItem: RecommendCItem,
        private val fragment: Fragment,
        private val dataList: MutableList<CourseCommonComponentInfo>
    ) : BaseQuickAdapter<CourseCommonComponentInfo, BaseViewHolder>(
        R.layout.item_recommend_course_common_package_component,
        dataList
    ) {

        override fun convert(holder: BaseViewHolder, item: CourseCommonComponentInfo) {

            val item_layout_200 = holder.getView<ViewGroup>(R.id.item_layout_200)
            val layoutParams = item_layout_200.layoutParams as ConstraintLayout.LayoutParams
            var imgUrl = item.coverImage
            UtilLog.d(
                "RecommendCourseVoucherPackageComponentAdapter",
                "----convert: itemType=${recommendCItem.itemType},coverImage=${item.coverImage},title=${recommendCItem.title}"
            )
            // itemType 1 or 2 sets isQuKuai, and 4 also counts toward isZhenTi; for example
            // itemType 4 gives isQuKuai false and isZhenTi true, so the first fallback title is
            // used.
            val isQuKuai =
                recommendCItem.itemType != null && (recommendCItem.itemType == 1L || recommendCItem.itemType == 2L)
            val isZhenTi =
                isQuKuai || recommendCItem.itemType != null && recommendCItem.itemType == 4L
            // This fallback is shown only when recommendCItem.title is null; itemType 7 and 9 map
            // to their own titles, and any other value, including null, gives an empty string.
            val title = if (isZhenTi) "牛津树英语启蒙"
            else if (recommendCItem.itemType != null && recommendCItem.itemType == 7L) "四五快读"
            else if (recommendCItem.itemType != null && recommendCItem.itemType == 9L) "马丁美术" else ""
            // Tablets get the wider 568:206 ratio and the landscape cover, while phones keep
            // coverImage with 311:150.
            if (UtilDevice.isTablet(context)) {
                layoutParams.dimensionRatio = "568:206"
                imgUrl = item.landCoverImage
            } else {
                layoutParams.dimensionRatio = "311:150"
            }
            // Setting the params back on the view applies the changed dimensionRatio.
            item_layout_200.layoutParams = layoutParams
            //  标题
            holder.setText(R.id.text_name, recommendCItem.title ?: title)
            // When the chosen URL is null no load is started, so the image view keeps its current
            // drawable.
            if (imgUrl != null) {
                UtilImageCoil.load(
                    holder.getView<ImageView>(R.id.img_bg),
                    imgUrl,
                    placeholder = R.drawable.bg_placeholder,
                    error = R.drawable.bg_placeholder
                )
            }
            // All three buttons open the same courseJumpUrl through openCourseUrl.
            holder.getView<View>(R.id.btn_custom_course)
                .setOnClickListener { openCourseUrl(item.courseJumpUrl) }
            holder.getView<View>(R.id.btn_course_details)
                .setOnClickListener { openCourseUrl(item.courseJumpUrl) }
            holder.getView<View>(R.id.btn_get_course).setOnClickListener {
                openCourseUrl(item.courseJumpUrl)
            }

        }

        /**
         * 未登录时跳转登录，否则打开课程链接
         */
        private fun openCourseUrl(url: String?) {
            // Login state is checked at click time, not at bind time.
            if (!AccountManager.getInstance().isLoggedIn()) {
                Navigator.toLoginActivity()
            } else {
                // A null URL is passed to openSchema as an empty string.
                SchemaController.openSchema(fragment.activity, url ?: "")
            }
        }
    }


    companion object
}
