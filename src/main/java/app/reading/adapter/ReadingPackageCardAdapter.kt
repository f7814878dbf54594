/*
 * Shows one reading package from the parent RecommendCItem as a card with three sections: a
 * package header, a lesson section and an operation-date row. convert takes each section container
 * from the holder's itemView, finds the child views inside that container, and passes each view
 * with the item to a helper that fills it. One click listener, created from the constructor
 * context, is shared by the header, its all link and the lesson enter button. The adapter reports
 * one item of view type 12, which it reads from recommendItem.readingPackages.
 */
package app.reading.adapter

import adapter.DelegateAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.learning.card.LearningCard
import app.ui.binding.TripleHeaderBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem

/**
 * recommendItem is kept for the adapter's lifetime, and getItem reads the package list from it on
 * every call.
 */
class ReadingPackageCardAdapter(
    context: Context,
    // 父组件数据，用于获取recommend相关数据
    val recommendItem : RecommendCItem
) : DelegateAdapter<ReadingComponentBean, BaseViewHolder>(), LearningCard {


    // ViewBinding
    val binding = TripleHeaderBinding.inflate(LayoutInflater.from(context))

    // 统一的点击事件处理
    val clickListener = createClickListener(context)

    override fun getLayoutId(): Int = R.layout.item_with_divider_list


    /**
     * Every lookup is repeated on each bind because no child views are cached in the holder.
     */
    override fun convert(holder: BaseViewHolder, item: ReadingComponentBean) {

        // 获取卡片容器引用
        val packageHeaderContainer = holder.itemView.findViewById<ViewGroup>(R.id.package_header_container)
        val operationDateContainer = holder.itemView.findViewById<ViewGroup>(R.id.operation_date_container)
        // Child views are found inside their own container because the header and the lesson
        // section both hold a view with id img_cover, and a search from itemView would return only
        // the first match.
        val lessonInfoContainer = holder.itemView.findViewById<ViewGroup>(R.id.lesson_info_container)

        // 套餐名称
        val packageNameView = packageHeaderContainer.findViewById<TextView>(R.id.txt_package_name)
        // 设置套餐名称
        setPackageName(packageNameView, item)

        // 套餐封面布局
        val coverView = packageHeaderContainer.findViewById<ImageView>(R.id.img_cover)
        val firstLayout = packageHeaderContainer.findViewById<CardView>(R.id.first_layout)
        // 加载套餐封面
        loadPackageCover(firstLayout, coverView, item)

        // 课程封面
        val lessonCoverView = lessonInfoContainer.findViewById<ImageView>(R.id.img_cover)
        // 加载课程封面
        loadCover(lessonCoverView, item)

        // 任务类型
        val taskTypeView = lessonInfoContainer.findViewById<TextView>(R.id.tv_task_obj_type)
        // 绑定任务类型
        bindContentType(taskTypeView, item)

        // 课程标题
        val lessonTitleView = lessonInfoContainer.findViewById<TextView>(R.id.tv_lesson_order_or_start)
        // 设置课程标题
        setLessonTitle(lessonTitleView, item)

        // 课程名称
        val lessonNameView = lessonInfoContainer.findViewById<TextView>(R.id.tv_lesson_name)
        // 设置课程名称
        setLessonName(lessonNameView, item)

        // 操作日期
        val dateView = operationDateContainer.findViewById<TextView>(R.id.tv_operation_date)
        // The date row is filled from item.startTime alone, not from the whole item.
        setOperationDate(item.startTime, dateView)


        // 设置点击事件监听器
        // 套餐标题区域点击
        bindClickListener(packageHeaderContainer, clickListener)
        // The all link sits inside the header and gets the same listener, so a tap on either one
        // reaches the same handler.
        val allLink = packageHeaderContainer.findViewById<TextView>(R.id.tv_xkt_your_all_link)
        // 设置全部入口
        bindClickListener(allLink, clickListener)


        // 课程区域是否显示
        lessonInfoContainer.visibility = if (shouldShowCard(item)) {
            // Both branches set visibility on every bind, so a recycled holder that was hidden for
            // an earlier item is shown again when shouldShowCard returns true; GONE also frees the
            // section's space.
            View.VISIBLE
        } else {
            View.GONE
        }

        // The enter button gets its listener even while its container is GONE.
        val enterLinkBtn = lessonInfoContainer.findViewById<TextView>(R.id.tv_book_enter_btn)
        // 绑定点击事件
        bindClickListener(enterLinkBtn, clickListener)


    }

    /**
     * Fixed at one, so index 0 is the only position this count exposes.
     */
    override fun getItemCount(): Int = 1

    override fun getItem(position: Int): ReadingComponentBean {
        val packages = recommendItem.readingPackages
        // The !! throws NullPointerException when readingPackages is null, and indexing throws
        // IndexOutOfBoundsException when the list is empty.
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
        // Inflated with no parent, so layout attributes on the layout's root are not applied at
        // this point.
        return BaseViewHolder(TripleHeaderBinding.inflate(LayoutInflater.from(group.context)).root)
    }

    /**
     * Does nothing, because every view in this card is filled in convert.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        data: ReadingComponentBean
    ) {
    }


}
