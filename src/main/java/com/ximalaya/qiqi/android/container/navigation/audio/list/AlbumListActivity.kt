/*
 * Hosts the album list screen by placing the list fragment in the frame and getting the
 * activity-scoped view model. It then hands that view model the title and category id from the
 * launching intent, and the fragment observes the same shared instance. Other screens open it
 * through start.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class AlbumListActivity : BaseActivity() {
    var viewModel: AlbumListViewModel? = null

    private fun addListFragment() {
        val tag = AlbumListFragment::class.java.simpleName
        // Reuses a fragment already registered under the class-name tag, and only creates a new
        // one when none is found.
        val fragment = supportFragmentManager.findFragmentByTag(tag) as AlbumListFragment?
            ?: AlbumListFragment.create()
        UtilActivity.addFragment(supportFragmentManager, fragment, R.id.fragment_frame, false)
    }

    private fun readIntentExtras() {
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val categoryId = intent.getStringExtra(EXTRA_CATEGORY_ID).orEmpty()
        // Missing extras arrive as empty strings, so loadByCategory never receives null; this runs
        // on each onCreate, recreation included.
        viewModel?.loadByCategory(title, categoryId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_album_list, true)
        addListFragment()
        viewModel = ViewModelProvider(this).get(AlbumListViewModel::class.java)
        readIntentExtras()
    }

    companion object {
        fun start(context: Context?, title: String, categoryId: String) {
            val intent = Intent(context, AlbumListActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_CATEGORY_ID, categoryId)
            context?.startActivity(intent)
        }

        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_CATEGORY_ID = "extra_category_id"
    }
}
