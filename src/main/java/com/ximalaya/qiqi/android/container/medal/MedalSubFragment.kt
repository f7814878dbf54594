/*
 * Shows one tab of medals in a three-column grid, with the tab picked by an integer passed through
 * newInstance. onCreateView inflates the binding, reads the tab argument, builds the adapter and
 * grid, then attaches observers. That order matters because the observers need both the tab type
 * and the adapter. The view model is scoped to the activity, so every tab shares its lists and
 * error signal, and a retry reloads them all.
 */
package com.ximalaya.qiqi.android.container.medal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager

import app.ui.binding.ListHeaderBinding

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.medal.MedalInfo

class MedalSubFragment : BaseFragment() {

    private var _binding: ListHeaderBinding? = null
    
    private val binding get() = _binding!!

    /**
     * Activity-scoped, so sibling tabs observe the same lists and the same errorMessage.
     */
    private val viewModel: MedalViewModel by activityViewModels()

    private var adapter: MedalMainAdapter? = null

    /**
     * Selects the observed list: 2 means collectItems, any other value means achievementItems.
     */
    private var tabType: Int = DEFAULT_TAB_POSITION

    companion object {

        private const val KEY_TAB_TYPE = "key_tab_type"

        private const val DEFAULT_TAB_POSITION = 1

        private const val COLUMN_COUNT = 3

        /**
         * Keeps the tab in the arguments bundle so it survives recreation; readArguments reads it
         * back.
         */
        fun newInstance(tabType: Int): MedalSubFragment {
            val bundle = Bundle()
            bundle.putInt(KEY_TAB_TYPE, tabType)
            val fragment = MedalSubFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentLayoutRes(): Int = R.layout.fragment_medal_sub

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ListHeaderBinding.inflate(inflater, container, false)
        // Must run before setupListener, which picks its LiveData by tabType; setupView must also
        // precede it, since the adapter calls there are null-safe and would silently do nothing.
        readArguments()
        setupView()
        setupListener()
        return binding.root
    }

    private fun setupListener() {
        val medalItems = when(tabType) {
            1 -> viewModel.achievementItems
            2 -> viewModel.collectItems
            else -> viewModel.achievementItems
        }
        medalItems.observe(viewLifecycleOwner) {
            // A null or empty list shows the header with the empty text and hides the error area,
            // image and grid.
            if(it.isNullOrEmpty()) {
                binding.headerInclude.textView.setText(R.string.medal_empty)
                binding.headerInclude.root.visibility = View.VISIBLE
                binding.contentInclude.root.visibility = View.GONE
                binding.imageView.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
            } else {
                binding.contentInclude.root.visibility = View.GONE
                binding.imageView.visibility = View.GONE
                binding.recyclerView.visibility = View.VISIBLE
                adapter?.setList(it)
            }
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        // dividerView serves as the retry target; fresh data or a new error comes back through the
        // observers above.
        binding.contentInclude.dividerView.setOnClickListener {
            onRetryClick(it)
        }
        // Every emitted error shows the retry area and hides the grid, whatever the message.
        viewModel.errorMessage.observe(viewLifecycleOwner) {
            binding.contentInclude.root.visibility = View.VISIBLE
            binding.imageView.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
        }
    }

    private fun setupView() {
        adapter = MedalMainAdapter()
        val layoutManager = GridLayoutManager(context, COLUMN_COUNT)
        binding.recyclerView.apply {
            this.adapter = this@MedalSubFragment.adapter
            this.layoutManager = layoutManager
        }
        //  类型 0 与 1 占据一整行
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // getItemOrNull gives null past the end, so such positions span 1. With three
                // columns, a viewType 1 row spans 3 while viewType 2 medals sit three to a row.
                val viewType = adapter?.getItemOrNull(position)?.viewType
                return if (viewType == 0
                    || viewType == 1
                ) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The listener hands over a generic BaseQuickAdapter, so the cast is checked first.
        if (adapter is MedalMainAdapter) {
            openDetails(adapter, position)
        }
    }

    private fun openDetails(adapter: MedalMainAdapter, position: Int) {
        adapter.getItemOrNull(position)
            ?.apply {
                val info = dataBean
                // Only viewType 2 rows holding a MedalInfo open details; full-width rows ignore
                // taps.
                if (viewType == 2 && info is MedalInfo) {
                    MedalDetailsActivity.start(context, viewModel.getTypeName(), info)
                    // Clears the new mark once details are launched and redraws only that cell.
                    info.isNew = false
                    adapter.notifyItemChanged(position)
                }
            }
    }

    private fun onRetryClick(it: View?) {
        viewModel.getMedalList()
    }

    private fun readArguments() {
        // Bundle.getInt returns 0 for a missing key, so the default 1 applies only when arguments
        // is null; 0 still maps to achievementItems.
        tabType = arguments?.getInt(KEY_TAB_TYPE) ?: DEFAULT_TAB_POSITION
    }

}
