// Stand-in for the live SDK UI's (com.baijiayun) playback room screen. It shows the room id and the
// courseware outline (the UI's PPTOutlineFragment) over the playback view model; no playback server
// or media exists here, so the outline stays empty until the view model is given one.
package com.baijiayun.videoplayer.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.videoplayer.ui.playback.ppt.PPTOutlineFragment
import com.baijiayun.videoplayer.ui.viewmodel.VideoPlayViewModel

class PBRoomActivity : AppCompatActivity() {
    val viewModel: VideoPlayViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { VideoPlayViewModel() })[VideoPlayViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        content.addView(TextView(this).apply { text = intent.getStringExtra(EXTRA_ROOM_ID) })
        val outline = FrameLayout(this).apply { id = View.generateViewId() }
        content.addView(outline)
        setContentView(content)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(outline.id, PPTOutlineFragment.newInstance(false)).commit()
        }
    }

    companion object {
        const val EXTRA_ROOM_ID = "pb_room_id"
        const val EXTRA_ROOM_TOKEN = "pb_room_token"
        const val EXTRA_SESSION_ID = "pb_session_id"
    }
}
