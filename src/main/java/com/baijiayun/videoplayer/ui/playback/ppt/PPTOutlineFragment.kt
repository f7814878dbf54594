/*
 * Hosts a PPTOutlineAdapter list bound to the activity-scoped VideoPlayViewModel. Screen data and
 * the playing time arrive through LiveData observers and are pushed into the adapter, while a
 * tapped row calls seek on the same view model with that row's time. The outline flag from
 * newInstance decides whether rows show thumbnails.
 */
package com.baijiayun.videoplayer.ui.playback.ppt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.livebase.base.BaseViewModelFactory
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbFragmentPptOutlineBinding
import com.baijiayun.videoplayer.ui.playback.viewsupport.LinearLayoutWrapManager
import com.baijiayun.videoplayer.ui.viewmodel.VideoPlayViewModel

class PPTOutlineFragment : Fragment() {
    private var _binding: BjyPbFragmentPptOutlineBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    // shared with the host activity
    private val viewModel: VideoPlayViewModel by lazy {
        // Resolved on first use, which needs the fragment to be attached to an activity.
        val activity = activity!!
        ViewModelProvider(activity, BaseViewModelFactory { VideoPlayViewModel() }).get(VideoPlayViewModel::class.java)
    }
    private var adapter: PPTOutlineAdapter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.bjy_pb_fragment_ppt_outline, container, false)
        _binding = BjyPbFragmentPptOutlineBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isOutline = arguments?.getBoolean(IS_OUTLINE) ?: false
        // Thumbnails are shown only when the fragment is not in outline mode.
        adapter = PPTOutlineAdapter(!isOutline)
        adapter?.setListener {
            viewModel.seek(it)
        }
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(view.context)
        binding.recyclerView.addItemDecoration(ListSpacingDecoration(12.dp))
        binding.recyclerView.adapter = adapter

        // Observing with viewLifecycleOwner ties both observers to the view, so they stop when the
        // view is destroyed and the adapter gets no updates after that; null values are skipped.
        viewModel.tripartiteScreenLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            adapter?.setData(it)
        }

        viewModel.playingTimeLiveData.observe(viewLifecycleOwner) {
            it ?: return@observe
            adapter?.setChecked(it)
        }

    }

    companion object {
        const val IS_OUTLINE = "is_outline"

        fun newInstance(isOutline: Boolean): PPTOutlineFragment {
            val args = Bundle()
            args.putBoolean(IS_OUTLINE, isOutline)
            val fragment = PPTOutlineFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
