/*
 * Shows a room outline list parsed from JSON passed in the fragment arguments, and reports clicks
 * as a playback time in seconds. newInstance serializes the beans under the key that onViewCreated
 * reads back; onViewCreated rebuilds the list and binds it to a PPTListAdapter. A selection
 * requested through updateSelectedItem before that adapter exists is held in currentPosition and
 * applied once the view is built.
 */
package com.baijiayun.videoplayer.ui.component.roomoutline

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean
import com.baijiayun.playback.util.PBJsonUtils
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbFragmentPptPointBinding
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager
import com.google.gson.reflect.TypeToken
import kotlin.math.ceil

class PPTPointsFragment : Fragment() {
    private lateinit var binding: BjyPbFragmentPptPointBinding
    private var adapter: PPTListAdapter? = null
    private var itemClickListener: ((v: View, position: Int) -> Unit)? = null
    /**
     * Pending selection index; -1 means none is waiting.
     */
    private var currentPosition = -1


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bjy_pb_fragment_ppt_point, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = BjyPbFragmentPptPointBinding.bind(view)
        val ppt_outline = arguments!!.getString("room_outline_data")
        // With an empty or missing string no adapter is made, so later selections stay pending in
        // currentPosition.
        if (!TextUtils.isEmpty(ppt_outline)) {
            val listData: List<RoomOutlineBean> = PBJsonUtils.parseString(ppt_outline, object : TypeToken<List<RoomOutlineBean>?>() {}.type)
            adapter = PPTListAdapter(view.context, listData).also {
                it.setOnItemClickListener { v, position ->
                    val time = (ceil(listData[position].offsetTimeStampMs / 1000.0)).toInt()
                    itemClickListener?.invoke(v, time)
                    // re-select the clicked item after a short delay
                    view.postDelayed({ adapter?.updateSelectedItem(position) }, 400)
                }
            }
            binding.recyclerView.layoutManager = LinearLayoutWrapManager(context)
            binding.recyclerView.adapter = adapter
            if (currentPosition != -1) adapter?.updateSelectedItem(currentPosition)
        }
    }

    fun setOnItemClickListener(itemClickListener: ((v: View, position: Int) -> Unit)?) {
        this.itemClickListener = itemClickListener
    }

    fun updateSelectedItem(currentPosition: Int) {
        // Negative indices are ignored.
        if (currentPosition < 0) return

        val adapter = this.adapter
        // Before onViewCreated has built the adapter, the index is kept so onViewCreated can apply
        // it.
        if (adapter == null) {
            this.currentPosition = currentPosition
            return
        }
        adapter?.updateSelectedItem(currentPosition)
    }


    companion object {
        fun newInstance(roomOutlineBeanList: List<RoomOutlineBean>): PPTPointsFragment {
            val args = Bundle().apply {
                putString("room_outline_data", PBJsonUtils.toString(roomOutlineBeanList))
            }
            return PPTPointsFragment().apply { arguments = args }
        }
    }


}
