/*
 * Hosts LogoffWebFragment in the shared base layout. start launches the activity, and onCreate
 * sets the layout before adding the fragment to root_view. The fragment is reused when one with
 * its class-name tag already exists, and it is given the use_jssdk=true argument.
 */
package com.ximalaya.qiqi.android.container.logout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class LogoffActivity : BaseActivity() {

  companion object {

    fun start(context: Context?) {
      // A null context returns without starting anything.
      if (null == context) {
        return
      }
      context.startActivity(Intent(context, LogoffActivity::class.java))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // setupLayout runs before showLogoffFragment, which adds the fragment into R.id.root_view.
    setupLayout(R.layout.activity_base_common, true)
    showLogoffFragment()
  }

  fun showLogoffFragment() {
    val fragmentTag = LogoffWebFragment::class.java.simpleName
    val fragment =
        supportFragmentManager.findFragmentByTag(fragmentTag) as LogoffWebFragment?
            ?: run { LogoffWebFragment.create() }
    // A fresh bundle replaces any earlier arguments, including on a reused fragment.
    var bundle = Bundle()
    bundle.putBoolean("use_jssdk", true)
    fragment.arguments = bundle
    UtilActivity.addFragment(supportFragmentManager, fragment, R.id.root_view, false)
  }
}
