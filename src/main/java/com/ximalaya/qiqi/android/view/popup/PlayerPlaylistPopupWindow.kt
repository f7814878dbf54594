/*
 * Shows the current album's track list in a bottom dialog, with controls for play mode, ascending
 * or descending order, and paging in both directions. User actions send paging requests to the
 * activity-scoped AudioPlayerViewModel. The tracks LiveData observer then reads the view model's
 * loadingPrevious, currentPage and lastPage fields to decide whether to prepend, replace or append
 * rows. The sort order lives in Store.Player and is read fresh at each use, while play mode is
 * mirrored locally in mPlayMode and pushed to XmPlayerManager. A player status listener, added in
 * onViewCreated and removed in onDestroyView, keeps the adapter's playing indicator in step.
 */
package com.ximalaya.qiqi.android.view.popup

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ximalaya.qiqi.android.R
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.audio.player.AudioPlayerViewModel
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.player.TrackBean
import com.ximalaya.qiqi.android.tool.PlayTools
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmSimplePlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl

class PlayerPlaylistPopupWindow : CommonDialogFragment() {

    companion object {
        private const val TAG = "PlayerPlaylistPopupWindow"
    }

    /**
     * Scoped to the activity, so the dialog shares album, track and paging state with the player
     * screen that opened it.
     */
    private val viewModel: AudioPlayerViewModel by activityViewModels()
    private var mAdapter: PlayerPlaylistAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Read once when the fragment instance is built. SINGLE_LOOP and RANDOM map directly, and
     * every other player mode falls back to SEQUENCE. After this, only the mode label's tap
     * handler changes it.
     */
    private var mPlayMode: PlayMode = when (XmPlayerManager.getInstance(MainApplication.getInstance()).playMode) {
        XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP -> PlayMode.SINGLE
        XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM -> PlayMode.RANDOM
        else -> PlayMode.SEQUENCE
    }

    // 保存外部设置的条目点击监听器
    private var mAdapterOnItemClickListener: PlayerPlaylistAdapter.OnItemClickListener? = null
    /**
     * The adapter always holds this fixed wrapper, which forwards to whatever listener was set
     * last. The outer listener can therefore be set or replaced before or after the view exists;
     * while it is null, clicks do nothing.
     */
    private val mOnItemClickListenerWrapper = object : PlayerPlaylistAdapter.OnItemClickListener {
        override fun onItemClick(position: Int, item: TrackBean) {
            mAdapterOnItemClickListener?.onItemClick(position, item)
        }
    }

