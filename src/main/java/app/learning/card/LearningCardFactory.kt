/*
 * Chooses which LearningCard implementation to build from a UserStatus. It passes the context and
 * the shared RecommendCItem to the chosen adapter.
 */
package app.learning.card

import android.content.Context
import android.util.Log
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import app.reading.adapter.ReadingPackageCardAdapter
import app.reading.adapter.ReadingPackageCompactAdapter
import app.reading.adapter.ReadingPackageSimpleAdapter

class LearningCardFactory(
    private val userStatus: UserStatus,
    private val recommendCItem: RecommendCItem
) {

    fun createLearningCard(context: Context): LearningCard {
        val learningCard = createAdapter(context, userStatus)
        Log.d("yued" , "createLearningCard: ${learningCard}")
        return learningCard
    }

    /**
     * Branches are checked in order. With the all-true UserStatus defaults, the after-course card
     * wins. The before-course card needs isAfterCourse to be false. Any status without equity gets
     * the compact card. This method reads its userStatus parameter, which shadows the constructor
     * field.
     */
    fun createAdapter(context: Context, userStatus: UserStatus): LearningCard {
        return with(userStatus) {
            if(hasEquity && isAfterCourse) {
                UtilLog.d("LearningCardAdapterFactory", "创建 开课后卡片")
                ReadingPackageSimpleAdapter(context, recommendCItem)
            } else if (hasEquity && isBeforeCourse) {
                UtilLog.d("LearningCardAdapterFactory", "创建 开课前卡片")
                ReadingPackageCardAdapter(context, recommendCItem)
            } else {
                UtilLog.d("LearningCardAdapterFactory", "创建 未购课卡片")
                ReadingPackageCompactAdapter(context, recommendCItem)
            }
        }
    }
}
