/*
 * Shows a paged list of albums from the view model it shares with the host activity. The view
 * model's albumList decides what is shown: the first page replaces the adapter data or switches to
 * an empty or error panel, and later pages are appended and settle the load-more state. Reaching
 * the list end or tapping retry asks the view model for more, and page show and leave events are
 * tracked when the view is created and destroyed.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.RecyclerLoadingBinding
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.info.AlbumSimple
import com.ximalaya.qiqi.android.track.RecommendationTracker

class AlbumListFragment : BaseFragment() {
    private var binding: RecyclerLoadingBinding? = null
    private lateinit var adapter: AlbumListAdapter
    /**
     * Scoped to the activity, so this is the same instance the host activity creates and feeds
     * with the intent extras.
     */
    private val viewModelDelegate by activityViewModels<AlbumListViewModel>()
    private val viewModel: AlbumListViewModel
        get() = viewModelDelegate

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RecyclerLoadingBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun getPageName(): String = "专辑列表页"

    private fun setupHeadBar() {
        viewModel.title.observe(viewLifecycleOwner) {
            setupHeadBarWhite(getBinding().root, it)
        }
        getBinding().loadingBar.primaryText.setText(R.string.list_empty_audio)
        // Retry calls loadAlbumList with its default argument, while the load-more path passes
        // true.
        getBinding().loadingBar.retryButton.setOnClickListener {
            viewModel.loadAlbumList()
        }
    }


    /**
     * 滑动加载下一页
     */
    private fun refreshAlbums() {
        viewModel.loadAlbumList(true)
    }

    private fun openAlbum(item: AlbumSimple) {
        Navigator.toAudioPlayerList(requireContext(), item.albumId)
    }

    private fun setupRecycler() {
        adapter = AlbumListAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            val album = adapter.getItem(position)
            trackAlbumClick(album)
            openAlbum(album)
        }
        // Auto load-more fires when the list end is reached, even when the first page does not
        // fill the screen.
        adapter.loadMoreModule.apply {
            isAutoLoadMore = true
            isEnableLoadMoreIfNotFullPage = true
            setOnLoadMoreListener {
                refreshAlbums()
            }
        }
        getBinding().recyclerView.layoutManager = LinearLayoutManager(requireContext())
        getBinding().recyclerView.adapter = adapter
    }

    private fun setLoadingVisible(visible: Boolean = true) {
        getBinding().progressBar.visibility = if (visible) View.VISIBLE else View.GONE
        getBinding().recyclerView.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun setupObservers() {
        viewModel.albumList.observe(viewLifecycleOwner) { items ->
            if (viewModel.pageNo == 1) {
                if (items == null) {
                    showErrorView()
                } else {
                    getBinding().contentLayout.visibility = View.GONE
                    if (items.isEmpty()) {
                        showEmptyView()
                    } else {
                        getBinding().progressBar.visibility = View.GONE
                        getBinding().recyclerView.visibility = View.VISIBLE
                        adapter.setNewInstance(items.toMutableList())
                    }
                }
            } else {
                // For later pages, items are appended and the load finished, while an empty list
                // ends paging.
                if (items != null && items.isNotEmpty()) {
                    adapter.addData(items)
                    adapter.loadMoreModule.loadMoreComplete()
                } else if (items == null) {
                    // A failed page can be asked for again.
                    adapter.loadMoreModule.loadMoreFail()
                }else{
                    adapter.loadMoreModule.loadMoreEnd()
                }
            }
            // This is checked after either branch, so a last page ends load-more even after a
            // successful append. For example, a first page of 20 items with lastPage set shows the
            // items and then blocks further loading.
            if (viewModel.lastPage) adapter.loadMoreModule.loadMoreEnd()
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            // Only a first-page load shows the full progress view, and the albumList branches hide
            // it again; later pages rely on the adapter's load-more footer.
            if (it && viewModel.pageNo == 1) {
                setLoadingVisible()
            }
        }
    }

    private fun showErrorView() {
        getBinding().progressBar.visibility = View.GONE
        getBinding().recyclerView.visibility = View.GONE
        getBinding().contentLayout.visibility = View.VISIBLE
        getBinding().loadingBar.root.visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        getBinding().progressBar.visibility = View.GONE
        getBinding().recyclerView.visibility = View.GONE
        getBinding().contentLayout.visibility = View.VISIBLE
        getBinding().loadingBar.root.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        trackPageEnd()
        // Dropped so the fragment holds no view after destruction; getBinding must not be called
        // after this point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeadBar() // 先设置导航栏,再设置列表
        // setupRecycler must run before setupObservers, because the observers use the lateinit
        // adapter.
        setupRecycler()
        setupObservers()
        trackPageStart()
    }

    override fun getContentLayoutRes(): Int = R.layout.bind_recycler_loading

    private fun getBinding(): RecyclerLoadingBinding {
        // Valid only between onCreateView and onDestroyView; outside that window the non-null
        // assertion throws.
        return binding!!
    }

    private fun trackPageStart() {
        // title.value is read as it stands, so it may be null if no title has been published yet.
        RecommendationTracker.trackPlayListDetailShow(
            "${viewModel.albumId}",
            viewModel.title.value,
        )
    }

    private fun trackPageEnd() {
        RecommendationTracker.trackPlayListDetailClick(
            "${viewModel.albumId}",
            viewModel.title.value,
        )
    }

    private fun trackAlbumClick(item: AlbumSimple) {
        RecommendationTracker.trackAlbumDetailClick(
            albumId = "${item.albumId}",
            albumName = item.title,
            paymentType = item.labelType,
        )
    }

    companion object {
        fun create() = AlbumListFragment()
    }
}
