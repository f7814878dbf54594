package com.ximalaya.qiqi.android.container.navigation.dashboard.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.ximalaya.qiqi.android.tool.ClosePageListener

/**
 * Same course page as CourseActivity, plus the ClosePageListener contract. It attaches the tracker
 * with 4 after the parent's setup and detaches it in onDestroy.
 */
class RedemptionCourseActivity : CourseActivity(), ClosePageListener {

    /**
     * Starts as null; nothing in this class assigns it.
     */
    override var closeListener: Observer<Int>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachTracker(this, 4)
    }

    override fun onDestroy() {
        super.onDestroy()
        detachTracker(this)
    }

    companion object {

        /**
         * Mirrors CourseActivity.start with the same extras keys, but it launches this subclass.
         */
        fun start(context: Context?, url: String, title: String?) {
            if (context == null) {
                return
            }
            Intent(context, RedemptionCourseActivity::class.java).apply {
                putExtra("TITLE", title)
                putExtra("URL", url)
                context.startActivity(this)
            }
        }
    }
}
