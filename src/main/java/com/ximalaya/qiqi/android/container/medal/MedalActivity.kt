/*
 * Opens the medal screen on a chosen tab. start puts the tab index in the "tab" extra. onCreate
 * hands that index to an activity-scoped MedalViewModel. It then adds MedalMainFragment to
 * root_view, reusing one found by its class-name tag.
 */
package com.ximalaya.qiqi.android.container.medal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class MedalActivity : BaseActivity() {

  companion object {

    /**
     * tab defaults to 0. A null context returns silently.
     */
    fun start(context: Context?, tab: Int = 0) {
      if (context == null) {
        return
      }
      val intent = Intent(context, MedalActivity::class.java)
      intent.putExtra("tab", tab)
      context.startActivity(intent)
    }
  }

  var viewModel: MedalViewModel? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setupLayout(R.layout.activity_base_common, true)
    // ViewModelProvider(this) scopes the view model to this activity, so the same instance
    // survives configuration changes.
    viewModel = ViewModelProvider(this).get(MedalViewModel::class.java)
    // A missing extra falls back to 0, the same default start uses.
    viewModel?.setType(intent.getIntExtra("tab", 0))
    showMedalFragment()
  }

  fun showMedalFragment() {
    val fragmentTag = MedalMainFragment::class.java.simpleName
    val fragment =
        supportFragmentManager.findFragmentByTag(fragmentTag) as MedalMainFragment?
            ?: run { MedalMainFragment.newInstance() }
    UtilActivity.addFragment(supportFragmentManager, fragment, R.id.root_view, false)
  }
}
