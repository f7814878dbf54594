// Stand-in for the live SDK UI's (com.baijiayun) playback view model: the recorded lesson's
// courseware outline and its playing time (seconds). No media player exists here: a seek moves the
// playing time to where it was asked.
package com.baijiayun.videoplayer.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.baijiayun.videoplayer.bean.TripartiteScreen

class VideoPlayViewModel : ViewModel() {
    val tripartiteScreenLiveData = MutableLiveData<TripartiteScreen>()
    val playingTimeLiveData = MutableLiveData<Int>()

    fun seek(time: Int) {
        playingTimeLiveData.value = time
    }
}
