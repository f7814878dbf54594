/*
 * Keeps the paging state for a course list and turns each lesson-list response into a flat list of
 * typed MultiItemEntity rows. getCourseList, loadMore, getCanJumpLessonList and updateCourseStatus
 * fetch pages through NetworkApi with RxJava. Each of them updates pageIndex and
 * lastStudyLessonPage, then hands the data to a caller callback, which is expected to pass it to
 * buildItems or buildLessonItems. Those builders keep numbering lessons with the shared
 * courseIndex counter and record the last studied lesson. resetPaging must run before reloading
 * from page one so the counters restart, and onCleared disposes every tracked subscription.
 */
package com.ximalaya.qiqi.android.container.mycourse

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.CardBean
import com.ximalaya.qiqi.android.model.info.JumpBean
import com.ximalaya.qiqi.android.model.info.LessonBean
import com.ximalaya.qiqi.android.model.info.LessonResponseData
import com.ximalaya.qiqi.android.model.info.LevelBean
import com.ximalaya.qiqi.android.model.info.MultiItemEntity
import com.ximalaya.qiqi.android.model.info.MyCourse
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.network.NetworkApi
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class MyCourseViewModel : ViewModel() {
    /**
     * Collects the subscription of every request except reportMedalStatus, so disposing it in
     * onCleared stops later callbacks.
     */
    private val compositeDisposable = CompositeDisposable()

    var courseType: String = ""
    var canJump: Boolean = false

    var lastLearnLesson: LessonBean? = null // 正在上的课：上次学到的课程

    /**
     * Copied from each response's lastStudyLessonPage; a value above zero makes
     * getCanJumpLessonList fetch every page up to it in one request.
     */
    private var lastStudyLessonPage: Int = 0 // 上次学到的课程所在的页码

    var currentLesson: LessonBean? = null // 当前学了一半的课程

    var lessonPosition: Int = 0 // 点进去前的位置
        private set

    var lastStudyLessonRef: String? = null

    var jumpBean: JumpBean? = null
        private set

    var currentLevel: LevelBean? = null

    var hasMore = false // 是否还有更多数据

    private var pageIndex = 1 // 即将请求的页码

    /**
     * Set by buildLessonItems to the 1-based position of the matching lesson within its page's
     * lessonList; only resetPaging puts it back to -1.
     */
    private var lastStudyIndex = -1 // 上次在学课程的index 为-1 表示未找到 大于等于 10 时展示跳转卡片

    /**
     * Keeps counting across pages, so lessons are numbered consecutively over the whole list;
     * updateCourseStatus later turns this number back into a page.
     */
    private var courseIndex =
        1 // 即将要添加的lesson index

    private var levelList: MutableList<LevelBean> = mutableListOf()

    var medalList = MutableLiveData<ArrayList<MedalInfo>>()
        private set

    /**
     * buildLessonItems calls this while handling the second lesson of page 1, so lastStudyIndex
     * only reflects lessons 0 and 1 of that page. For example, after resetPaging with the last
     * studied lesson at index 15, it is still -1 and the card shows; with a match at index 0 it is
     * 1 and the card is hidden.
     */
    private fun shouldShowJumpCard(data: LessonResponseData): Boolean {
        if (!lastStudyLessonRef.isNullOrEmpty()) return false
        if (data.lastStudyLessonPage == 0) return false
        if (lastStudyIndex == -1) return true
        return lastStudyIndex >= 10
    }

    /**
     * Also stores the created JumpBean in jumpBean so callers can reach the card after building.
     */
    fun createJumpItem(showJumpCard: Boolean): MultiItemEntity {
        return MultiItemEntity(
            JumpBean(showJumpCard).also { jumpBean = it }, TYPE_JUMP
        )
    }

    fun createEmptyCourseItem(): MultiItemEntity {
        return MultiItemEntity(MyCourse(), TYPE_BANNER)
    }

    /**
     * 所有可以被解析的item
     * 这里主要是StartCard级和LessonBean
     * LessonBean 本身有三种type 详情见LessonBean
     * */
    fun buildItems(responseData: LessonResponseData): MutableList<MultiItemEntity> {
        val items: MutableList<MultiItemEntity> = ArrayList()
        val startCardList = buildStartCardItems(responseData)
        items.addAll(0, startCardList)
        // 开卡级Items 放在首位
        items.addAll(buildLessonItems(responseData))
        // 课程级Items 放在开卡级Items后面
        if (responseData.pageNum == 1 && courseType != COURSE_TYPE_SELF) {
            items.add(
                0, createEmptyCourseItem()
            )
        }
        return items
    }


    // 跳转时一次请求上次学到的页之前的所有课程
    fun getCanJumpLessonList(onError: () -> Unit, onSuccess: (LessonResponseData) -> Unit) {
        // With lastStudyLessonPage = 3 this requests page 1 with size 60, covering lessons 1 to
        // 60, and then sets pageIndex to 4. A later loadMore with size 20 therefore continues at
        // lessons 61 to 80.
        val isJump = lastStudyLessonPage > 0
        // 如果处于跳转 从第一页开始请求
        val startPageIndex = if (isJump) 1 else pageIndex
        val pageSize =
            if (isJump) PAGE_SIZE * lastStudyLessonPage else PAGE_SIZE  // 一次请求的课程数

        NetworkApi.fetchLessonList(courseType, lastStudyLessonRef, startPageIndex, pageSize)
            .attemptGetResponseBody()
            .timeout(15, TimeUnit.SECONDS)
            .composeForApi()
            .doOnNext {
                UtilLog.d(TAG, "请求下一页成功 ${it.data}")
                val data = it.data
                if (data != null) {
                    // The list restarts from the first lesson, so numbering must restart too or
                    // courseIndex would keep growing past the earlier pages.
                    if (isJump) courseIndex = 1 // 重置课程序号
                    // 下次从返回页的下一页开始请求
                    pageIndex = (if (lastStudyLessonPage > 0) lastStudyLessonPage else pageIndex) + 1
                    onSuccess(data)
                } else onError()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe({}, {
                UtilLog.d(TAG, "请求下一页失败")
                onError()
            })
    }


    fun getCourseList(
        timeOut: Long = 20L,
        onError: (Throwable?) -> Unit = {},
        onSuccess: (LessonResponseData) -> Unit = {},
    ) {
        // Uses the current pageIndex, so after resetPaging this loads page 1.
        NetworkApi.fetchLessonList(courseType, lastStudyLessonRef, pageIndex, PAGE_SIZE)
            .attemptGetResponseBody()
            .timeout(timeOut, TimeUnit.SECONDS)
            .composeForApi()
            .doOnNext {
                val data = it.data
                // Counts as a failure only when both lessons and start cards are null or empty; in
                // that case pageIndex is not advanced, so a retry asks for the same page.
                if (data?.lessonList.isNullOrEmpty() && data?.startCardDtos.isNullOrEmpty()) {
                    UtilLog.d(TAG, "请求失败 $it")
                    onError(null)
                    return@doOnNext
                }
                data?.let { lessonData ->
                    UtilLog.d(TAG, "请求成功 $lessonData")
                    pageIndex++
                    lastStudyLessonPage = lessonData.lastStudyLessonPage
                    onSuccess(lessonData)
                }
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe({}, {
                UtilLog.d(TAG, "请求异常 $it")
                onError(it)
            })
    }

    /**
     * Returns the same internal list instance each time, cleared first, so a null or empty input
     * gives an empty list. An entry is marked selected when it equals currentLevel's originLevel.
     * The leading history-best entry has a null value and is selected when there is no current
     * level.
     */
    fun buildLevelList(originLevelList: List<String>?): MutableList<LevelBean> {
        UtilLog.d(TAG, "originLevelList:$originLevelList")
        this.levelList.clear()
        if (!originLevelList.isNullOrEmpty() && originLevelList.size > 0) {
            this.levelList.addAll(originLevelList.map {
                LevelBean(
                    it, it, currentLevel?.originLevel == it
                )
            })
            // 历史最高分
            levelList.add(
                0, LevelBean(
                    UtilResource.getString(R.string.history_best_record),
                    null,
                    currentLevel?.originLevel.isNullOrEmpty()
                )
            )
        }
        return this.levelList
    }

    fun buildLessonItems(data: LessonResponseData?): List<MultiItemEntity> {
        val items: MutableList<MultiItemEntity> = ArrayList()
        // For each lesson this marks the last studied one, stamps pageNum and the running
        // courseIndex, and adds level colours for the all-in type. It inserts the jump item before
        // the second lesson of page 1, then maps cardType "3" to a class row, "5" to a start card
        // and anything else to a lesson row.
        data?.lessonList?.forEachIndexed { index, bean: LessonBean ->
            if (isLastStudyLesson(data, bean)) {
                bean.lastLearnLesson = true
                lastLearnLesson = bean
                // Stored 1-based, so a match at index 0 gives 1; this keeps -1 free to mean not
                // found.
                lastStudyIndex = index + 1
            }
            bean.pageNum = data.pageNum
            // courseIndex 直接叠加就ok了
            val itemIndex = courseIndex++
            bean.courseIndex = itemIndex
            if (courseType == COURSE_TYPE_ALL_IN) bean.levelDetailInfo =
                data.levelColourMap?.get(bean.level)
            if (index == 1 && data.pageNum == 1) {
                // 只在第一页的第二个课程前插入跳转卡片
                items.add(
                    createJumpItem(shouldShowJumpCard(data))
                )
            }
            when (bean.cardType) {
                "3" -> items.add(
                    MultiItemEntity(bean, TYPE_CLASS)
                )

                "5" -> {
                    items.add(
                        MultiItemEntity(
                            bean.toCardBean(), TYPE_START
                        )
                    )
                }

                else -> items.add(
                    MultiItemEntity(bean, TYPE_LESSON)
                )
            }
        }
        return items
    }

    /**
     * Null or empty data is ignored, so observers keep the previous medal list.
     */
    fun updateMedalList(data: ArrayList<MedalInfo>?) {
        if (!data.isNullOrEmpty()) {
            medalList.value = data
        }
    }

    private fun buildStartCardItems(responseData: LessonResponseData): List<MultiItemEntity> {
        val items: MutableList<MultiItemEntity> = ArrayList()
        responseData.startCardDtos.let {
            it?.forEach { startCardBean ->
                items.add(MultiItemEntity(startCardBean, TYPE_START))
            }
        }
        return items
    }

    /**
     * The lesson check is a substring test: the lesson matches when lastStudyLessonRef contains
     * its lessonId and the camp refs are equal.
     */
    fun isLastStudyLesson(data: LessonResponseData, item: LessonBean): Boolean {
        return data.lastStudyCampRef == item.campRef && !data.lastStudyLessonRef.isNullOrEmpty() && data.lastStudyLessonRef!!.contains(
            item.lessonId
        )
    }

    /**
     * scheduleDate fills both date arguments; two string arguments are empty and one numeric
     * argument is 0.
     */
    private fun LessonBean.toCardBean(): CardBean = this.let {
        CardBean(
            campRef,
            "",
            "",
            coverUrl,
            days,
            addTeacher,
            addTeacherURL,
            level,
            scheduleDate,
            scheduleDate,
            abbreviate,
            semesterRef,
            0,
            startCardStar
        )
    }

    // 上拉加载更多
    fun loadMore(
        onError: () -> Unit,
        onSuccess: (LessonResponseData) -> Unit,
    ) {
        // Unlike getCourseList, any non-null response counts as success here, even with empty
        // lists, and pageIndex still advances.
        NetworkApi.fetchLessonList(courseType, lastStudyLessonRef, pageIndex, PAGE_SIZE)
            .attemptGetResponseBody()
            .timeout(15, TimeUnit.SECONDS)
            .composeForApi()
            .doOnNext {
                val data = it.data
                if (data != null) {
                    UtilLog.d(TAG, "请求下一页成功 $data")

                    lastStudyLessonPage = data.lastStudyLessonPage
                    pageIndex += 1
                    onSuccess(data)
                } else onError()
            }
            .doOnSubscribe { it.addTo(compositeDisposable) }
            .subscribe({}, {
                UtilLog.d(TAG, "请求下一页失败")
                onError()
            })
    }

    // 徽章墙
    fun queryMedalGetList() {
        // No timeout is applied here; failures are only logged and no callback is made.
        NetworkApi.fetchMedals().attemptGetResponseBody().composeForApi().doOnNext {
            UtilLog.d("MedalViewModel", "-----queryMedalGetList $it")

            if (it.data != null) {
                updateMedalList(it.data)
            } else {
                UtilLog.d("MedalViewModel", "-----queryMedalGetList empty")
            }
        }.doOnError {
            UtilLog.e("MedalViewModel", it)
        }.doOnSubscribe { it.addTo(compositeDisposable) }.subscribe({}, {})
    }

    /**
     * A missing badgeId is sent as an empty string, so the id list keeps one entry per medal and
     * the same order.
     */
    fun reportMedalStatus(dataList: ArrayList<MedalInfo>) {
        val ids = mutableListOf<String>()
        for (item in dataList) {
            ids.add(item.badgeId.orEmpty())
        }
        NetworkApi.submitBadgeIds(ids).attemptGetResponseBody().composeForApi {}.subscribe()
    }

    /**
     * Resets only the counters tied to numbering and the last studied lesson; lastStudyLessonPage,
     * hasMore and levelList keep their values.
     */
    fun resetPaging() {
        pageIndex = 1
        lastStudyIndex = -1
        courseIndex = 1
        lastLearnLesson = null
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    // 设置用户学到一半的lesson 以及它的位置
    fun setCurrentLessonAndPosition(bean: LessonBean, position: Int) {
        currentLesson = bean
        lessonPosition = position
    }

    fun updateCourseStatus(
        onError: () -> Unit = {},
        onSuccess: (LessonResponseData) -> Unit,
    ) {
        // 先取到最后刷新的item对应的index
        val lesson = currentLesson ?: return
        val lastUpdateIndex = lesson.courseIndex ?: 1
        // 根据课程序号算出它所在的页
        val curPage = ceil((lastUpdateIndex * 1f) / PAGE_SIZE).toInt()
        NetworkApi.fetchLessonList(
            courseType, lastStudyLessonRef, curPage, PAGE_SIZE
        ).attemptGetResponseBody().timeout(15, TimeUnit.SECONDS).composeForApi().doOnNext {
            val data = it?.data
            // When data is null, neither onSuccess nor onError is called.
            if (data != null) {
                UtilLog.d(TAG, "刷新指定页成功 $lessonPosition")
                lastStudyLessonPage = data.lastStudyLessonPage
                onSuccess(data)
            }
        }.doOnSubscribe { it.addTo(compositeDisposable) }.subscribe({}, {
            UtilLog.d(TAG, "刷新指定页失败")
            onError()
        })
    }

    companion object {
        private const val TAG = "MyCourseViewModel"
        /**
         * Shared by every request and by the page calculation in updateCourseStatus, so changing
         * it changes how courseIndex maps to pages.
         */
        private const val PAGE_SIZE = 20

        /**
         * "1" turns on per-level colour info in buildLessonItems; "2" suppresses the page-1 banner
         * in buildItems.
         */
        private const val COURSE_TYPE_ALL_IN = "1"
        private const val COURSE_TYPE_SELF = "2"

        // 列表item类型
        private const val TYPE_BANNER = 1
        private const val TYPE_LESSON = 2
        private const val TYPE_JUMP = 3
        private const val TYPE_START = 4
        private const val TYPE_CLASS = 5
    }
}
