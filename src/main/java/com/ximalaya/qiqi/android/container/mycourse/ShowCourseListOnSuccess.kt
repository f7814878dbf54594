/*
 * Success callback that shows the course list built from the response by the fragment's view
 * model.
 */
package com.ximalaya.qiqi.android.container.mycourse

import com.ximalaya.qiqi.android.model.info.LessonResponseData

class ShowCourseListOnSuccess(private val fragment: MyCourseFragment) : Function1<LessonResponseData, Unit> {
    override fun invoke(it: LessonResponseData) {
        fragment.showCourseList(it, fragment.viewModel.buildLessonItems(it))
    }
}
