/*
 * Renders one recommendation card row that holds a nested vertical list of reading packages, with
 * the card's look chosen from the user's state. The outer adapter reports a single row and passes
 * the whole readingPackages list to bindViewHolder. There a UserStatus is derived from the entry
 * at the bound position, and LearningCardFactory turns that status plus the recommendation item
 * into a LearningCard. The inner adapter uses that one LearningCard for its item layout and to
 * bind every package, so all rows share the layout picked from that entry.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import adapter.AdapterConfig
import adapter.BaseCardAdapter
import app.learning.card.LearningCard
import app.learning.card.LearningCardFactory
import app.learning.card.UserStatus
import app.ui.binding.RecyclerListBinding

class LearningCardEntranceAdapter(
    private val sourceTag: String?,
    private val item: RecommendCItem,
    private val fragment: Fragment,
    config: AdapterConfig<*>?
) : BaseCardAdapter<List<ReadingComponentBean>, BaseViewHolder>(
    fragment.context,
    item,
    config
) {

    /**
     * Exactly one outer row is exposed; the packages appear as rows of the inner RecyclerView
     * instead.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        // Every position returns the same fixed view type, so the single row is always built by
        // onCreateViewHolder below.
        return 118
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = RecyclerListBinding.inflate(LayoutInflater.from(fragment.context), parent, false)
        return BaseViewHolder(binding.root)
    }

    /**
     * Position is ignored and the whole list is returned; the non-null assertion throws if
     * readingPackages is null, so this adapter is only usable for items that carry it.
     */
    override fun getItem(position: Int): List<ReadingComponentBean> {
        return item.readingPackages!!
    }

    override fun bindViewHolder(holder: BaseViewHolder, position: Int, data: List<ReadingComponentBean>) {
        // 获取适当的学习卡片
        context?.let { ctx ->
            //生成学习卡片
            val rvContent = holder.getView<RecyclerView>(R.id.recyclerView)
            val layoutManager = LinearLayoutManager(ctx)
            rvContent.layoutManager = layoutManager
            // With a single outer row, position is 0, so the user state comes from the first
            // package only; an empty list throws IndexOutOfBoundsException here.
            val readingPackageDTO = data[position]
            //有专属课权益
            val hasEquitySpecialLesson = readingPackageDTO.hasEquity
            //是否是课前桥
            val isBeforeCourse = readingPackageDTO.hasStarted.not()
            //是否添加了家长老师
            val hasAddParent = readingPackageDTO.needAddTeacher.not()
            //是否有家长任务
            val hasSubscribedReport = readingPackageDTO.parentalTaskVO?.hasParentalTask == 1
            //是否是课后桥
            val isAfterCourse = readingPackageDTO.hasStarted
            //课程任务是否已完成
            val isTodayTaskCompleted = readingPackageDTO.learnLessonItemDto?.isFinished ?: false
            // 使用工厂创建LearningCard实例
            val userStatus = UserStatus(hasEquitySpecialLesson, isBeforeCourse, hasAddParent, hasSubscribedReport, isAfterCourse, isTodayTaskCompleted)
            // A new card and inner adapter are built on every bind, replacing whatever adapter the
            // recycled view held.
            val learningCard = LearningCardFactory(userStatus, item).createLearningCard(ctx)
            rvContent.adapter = RecommendReadingPackageComponentItemAdapter(learningCard, sourceTag, fragment, data)
        }
    }

    /**
     * The layout id is read from the LearningCard once, at construction, so a different card needs
     * a new adapter instance, which bindViewHolder creates on each bind.
     */
    class RecommendReadingPackageComponentItemAdapter(
        private val learningCard: LearningCard,
        private val sourceTag: String?,
        private val fragment: Fragment,
        private val dataList: List<ReadingComponentBean>
    ) : BaseQuickAdapter<ReadingComponentBean, BaseViewHolder>(learningCard.getLayoutId(), dataList.toMutableList()) {

        override fun convert(holder: BaseViewHolder, item: ReadingComponentBean) {
            learningCard.convert(holder, item)
        }
    }
}
