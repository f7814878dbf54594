/*
 * Opens the audio player screen for an album and hosts the player fragment. It passes the album,
 * album id and optional track id from the launching intent into AudioPlayerViewModel. start sends
 * signed-out users to the login page instead of launching. onCreate shows the fragment first, then
 * gets the view model and hands it the extras.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import account2.AccountManager
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

class AudioPlayerActivity : BaseActivity() {

    companion object {

        fun start(
            context: Context?,
            albumId: Long,
            album: Album? = null,
            trackId: Long? = null
        ) {
            // When no user is logged in, nothing is launched. The context is passed on as an
            // Activity only if it is one; otherwise null is passed.
            if (!AccountManager.getInstance().isLoggedIn()) {
                Navigator.toLoginPage(context as? Activity)
                return
            }
            val intent = Intent(context, AudioPlayerActivity::class.java).apply {
                // 专辑ID
                putExtra("extra_album_id", albumId)
                // 专辑
                putExtra("extra_album", album)
                // 声音ID
                putExtra("extra_track_id", trackId)
            }
            // With a null context, the intent is built but never started.
            context?.startActivity(intent)
        }
    }

    var viewModel: AudioPlayerViewModel? = null

    fun showPlayerFragment() {
        var tag = AudioPlayerFragment::class.java.simpleName
        // A fragment already found under the class-name tag is reused, so a recreated activity
        // does not build a second one. Otherwise a new one is made from the intent's album id and
        // album.
        val audioPlayerFragment: AudioPlayerFragment =
            when (val fragment = supportFragmentManager.findFragmentByTag(tag)) {
                is Fragment -> fragment as AudioPlayerFragment
                else -> {
                    val albumId = intent.getLongExtra("extra_album_id", -1L)
                    val album =
                        intent.getParcelableExtra<Album>("extra_album")
                    AudioPlayerFragment.newInstance(albumId, album)
                }
            }
        UtilActivity.addFragment(
            supportFragmentManager,
            audioPlayerFragment,
            R.id.fl_page_player,
            false
        )
    }

    fun applyIntentExtras() {
        val albumId = intent.getLongExtra("extra_album_id", -1L)
        // A missing album id or track id is read as -1.
        val trackId = intent.getLongExtra("extra_track_id", -1L)
        val album =
            intent.getParcelableExtra<Album>("extra_album")
        viewModel?.initPlayback(albumId, album, trackId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_player)
        WindowStyleHelper.setTransparentBars(window)
        showPlayerFragment()
        // The view model must be assigned before applyIntentExtras runs. That call goes through
        // viewModel?. and would do nothing while viewModel is null.
        viewModel = ViewModelProvider(this).get(AudioPlayerViewModel::class.java)
        applyIntentExtras()
    }
}
