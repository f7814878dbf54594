/*
 * Opens a full course list by hosting one fragment: start packs course type, title and an optional
 * source into an intent, and onCreate sets the single-fragment layout, then passes those extras to
 * the fragment. A fragment already registered under its class name is reused instead of building
 * another.
 */
package com.ximalaya.qiqi.android.container.navigation.study.allcourse

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

/**
 * Description 课程全部列表页
 */
class AllCourseActivity : BaseActivity() {

    companion object {
        fun start(context: Context?, courseType: String, title: String, from: String? = null) {
            // A null context starts nothing.
            context ?.apply {
                Intent(this, AllCourseActivity::class.java).apply {
                    putExtra("key_course_type", courseType)
                    putExtra("key_title", title)
                    // The source extra is written only when given, so the reader later gets null
                    // for it.
                    from ?. let {
                        putExtra("key_from", it)
                    }
                    startActivity(this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_single_fragment, true)

        loadCourseFragment()
    }

    fun loadCourseFragment() {
        // Missing type or title falls back to an empty string, while the source stays nullable.
        val type = intent.getStringExtra("key_course_type") ?: ""
        val title = intent.getStringExtra("key_title") ?: ""
        val from = intent.getStringExtra("key_from")
        // The fragment's simple class name is the lookup tag, and newInstance runs only when that
        // lookup finds nothing.
        val fragment = supportFragmentManager.findFragmentByTag(AllCourseFragment::class.java.simpleName) as AllCourseFragment?
                ?: AllCourseFragment.newInstance(type, title, from)
        UtilActivity.addFragment(
                supportFragmentManager,
                fragment,
                R.id.fl,
                false
        )
    }

}
