/*
 * Shows one reading package from the parent RecommendCItem in the two-card layout, filling only
 * the package header. convert finds the header and operation-date containers in the holder's
 * itemView and sets the package name and cover through helpers. It attaches one listener, created
 * once from the constructor context, to both containers. The adapter reports one item of view type
 * 12, read from recommendItem.readingPackages. Unlike the other two adapters, its
 * onCreateViewHolder passes the parent with attachToRoot false.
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
import app.ui.binding.CardPairBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem

/**
 * 套餐列表适配器，用于显示套餐简略信息
 */
class ReadingPackageSimpleAdapter(
    context: Context,
    val recommendItem : RecommendCItem
) : DelegateAdapter<ReadingComponentBean, BaseViewHolder>(), LearningCard {
    // ViewBinding
    val binding = CardPairBinding.inflate(LayoutInflater.from(context))

    // 统一的点击事件处理
    val clickListener = createClickListener(context)

    override fun getLayoutId(): Int = R.layout.item_card_list_2

    override fun convert(holder: BaseViewHolder, item: ReadingComponentBean) {

        // 获取卡片容器引用
        val packageHeaderContainer = holder.itemView.findViewById<ViewGroup>(R.id.package_header_container)
        // The date container receives only the click listener, and no date text is set in this
        // adapter.
        val operationDateContainer = holder.itemView.findViewById<ViewGroup>(R.id.operation_date_container)

        // 套餐名称
        val packageNameView = packageHeaderContainer.findViewById<TextView>(R.id.txt_package_name)
        // 设置套餐名称
        setPackageName(packageNameView, item)


        // 套餐封面布局
        val coverView = packageHeaderContainer.findViewById<ImageView>(R.id.img_cover)
        // Looked up under the header container, so only the header's first_layout can match.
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
        val packages = recommendItem.readingPackages
        // Throws NullPointerException if readingPackages is null, and IndexOutOfBoundsException if
        // the list is empty.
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
        // Inflates a fresh view for each holder, using group for layout params.
        return BaseViewHolder(CardPairBinding.inflate(LayoutInflater.from(group.context), group, false).root)
    }

    /**
     * Both holder and data are nullable in this override, and the body does nothing because
     * convert fills the views.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder?,
        position: Int,
        data: ReadingComponentBean?
    ) {
    }

}
