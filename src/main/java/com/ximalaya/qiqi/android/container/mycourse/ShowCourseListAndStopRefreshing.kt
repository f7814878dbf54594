/*
 * Success callback for a refresh: shows the course list built from the response, then stops the
 * refresh indicator.
 */
package com.ximalaya.qiqi.android.container.mycourse

import com.ximalaya.qiqi.android.model.info.LessonResponseData

class ShowCourseListAndStopRefreshing(private val fragment: MyCourseFragment) : Function1<LessonResponseData, Unit> {
    override fun invoke(it: LessonResponseData) {
        fragment.showCourseList(it, fragment.viewModel.buildLessonItems(it))
        fragment.stopRefreshing()
    }
}
