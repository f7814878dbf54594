/*
 * Shows one medal's details. start packs a MedalInfo parcelable under "metal_info_data" and a
 * subtype string under "metal_type". onCreate copies both into an activity-scoped
 * MedalDetailsViewModel, then adds MedalDetailsFragment. The view model is therefore filled before
 * the fragment is attached.
 */
package com.ximalaya.qiqi.android.container.medal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.model.medal.MedalInfo

class MedalDetailsActivity : BaseActivity() {

  companion object {

    fun start(context: Context?, medalSubType: String, medalInfo: MedalInfo) {
      if (context == null) {
        return
      }
      val intent = Intent(context, MedalDetailsActivity::class.java)
      intent.putExtra("metal_info_data", medalInfo)
      intent.putExtra("metal_type", medalSubType)
      context.startActivity(intent)
    }
  }

  /**
   * This is assigned in onCreate before showDetailsFragment runs.
   */
  lateinit var viewModel: MedalDetailsViewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setupLayout(R.layout.activity_base_common, true)
    viewModel = ViewModelProvider(this).get(MedalDetailsViewModel::class.java)
    // The key must match start's. When the extra is absent, this yields null, which the nullable
    // medalInfo accepts.
    viewModel.medalInfo =
        intent.getParcelableExtra<MedalInfo>("metal_info_data")
    // A missing extra gives null here, which replaces the view model's "" default.
    viewModel.medalSubType = intent.getStringExtra("metal_type")
    showDetailsFragment()
  }

  fun showDetailsFragment() {
    val fragmentTag = MedalDetailsFragment::class.java.simpleName
    val fragment =
        supportFragmentManager.findFragmentByTag(fragmentTag) as MedalDetailsFragment?
            ?: run { MedalDetailsFragment.createInstance() }
    UtilActivity.addFragment(supportFragmentManager, fragment, R.id.root_view, false)
  }
}
