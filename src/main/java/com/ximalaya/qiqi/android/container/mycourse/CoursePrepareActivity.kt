/*
 * Starts a screen that shows the course preparation fragment for one course card. The launcher
 * packs a CardBean and a business type string into the Intent under two string keys. onCreate
 * reads them back under the same keys and hands them to an activity-scoped CoursePrepareViewModel.
 * It then shows the fragment, and that order means the view model is filled in before the fragment
 * is added.
 */
package com.ximalaya.qiqi.android.container.mycourse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.model.info.CardBean

class CoursePrepareActivity : BaseActivity() {

    companion object CoursePrepareLauncher {

        fun start(
            context: Context?,
            cardInfo: CardBean,
            businessType: String
        ) {
            // A null context makes the launch a silent no-op.
            if (context == null) return
            val intent = Intent(context, CoursePrepareActivity::class.java).apply {
                putExtra("course_card_info", cardInfo)
                putExtra("course_business_type", businessType)
            }
            context.startActivity(intent)
        }
    }

    var viewModel: CoursePrepareViewModel? = null

    fun showFragment() {
        // Reuses a fragment already registered under the class's simple name, so a new instance is
        // created only when none is found.
        var fragment: CoursePrepareFragment? =
            supportFragmentManager.findFragmentByTag(CoursePrepareFragment::class.java.simpleName) as CoursePrepareFragment?
        if (fragment == null) {
            fragment = CoursePrepareFragment.newInstance()
        }

        UtilActivity.addFragment(
            supportFragmentManager,
            fragment,
            R.id.frame_fragment_holder,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_container, true)
        viewModel = ViewModelProvider(this).get(CoursePrepareViewModel::class.java)
        viewModel?.apply {
            // getParcelableExtra yields null when the extra is absent, which leaves cardBean null.
            cardBean = intent.getParcelableExtra<CardBean>("course_card_info")
            businessType = intent.getStringExtra("course_business_type")
        }

        showFragment()
    }
}
