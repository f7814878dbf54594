/*
 * Success callback for loading more lessons: builds extra list items from the response through the
 * fragment's view model, then appends both.
 */
package com.ximalaya.qiqi.android.container.mycourse

import com.ximalaya.qiqi.android.model.info.LessonResponseData

class AppendLessonsOnSuccess(private val fragment: MyCourseFragment) : Function1<LessonResponseData, Unit> {
    override fun invoke(it: LessonResponseData) {
        fragment.appendLessons(it, fragment.viewModel.buildMoreLessonItems(it))
    }
}
