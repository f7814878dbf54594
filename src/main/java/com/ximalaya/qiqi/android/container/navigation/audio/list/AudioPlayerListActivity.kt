/*
 * Hosts the audio track list screen. start() puts an album id into the launch intent. onCreate
 * attaches the list fragment, gets AudioPlayerListViewModel and passes it the id from the intent.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

class AudioPlayerListActivity : BaseActivity() {

    companion object {
        private const val EXTRA_ALBUM_ID = "extra_album_id"

        fun start(context: Context?, albumId: Long?) {
            // With a null context, nothing is started.
            context ?: return
            val intent = Intent(context, AudioPlayerListActivity::class.java)
            intent.putExtra(EXTRA_ALBUM_ID, albumId)
            context?.startActivity(intent)
        }
    }

    private var viewModel: AudioPlayerListViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_player_list)

        WindowStyleHelper.setTransparentBars(window)

        showListFragment()

        // Scoped to this activity, so the same instance is kept across configuration changes.
        viewModel = ViewModelProvider(this)[AudioPlayerListViewModel::class.java]
        loadAlbumFromIntent()
    }

    fun showListFragment() {
        val className = AudioPlayerListFragment::class.java.simpleName
        // Checks for an existing fragment under its class-name tag before creating a new one.
        val fragment = (supportFragmentManager.findFragmentByTag(className) as AudioPlayerListFragment?)
                ?: AudioPlayerListFragment.create()
        UtilActivity.addFragment(supportFragmentManager, fragment, R.id.container, false)
    }

    fun loadAlbumFromIntent() {
        // If the intent has no id, 0 is passed to the ViewModel.
        val albumId = intent.getLongExtra(EXTRA_ALBUM_ID, 0L)
        viewModel?.selectAlbumId(albumId)
    }
}
