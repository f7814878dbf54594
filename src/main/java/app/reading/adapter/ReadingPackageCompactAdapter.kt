/*
 * Shows one reading package from the parent RecommendCItem as a compact card with only a package
 * header and an operation-date row. convert finds both containers in the holder's itemView and
 * fills the package name and cover through helpers. It then attaches one listener, created once
 * from the constructor context, to the header and to the date row. No lesson section or date text
 * is set here. The adapter reports one item of view type 12, read from
 * recommendItem.readingPackages.
 */
package app.reading.adapter

import adapter.DelegateAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.learning.card.LearningCard
import app.ui.binding.CardBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem

class ReadingPackageCompactAdapter(
    context: Context,
    // 父组件数据，用于获取recommend相关数据
    val recommendItem : RecommendCItem
): DelegateAdapter<ReadingComponentBean, BaseViewHolder>(), LearningCard {

    // ViewBinding
    val binding = CardBinding.inflate(LayoutInflater.from(context))

    // 统一的点击事件处理
    val clickListener = createClickListener(context)

    override fun getLayoutId(): Int = R.layout.item_card

    override fun convert(holder: BaseViewHolder, item: ReadingComponentBean) {
        // 获取卡片容器引用
        val packageHeaderContainer = holder.itemView.findViewById<ViewGroup>(R.id.package_header_container)
        // The date container is looked up only so it can receive the click listener.
        val operationDateContainer = holder.itemView.findViewById<ViewGroup>(R.id.operation_date_container)

        // 套餐名称
        val packageNameView = packageHeaderContainer.findViewById<TextView>(R.id.txt_package_name)
        // 设置套餐名称
        setPackageName(packageNameView, item)

        // 套餐封面布局
        val coverView = packageHeaderContainer.findViewById<ImageView>(R.id.img_cover)
        // The cover views are searched inside the header container, so views with the same id
        // elsewhere in the card cannot match.
        val firstLayout = packageHeaderContainer.findViewById<CardView>(R.id.first_layout)
        // 加载套餐封面
        loadPackageCover(firstLayout, coverView, item)

        // 全部入口
        val packageLink = packageHeaderContainer.findViewById<TextView>(R.id.tv_xkt_your_all_link)

        // 绑定点击事件
        bindClickListener(packageHeaderContainer, clickListener)

        // 操作日期
        bindClickListener(operationDateContainer, clickListener)


    }

    /**
     * Fixed at one, so index 0 is the only position this count exposes.
     */
    override fun getItemCount(): Int = 1

    override fun getItem(position: Int): ReadingComponentBean {
        // The !! throws NullPointerException when readingPackages is null, and index 0 throws
        // IndexOutOfBoundsException when the list is empty.
        val packages = recommendItem.readingPackages
        return packages!![position]
    }

    // 布局类型
    override fun getItemViewType(position: Int): Int {
        return 12
    }

    override fun onCreateViewHolder(
        group: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Inflates a new root for each holder. group supplies the context only.
        return BaseViewHolder(CardBinding.inflate(LayoutInflater.from(group.context)).root)
    }

    /**
     * Empty; this override accepts a null data item, and all binding is done in convert.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        data: ReadingComponentBean?
    ) {
    }


}
