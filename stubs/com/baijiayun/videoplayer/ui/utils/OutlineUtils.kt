// Stand-in for the live SDK UI's (com.baijiayun) playback helpers: the outline row playing at a
// time is the last row that starts at or before it (the first row before any start).
package com.baijiayun.videoplayer.ui.utils

import com.baijiayun.videoplayer.bean.TripartiteScreen

fun List<TripartiteScreen.Content>.findIndexWithTimes(time: Int): Int {
    val index = indexOfLast { it.time <= time }
    return if (index < 0) 0 else index
}
