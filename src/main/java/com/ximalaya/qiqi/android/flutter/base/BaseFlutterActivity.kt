/*
 * Opens a Flutter page in an activity that holds one BaseFlutterFragment and sends back presses to
 * that fragment. startActivity chooses the portrait class or the landscape subclass from the
 * orientation extra and copies the bundle into the intent. onCreate reads the swipe-back flag and
 * adds the fragment only once, giving it the whole intent extras bundle as its arguments. A back
 * press goes to the fragment first, and is then dropped if swipe-back is disabled.
 */
package com.ximalaya.qiqi.android.flutter.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BackPressHandler
import com.ximalaya.qiqi.android.base.BaseActivity

open class BaseFlutterActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, arguments: Bundle?) {
            context ?: return
            // Portrait is the default: a null bundle or a missing key gives true here, so only an
            // explicit false picks the landscape class.
            val targetClass = if (arguments?.getBoolean("extra_orientation_portrait", true) != false) {
                BaseFlutterActivity::class.java
            } else {
                BaseFlutterLandscapeActivity::class.java
            }
            val intent = Intent(context, targetClass)
            if (arguments != null) {
                intent.putExtras(arguments)
            }
            context.startActivity(intent)
        }
    }

    private var swipeBackDisabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        swipeBackDisabled = intent.getBooleanExtra("extra_disable_swipe_back", false)
        setupLayout(R.layout.common_activity_fragment_layout, true)
        initFragment()
    }

    private fun initFragment() {
        // After recreation the fragment manager has already restored the fragment, and adding
        // another would stack two Flutter pages in the same container.
        if (supportFragmentManager.findFragmentById(R.id.content) != null) {
            return
        }
        // A missing or blank route ends the activity before any engine is built, so the fragment
        // never starts without a page to show.
        if (intent.extras?.getString("extra_route").isNullOrBlank()) {
            UtilLog.w("BaseFlutterActivity", "-----finish BaseFlutterActivity because route is empty")
            finish()
            return
        }
        val fragment: Fragment = BaseFlutterFragment().apply {
            arguments = intent.extras
        }
        UtilActivity.addFragment(supportFragmentManager, fragment, R.id.content, false)
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        // A handler that returns true has consumed the event, for example by popping a Flutter
        // route, so the activity must not close.
        if (fragment is BackPressHandler && (fragment as BackPressHandler).onBackPressed()) {
            return
        }
        // With "extra_disable_swipe_back" set, a back press that the fragment does not consume
        // does nothing and the activity stays open.
        if (swipeBackDisabled) {
            return
        }
        super.onBackPressed()
    }
}
