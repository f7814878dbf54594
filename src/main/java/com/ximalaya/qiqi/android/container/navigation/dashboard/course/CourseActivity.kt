/*
 * Hosts a single web course page. The companion start method puts a title and a URL into the
 * launching intent. onCreate locks orientation, inflates the layout, sizes the content area and
 * then calls startCourse. startCourse adds a CourseWebFragment built from those extras into the
 * course container unless one is already there. Back presses go first to that fragment when it
 * implements BackPressHandler, and fall through to the default handling only when it declines.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.course

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BackPressHandler
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

open class CourseActivity : BaseActivity() {

    companion object {

        /**
         * A null context makes this a silent no-op. The keys "TITLE" and "URL" must match the ones
         * startCourse and showCourseFragment read back.
         */
        fun start(context: Context?, url: String, title: String?) {
            if (context == null) {
                return
            }
            Intent(context, CourseActivity::class.java).apply {
                putExtra("TITLE", title)
                putExtra("URL", url)
                context.startActivity(this)
            }
        }
    }

    fun showCourseFragment(url: String) {

        val courseWebFragment =
            CourseWebFragment.newInstance(url, intent.getStringExtra("TITLE"))

        UtilActivity.addFragment(
            supportFragmentManager,
            courseWebFragment,
            R.id.student_home_course_fl,
            false
        )
    }

    fun startCourse() {

        // When the activity is recreated, the fragment manager restores the earlier fragment into
        // this container, so returning here avoids stacking a second copy.
        val oldFragment = supportFragmentManager.findFragmentById(R.id.student_home_course_fl)
        if (oldFragment != null) {
            return
        }

        val url = intent.getStringExtra("URL")
        // A null, empty or whitespace-only URL closes the activity instead of showing an empty
        // page.
        if (url.isNullOrBlank()) {
            UtilLog.w("CourseActivity", "-----finish CourseActivity because url is empty")
            finish()
            return
        }

        showCourseFragment(url)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.student_home_course_fl)
        UtilLog.d("CourseActivity", "-----onBackPressed ${fragment is BackPressHandler}")
        // A true result means the fragment consumed the press, so the activity stays open.
        if (fragment != null && fragment is BackPressHandler && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 开始锁定屏幕方向
        WindowStyleHelper.lockOrientationAdaptive(this)
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_course, true)
        // Runs after setupLayout because the views with these ids exist only once the layout is
        // set.
        WindowStyleHelper.applyContentWidth(this, R.id.container, R.id.student_home_course_fl)
        startCourse()
    }
}
