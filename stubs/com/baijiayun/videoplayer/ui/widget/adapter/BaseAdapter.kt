// Stand-in for the live SDK UI's (com.baijiayun) playback list adapter base: its items, set at once,
// and the playing time (seconds) passed on.
package com.baijiayun.videoplayer.ui.widget.adapter

import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean

abstract class BaseAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    var list: List<KeyFrameBean> = emptyList()

    abstract fun setData(list: List<KeyFrameBean>)

    abstract fun update(currentOffset: Int)
}
