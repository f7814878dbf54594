/*
 * Turns one recommendation entry of the kid channel page into at most one card adapter registered
 * on the shared delegateManager. addItemAdapter picks a branch from the numeric item type. Each
 * add method first checks that the entry carries the data its card needs, and returns without
 * adding anything when it does not. Adapters are added in call order, except the learning card for
 * type 12, which is inserted at index 1. Coroutine jobs collected in jobs are handed to the live
 * lesson card, and cancelJobs is what stops and forgets them.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.KidChannelPageInfo
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.track.GeneralTrack
import adapter.DelegateManager
import kotlinx.coroutines.Job

class KidChannelWidgetBuilder(
    val context: Context?,
    val source: String?,
    val fragment: Fragment,
    val delegateManager: DelegateManager<RecyclerView.ViewHolder>,
) {
    /**
     * Overwritten on every addItemAdapter call, so it holds the page info of the most recent
     * entry.
     */
    var pageInfo: KidChannelPageInfo? = null
    /**
     * Handed only to RecommendLiveLessonComponentAdapter, and emptied by cancelJobs.
     */
    val jobs: MutableList<Job> = mutableListOf()

    fun addItemAdapter(
        itemType: Long?,
        kidChannelPageInfo: KidChannelPageInfo,
        recommendCItem: RecommendCItem,
    ) {
        this.pageInfo = kidChannelPageInfo

        UtilLog.d(
            "KidWidgetBuilder",
            "addCommonDelegateAdapter itemType=$itemType,item=$recommendCItem"
        )

        // A null or unlisted type such as 5L matches no branch, so that entry adds no card.
        // Several types share one card; for example, 4L and 9L both build the common course card.
        when (itemType) {
            6L -> {
                addReadingPackageAdapter(kidChannelPageInfo, recommendCItem)
            }

            1L, 2L, 4L, 7L, 9L -> {
                addCourseCommonPackageAdapter(recommendCItem)
            }

            3L, 13L -> {
                addBckPackageAdapter(recommendCItem)
            }

            8L -> {
                addHqgPackageAdapter(kidChannelPageInfo, recommendCItem)
            }

            10L -> {
                addLivePackageAdapter(recommendCItem)
            }

            -1L -> {
                // The placeholder has no data check, so a -1 entry always adds a card.
                addPlaceholderAdapter(recommendCItem)
            }

            11L -> {
                addPhysicalBooksAdapter(recommendCItem)
            }

            12L -> {
                // Skips when readingPackages is null or empty, as the reading package branch does.
                if (recommendCItem.readingPackages.isNullOrEmpty()) return
                val adapter = LearningCardEntranceAdapter(
                    source,
                    recommendCItem,
                    fragment,
                    delegateManager
                )
                // Put the learning card right after the first adapter when one exists
                if (delegateManager.adapterCount() > 0) {
                    delegateManager.insertAdapter(1, adapter)
                } else {
                    delegateManager.addAdapter(adapter)
                }
            }


        }

    }

    fun cancelJobs() {
        if (jobs.isEmpty()) return
        // If a cancel throws, the exception is printed, the remaining jobs stay uncancelled and
        // the list is not cleared, so a later call goes over them again.
        try {
            jobs.forEach {
                it.cancel(null)
            }
            jobs.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addBckPackageAdapter(recommendCItem: RecommendCItem?) {
        if (recommendCItem?.bckPackageList.isNullOrEmpty()) return
        val adapter =
            RecommendBckPackageComponentAdapter(source, recommendCItem, fragment, delegateManager)
        delegateManager.addAdapter(adapter)
    }

    fun addCourseCommonPackageAdapter(recommendCItem: RecommendCItem?) {
        // Unlike the list-based checks, this card needs only qqxBaseInfoVo to be non-null, and it
        // is not given source.
        if (recommendCItem?.qqxBaseInfoVo == null) return
        val adapter =
            RecommendCourseCommonPackageComponentAdapter(recommendCItem, fragment, delegateManager)
        delegateManager.addAdapter(adapter)
    }

    fun addHqgPackageAdapter(
        kidChannelPageInfo: KidChannelPageInfo,
        recommendCItem: RecommendCItem,
    ) {
        if (recommendCItem.hqgPackages.isNullOrEmpty()) return
        val adapter =
            RecommendHqgPackageComponentAdapter(source, recommendCItem, fragment, delegateManager)
        delegateManager.addAdapter(adapter)
    }

    fun addLivePackageAdapter(recommendCItem: RecommendCItem) {
        if (recommendCItem.livePackages.isNullOrEmpty()) return
        val adapter =
            RecommendLiveLessonComponentAdapter(source, recommendCItem, fragment, jobs, delegateManager)
        delegateManager.addAdapter(adapter)
    }

    fun addPhysicalBooksAdapter(recommendCItem: RecommendCItem) {
        if (recommendCItem.physicalBooksEntranceDto == null) return
        val adapter = PhysicalBooksEntranceAdapter(source, recommendCItem, fragment, delegateManager)
        delegateManager.addAdapter(adapter)
        // Tracked once for each added card, and only when the books entrance data is present.
        GeneralTrack.trackClassPlanPageSlip()
    }

    fun addReadingPackageAdapter(
        kidChannelPageInfo: KidChannelPageInfo,
        recommendCItem: RecommendCItem,
    ) {
        if (recommendCItem.readingPackages.isNullOrEmpty()) return
        val adapter =
            RecommendReadingPackageComponentAdapter(
                source,
                recommendCItem,
                fragment,
                delegateManager
            )
        delegateManager.addAdapter(adapter)
    }

    fun addPlaceholderAdapter(recommendCItem: RecommendCItem) {
        val adapter = PlaceholderAdapter(recommendCItem, fragment, delegateManager)
        delegateManager.addAdapter(adapter)
    }


}