    /**
     * Together with full width, wrap-content height and bottom gravity, this top-rounded
     * background makes the dialog sit as a sheet at the screen bottom.
     */
    override fun getBackgroundDrawable(): Drawable? {
        return ContextCompat.getDrawable(requireContext(), R.drawable.shape_f5f5f5_top_12)
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.layout_popup_player_playlist, container, false)
    }

    /**
     * Only the adapter's playing flag is touched here: pause and stop both clear it and start sets
     * it.
     */
    private val playStatusListener = object : IXmSimplePlayerStatusListener() {
        override fun onPlayPause() {
            super.onPlayPause()
            mAdapter?.updatePlayingState(false)
        }

        override fun onPlayStart() {
            super.onPlayStart()
            mAdapter?.updatePlayingState(true)
        }

        override fun onPlayStop() {
            super.onPlayStop()
            mAdapter?.updatePlayingState(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the addPlayerStatusListener call in onViewCreated, so a listener holding this
        // view's adapter is not left on the player singleton.
        XmPlayerManager.getInstance(MainApplication.getInstance())
            .removePlayerStatusListener(playStatusListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关闭按钮
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }

        // 播放模式
        val modeText = view.findViewById<TextView>(R.id.tv_play_mode)
        // The label is recomputed from mPlayMode each time, so it is called once for the initial
        // state and again after every tap.
        val showMode = {
            modeText.text = when (mPlayMode) {
                PlayMode.SEQUENCE -> "顺序播放"
                PlayMode.SINGLE -> "单曲循环"
                PlayMode.RANDOM -> "随机播放"
            }
        }
        showMode()
        modeText.setOnClickListener {
            // Cycles SEQUENCE → SINGLE → RANDOM → SEQUENCE. For example, a tap while in RANDOM
            // shows "顺序播放" and sets the player to PLAY_MODEL_LIST.
            mPlayMode = when (mPlayMode) {
                PlayMode.SEQUENCE -> PlayMode.SINGLE
                PlayMode.SINGLE -> PlayMode.RANDOM
                PlayMode.RANDOM -> PlayMode.SEQUENCE
            }
            showMode()
            XmPlayerManager.getInstance(MainApplication.getInstance())
                .setPlayMode(
                    when (mPlayMode) {
                        PlayMode.SEQUENCE -> XmPlayListControl.PlayMode.PLAY_MODEL_LIST
                        PlayMode.SINGLE -> XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP
                        PlayMode.RANDOM -> XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM
                    }
                )
        }

        // 播放顺序切换
        val orderAsc = view.findViewById<TextView>(R.id.tv_order_asc)
        val orderDesc = view.findViewById<TextView>(R.id.tv_order_desc)
        // Runs before the adapter is created, so here it only styles the labels; the adapter
        // receives the order at creation below.
        updatePlayOrderUI(view)
        // Both labels share this one listener, so tapping either one, even the label already
        // selected, flips the order. The list is then reloaded from the first page and the album
        // is restarted through PlayTools.
        View.OnClickListener {
            Store.Player.togglePlayOrder()
            updatePlayOrderUI(view, Store.Player.isOrderAsc())
            loadTracks()
            playTracks()
        }.let { listener ->
            orderAsc.setOnClickListener(listener)
            orderDesc.setOnClickListener(listener)
        }

        // 下拉刷新
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        mRefreshLayout?.setColorSchemeResources(
            R.color.colorAccent,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
        )
        // Pulling down fetches the page before the first loaded item rather than reloading the
        // current one.
        mRefreshLayout?.setOnRefreshListener {
            loadPreviousTracks()
        }

        // 播放列表
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mAdapter = PlayerPlaylistAdapter(requireContext()).apply {
            // mPlayOrder is a computed property, so this takes the order stored in Store.Player at
            // this moment.
            setPlayOrder(mPlayOrder)
        }
        mAdapter?.setOnItemClickListener(mOnItemClickListenerWrapper)

        XmPlayerManager.getInstance(MainApplication.getInstance())
            .addPlayerStatusListener(playStatusListener)

        // 设置加载更多
        mAdapter?.loadMoreModule?.apply {
            isAutoLoadMore = true
            isEnableLoadMoreIfNotFullPage = true
            setOnLoadMoreListener {
                loadMoreTracks()
            }
        }

        mRecyclerView?.adapter = mAdapter
        mAdapter?.setEmptyView(R.layout.layout_empty)
        // Observers are registered before the first request, so its result goes through the same
        // prepend/replace/append logic as later pages.
        setupObservers()
        loadTracks()
    }

    fun setOnPlaylistItemClickListener(listener: PlayerPlaylistAdapter.OnItemClickListener?) {
        this.mAdapterOnItemClickListener = listener
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreTracks() {
        val albumId = viewModel.albumId.value ?: return
        // With no album or an empty list there is no anchor item to page from, so the request is
        // skipped.
        val lastOrderNo = mAdapter?.data?.lastOrNull()?.orderNo ?: return

        // 根据最后一项的orderNo计算下一页
        val nextPage = viewModel.toPageCount(lastOrderNo) + 1

        UtilLog.d(
            TAG,
            "loadMoreTracks: lastOrderNo=${lastOrderNo}, nextPage=${nextPage}"
        )
        val isAsc = Store.Player.isOrderAsc()
        viewModel.loadTracksWithPage(albumId, isAsc, nextPage)
    }

    /**
     * 加载上一页数据
     */
    private fun loadPreviousTracks() {
        val albumId = viewModel.albumId.value ?: return
        val firstOrderNo = mAdapter?.data?.firstOrNull()?.orderNo
        // An orderNo of 1 or less means the first track is already shown. The spinner must be
        // stopped by hand here because no LiveData update will arrive to stop it.
        if (firstOrderNo == null || firstOrderNo <= 1) {
            // 已经是第一页，无法加载更多
            mRefreshLayout?.isRefreshing = false
            return
        }

        // 根据第一项的orderNo计算上一页
        val previousPage = viewModel.toPageCount(firstOrderNo) - 1

        UtilLog.d(
            TAG,
            "loadPreviousTracks: firstOrderNo=${firstOrderNo}, prevPage=${previousPage}"
        )

        // For example, if the first item's orderNo maps to page 1, previousPage is 0, so only the
        // spinner is cleared.
        if (previousPage <= 0) {
            mRefreshLayout?.isRefreshing = false
        } else {
            val isAsc = Store.Player.isOrderAsc()
            viewModel.loadPreviousPageWithPage(albumId, isAsc, previousPage)
        }
    }

    /**
     * 初始加载数据
     */
    private fun loadTracks() {
        val albumId = viewModel.albumId.value ?: return
        val isAsc = Store.Player.isOrderAsc()
        viewModel.loadTracks(albumId, isAsc)
        // Pull-to-refresh stays off until the tracks observer calls updateSwipeRefreshEnableState
        // for the new data.
        mRefreshLayout?.isEnabled = false
    }

    private fun playTracks() {
        val album = viewModel.album.value ?: return
        PlayTools.playAlbum(album, viewModel.trackId.value)
    }

    private fun setCurrentPlayTrack(track: TrackBean?) {
        if (track == null) return
        val data = mAdapter?.data ?: return
        // If no loaded item matches, indexOfFirst yields -1, and that value is passed on to the
        // adapter unchanged.
        val index = data.indexOfFirst { it.trackId == track.trackId }
        val size = mAdapter?.data?.size ?: 0
        if (size > 0) {
            setCurrentPosition(index)
        }
    }

    private fun setCurrentPosition(position: Int) {
        UtilLog.d(TAG, "setCurrentPosition: $position")
        mAdapter?.setCurrentPosition(position)
    }

    /**
     * 设置观察者监听数据变化
     */
    private fun setupObservers() {
        viewModel.tracks.observe(viewLifecycleOwner) { tracks ->
            mRefreshLayout?.isRefreshing = false
            // loadingPrevious is set by the view model's previous-page request and cleared here
            // once consumed. If it were left set, the next forward page would also be inserted at
            // the top.
            if (viewModel.loadingPrevious) {
                // 向前加载，插入到列表头部
                if (tracks.isNotEmpty()) {
                    mAdapter?.addData(0, tracks.toMutableList())
                }
                viewModel.loadingPrevious = false
            } else {
                // 向后加载或初始加载
                if (viewModel.currentPage == 1) {
                    // 首次加载
                    mAdapter?.setNewInstance(tracks.toMutableList())
                } else if (tracks.isNotEmpty()) {
                    // 加载更多
                    mAdapter?.addData(tracks)
                    mAdapter?.loadMoreModule?.loadMoreComplete()
                } else {
                    // An empty later page means there is nothing further, so load-more ends
                    // instead of completing.
                    mAdapter?.loadMoreModule?.loadMoreEnd()
                }
            }

            // 更新加载状态
            if (viewModel.lastPage) {
                mAdapter?.loadMoreModule?.loadMoreEnd()
            }

            updateSwipeRefreshEnableState()

            // Re-highlights the playing track, because its row may only now be present or may have
            // shifted after a prepend.
            val track = viewModel.currentTrack.value
            if (track != null) {
                setCurrentPlayTrack(track)
            }
        }

        // 观察当前播放歌曲变化
        viewModel.currentTrack.observe(viewLifecycleOwner) { track ->
            UtilLog.d(TAG, "currentTrack: $track")
            setCurrentPlayTrack(track)
        }

        // Applies the already known current track straight away against whatever rows the adapter
        // holds.
        setCurrentPlayTrack(viewModel.currentTrack.value)

        // 显示错误信息
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            mRefreshLayout?.isRefreshing = false
            // Only a non-empty message marks the pending load-more as failed and shows a toast. A
            // null or empty value just stops the spinner.
            if (!error.isNullOrEmpty()) {
                mAdapter?.loadMoreModule?.loadMoreFail()
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 更新播放顺序UI状态
     */
    private fun updatePlayOrderUI(view: View, isAsc: Boolean = Store.Player.isOrderAsc()) {
        // 更新UI显示
        val orderAsc = view.findViewById<TextView>(R.id.tv_order_asc)
        val orderDesc = view.findViewById<TextView>(R.id.tv_order_desc)
        // The active label is drawn dark at 16sp and the inactive one grey at 14sp.
        if (isAsc) {
            orderAsc.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.talreto.common.android.lib.R.color.color333333
                )
            )
            orderAsc.textSize = 16f
            orderDesc.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.talreto.common.android.lib.R.color.color999999
                )
            )
            orderDesc.textSize = 14f
        } else {
            orderAsc.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.talreto.common.android.lib.R.color.color999999
                )
            )
            orderAsc.textSize = 14f
            orderDesc.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.talreto.common.android.lib.R.color.color333333
                )
            )
            orderDesc.textSize = 16f
        }

        mAdapter?.setPlayOrder(mPlayOrder)
    }


    private fun updateSwipeRefreshEnableState() {
        val firstItem = mAdapter?.data?.firstOrNull()
        // An empty list gives 0 and disables pull-to-refresh. A first orderNo of 21 enables it,
        // because earlier tracks exist; 1 disables it.
        val currentOrderNo = firstItem?.let { it.orderNo } ?: 0
        mRefreshLayout?.isEnabled = currentOrderNo > 1
    }

    /**
     * Derived from Store.Player on each read, so it cannot go stale after togglePlayOrder.
     */
    private val mPlayOrder: PlayOrder
        get() {
            return if (Store.Player.isOrderAsc()) {
                PlayOrder.ASC
            } else {
                PlayOrder.DESC
            }
        }

}
