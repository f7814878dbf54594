/*
 * Shows an album's header and a paged track list, both driven by an activity-scoped view model,
 * and mirrors the global player's state onto the list rows. onViewCreated builds the adapter,
 * observes the album, tracks and expireTime LiveData, wires the click handlers, and registers a
 * player status listener once the player connection is ready. The view model's pageNo decides
 * whether an incoming page replaces the rows or is appended to them. The nullable binding exists
 * only between onCreateView and onDestroyView, and the connection callback and onSoundSwitch check
 * it before touching views.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import account2.AccountManager
import app.ui.binding.AlbumDetailBinding
import coil.transform.BlurTransformation
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.tool.CountDownUtils
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.NumberFormatUtil
import com.ximalaya.qiqi.android.tool.PlayTools
import com.ximalaya.qiqi.android.track.AlbumPaymentTrack
import com.ximalaya.qiqi.android.view.AlbumTagInfo
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmSimplePlayerStatusListener
import kotlinx.coroutines.Job

class AudioPlayerListFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared so the fragment holds no
     * views after its view is destroyed.
     */
    private var binding: AlbumDetailBinding? = null

    /**
     * Throws if read outside the view lifecycle, so only call it from code that runs while the
     * view exists.
     */
    private val getBinding: AlbumDetailBinding
        get() = binding!!

    /**
     * Scoped to the hosting activity, so the album, tracks and paging state outlive this
     * fragment's view.
     */
    private val viewModel: AudioPlayerListViewModel by activityViewModels()

    /**
     * Assigned in setupRecyclerView, which onViewCreated runs before the observers and the player
     * listener can use it.
     */
    private lateinit var adapter: AudioPlayerListAdapter

    /**
     * Kept so that starting a new countdown, or destroying the view, can cancel the running one.
     */
    private var sampleExpireJob: Job? = null

    /**
     * Lives on the fragment instance, so the exposure event is sent once even though the album
     * observer can fire many times or the view can be recreated.
     */
    private var exposureReported = false

    companion object {
        private const val TAG = "AudioPlayerListFragment"

        fun create(): AudioPlayerListFragment {
            return AudioPlayerListFragment()
        }
    }

    override fun getContentLayoutRes(): Int = R.layout.bind_album_detail

    override fun getPageName(): String = "音频列表页"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AlbumDetailBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    /**
     * reportPageEnd reads the album first, and the countdown and player listener are stopped
     * before the binding is nulled, so neither can reach a released binding afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        reportPageEnd()
        sampleExpireJob?.cancel()
        sampleExpireJob = null
        XmPlayerManager.getInstance(MainApplication.appAccess.context)
            .removePlayerStatusListener(playerStatusListener)
        binding = null
    }

    /**
     * setupRecyclerView must run first, because the observers and the player listener use the
     * adapter it creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupObservers()
        bindClickListeners()
        setOrderIcon()
        // Captures this view's binding; if the view is destroyed or recreated before the
        // connection callback runs, the identity check fails and no listener is attached for a
        // stale view.
        val createdBinding = binding
        PlayTools.ensureConnected {
            if (binding === createdBinding) syncPlayerState()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupObservers() {
        // The exposure event is sent before the null check, so it fires even when loading failed,
        // with null album fields.
        viewModel.album.observe(viewLifecycleOwner) { album ->
            reportPageExpose()
            if (album == null) {
                showLoadFailedView()
                return@observe
            }
            // Status 2 shows the off-shelf tip but still renders the album below.
            if (album.status == 2) {
                PlayTools.showOffShelfTip()
            }
            getBinding.infoLayout.isVisible = false
            getBinding.recyclerView.isVisible = true
            getBinding.timeText.text = album.title
            // Falls back to shortIntro when subtitle is null.
            getBinding.countText.text = album.subtitle ?: album.shortIntro
            getBinding.statusText.text =
                "${NumberFormatUtil.formatCount(album.playCount ?: 0L)}次播放"
            // Becomes an empty string when coverPath is null; the same URL feeds both the tag
            // image and the blurred background.
            val halfScaleCoverPath = album.coverPath?.let { ImageUrlHelper.toHalfScaleWebpUrl(it) } ?: ""
            // 标签
            getBinding.albumTagImage.setAlbumInfo(
                AlbumTagInfo(
                    halfScaleCoverPath,
                    labelType = album.labelType
                )
            )

            // 模糊图
            UtilImageCoil.load(
                getBinding.moreIcon,
                halfScaleCoverPath,
                placeholderRes = R.mipmap.ic_album_holder,
                transformations = listOf(
                    BlurTransformation(
                        MainApplication.appAccess.context,
                        radius = 20f,
                        sampling = 15f
                    )
                )
            )
        }

        viewModel.tracks.observe(viewLifecycleOwner) { tracks ->
            getBinding.progressBar.isVisible = false
            // An empty first page shows the empty view; an empty later page ends load-more and
            // a failed one (null) lets it be asked for again, both keeping the loaded rows.
            if (tracks.isNullOrEmpty()) {
                if (viewModel.pageNo != 1) {
                    if (tracks == null) adapter.loadMoreModule.loadMoreFail()
                    else adapter.loadMoreModule.loadMoreEnd()
                    return@observe
                }
                // 空视图
                val rootView = LayoutInflater.from(context)
                    .inflate(R.layout.item_empty_view_audio_list, null)
                // The view is inflated without a parent, so it has no layout params; these make
                // the empty view fill the list.
                rootView.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                adapter.setEmptyView(rootView)
                // 清除任何旧数据
                adapter.setNewInstance(null)

                getBinding.infoLayout.isVisible = false
                getBinding.recyclerView.isVisible = true
                return@observe
            }
            getBinding.infoLayout.isVisible = false
            getBinding.recyclerView.isVisible = true
            // Page 1 replaces all rows, for example after the order toggle reloads; later pages
            // append and stop the load-more spinner.
            if (viewModel.pageNo == 1) {
                adapter.setNewInstance(tracks.toMutableList())
            } else {
                adapter.addData(tracks)
                adapter.loadMoreModule.loadMoreComplete()
            }
            // Checked after the rows are added, so the last page is shown before load-more is
            // switched off.
            if (viewModel.reachedEnd) {
                adapter.loadMoreModule.loadMoreEnd()
            }
        }

        // Null or non-positive hides the label; a positive value is treated as an absolute
        // millisecond timestamp by startSampleExpireCountdown.
        viewModel.expireTime.observe(viewLifecycleOwner) {
            if (it != null && it > 0) {
                startSampleExpireCountdown(it)
            } else {
                getBinding.nameText.isVisible = false
            }
        }
    }

    /**
     * Registers the listener, then seeds the adapter from the current sound, because the listener
     * reports only changes made after registration. Only a Track marks a row.
     */
    private fun syncPlayerState() {
        val onlinePlayer = MainApplication.appAccess.context
        XmPlayerManager.getInstance(onlinePlayer).addPlayerStatusListener(playerStatusListener)
        val current = XmPlayerManager.getInstance(onlinePlayer).currSound
        if (current is Track) {
            adapter.setPlayingTrackId(current.dataId)
            adapter.updatePlayingState(XmPlayerManager.getInstance(onlinePlayer).isPlaying)
        }
    }

    /**
     * Start, pause and stop only flip the playing flag; which row is playing changes only in
     * onSoundSwitch or syncPlayerState.
     */
    private val playerStatusListener = object : IXmSimplePlayerStatusListener() {
        override fun onPlayStart() {
            super.onPlayStart()
            UtilLog.d(TAG, "onPlayStart")
            adapter.updatePlayingState(true)
        }

        override fun onPlayPause() {
            super.onPlayPause()
            UtilLog.d(TAG, "onPlayPause")
            adapter.updatePlayingState(false)
        }

        override fun onPlayStop() {
            super.onPlayStop()
            UtilLog.d(TAG, "onPlayStop")
            adapter.updatePlayingState(false)
        }

        // Reads isPlaying from the player instead of forcing false, since the player may already
        // have moved on to another sound.
        override fun onSoundPlayComplete() {
            super.onSoundPlayComplete()
            val onlinePlayer = MainApplication.appAccess.context
            // 播放结束后，更新播放状态位播放中
            adapter.updatePlayingState(XmPlayerManager.getInstance(onlinePlayer).isPlaying)
        }

        override fun onSoundSwitch(lastModel: PlayableModel?, curModel: PlayableModel?) {
            super.onSoundSwitch(lastModel, curModel)
            // Ignores switches that have no new sound, or that arrive after the view is gone.
            curModel ?: return
            binding ?: return
            if (curModel is Track) {
                UtilLog.d(TAG, "onSoundSwitch: ${curModel.trackTitle}")
                adapter.setPlayingTrackId(curModel.dataId)
            }
        }
    }

    /**
     * Does nothing until the album has loaded; the order is read from Store on every call, so each
     * page follows the current sort.
     */
    private fun loadTracks() {
        val album = viewModel.album.value ?: return
        viewModel.loadMore(
            album = album,
            orderAsc = Store.Player.isOrderAsc()
        )
    }

    @SuppressLint("InflateParams")
    private fun setupRecyclerView() {
        // Logged-out users go to login; authorized or try-out tracks open the player at that
        // track, with album id -1 if no album is loaded; any other track shows its notAuthTipMsg.
        adapter = AudioPlayerListAdapter(
            onItemClick = {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    Navigator.toLoginPage(activity)
                } else {
                    if (it.isAuthorized || it.isTryOut) {
                        val album = viewModel.album.value
                        val albumId = album?.albumId ?: -1L
                        Navigator.toAudioPlayer(
                            requireContext(),
                            albumId,
                            album,
                            it.trackId
                        )
                    } else {
                        PlayTools.showPlayError(it.notAuthTipMsg)
                    }
                }
            }
        )
        // Loads the next page automatically at the end of the list, but not when the first page
        // does not fill the screen, so a short list triggers no extra requests.
        adapter.loadMoreModule.apply {
            isAutoLoadMore = true
            isEnableLoadMoreIfNotFullPage = false
            setOnLoadMoreListener { loadTracks() }
        }
        getBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AudioPlayerListFragment.adapter
            // Bottom padding equals the navigation bar height, or 0 when it is unknown, so the
            // last row clears the bar; the other paddings are kept.
            val navBarHeight = Store.Config.deviceBuildInfo?.navBarHeight ?: 0
            UtilLog.d(TAG, "setupRecyclerView: navBarHeight = $navBarHeight")
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                navBarHeight
            )
        }
        // Initial state shows the spinner over the list until the first tracks event hides it.
        getBinding.progressBar.isVisible = true
        getBinding.recyclerView.isVisible = true
        getBinding.infoLayout.isVisible = false
    }

    private fun bindClickListeners() {
        // Tapping coverImage closes the hosting activity.
        getBinding.coverImage.setOnClickListener {
            requireActivity().finish()
        }

        // Opens the player for the whole album without a track id; albumId is -1 when the album
        // has not loaded.
        getBinding.titleText.setOnClickListener {
            val album = viewModel.album.value
            val albumId = album?.albumId ?: -1L
            Navigator.toAudioPlayer(requireContext(), albumId, album)
            trackPlayClick()
        }

        getBinding.playIcon.setOnClickListener {
            // Taps are ignored while a load is in progress, so order toggles cannot overlap
            // requests.
            if (getBinding.progressBar.isVisible) return@setOnClickListener
            // The icon is set from the negated order before Store flips it, so both end up
            // matching. For example, ascending becomes the descending icon, then Store becomes
            // descending.
            setOrderIcon(!Store.Player.isOrderAsc())
            Store.Player.togglePlayOrder()
            val albumId = viewModel.albumId
            // Reloads only for a positive album id; otherwise the new order is stored but the list
            // is not refreshed.
            if (albumId > 0) {
                getBinding.progressBar.isVisible = true
                viewModel.selectAlbumId(albumId)
            }
            reportPageStart()
        }

        // Retries the album detail request; a non-null album then hides infoLayout through the
        // album observer.
        getBinding.includedBar.retryButton.setOnClickListener {
            getBinding.progressBar.isVisible = true
            viewModel.loadAlbumDetail(albumId = viewModel.albumId)
        }
    }

    /**
     * With no argument, the icon reflects the order currently stored.
     */
    private fun setOrderIcon(asc: Boolean = Store.Player.isOrderAsc()) {
        getBinding.playIcon.setImageResource(if (asc) R.mipmap.icon_test_x3 else R.mipmap.icon_test_j9)
    }

    @SuppressLint("SetTextI18n")
    private fun startSampleExpireCountdown(expireTime: Long) {
        sampleExpireJob?.cancel()
        sampleExpireJob = null
        // Remaining whole seconds, truncated by integer division; an expiry 90,500 ms ahead gives
        // 90.
        val expireCount = ((expireTime - System.currentTimeMillis()) / 1000).also {
            UtilLog.d(TAG, "startSampleAlbumExpireTimer: ----- count $it")
        }
        if (expireCount <= 0) {
            getBinding.nameText.isVisible = false
            return
        }
        getBinding.nameText.isVisible = true
        sampleExpireJob = CountDownUtils.countDown(
            this,
            countStart = expireCount,
            interval = 1000L
        ) { time ->
            val content = NumberFormatUtil.formatDuration(time, true)!!
            // A formatted duration that contains 天 (days) reads as a limited-time free offer; a
            // shorter one reads as a countdown to when listening ends.
            if (content.contains("天")) {
                getBinding.nameText.text = "限时免费听 $content"
            } else {
                getBinding.nameText.text = "$content 后畅听结束"
            }
        }
    }

    /**
     * Hides the spinner and list, and shows infoLayout with the included retry bar.
     */
    private fun showLoadFailedView() {
        getBinding.progressBar.isVisible = false
        getBinding.recyclerView.isVisible = false
        getBinding.infoLayout.isVisible = true
        getBinding.includedBar.root.isVisible = true
    }

    /**
     * Sends the album's labelType, id and title; each is null when the album has not loaded.
     */
    private fun reportPageStart() {
        val album = viewModel.album.value
        AlbumPaymentTrack.trackPaidAlbumOpen(
            paymentType = album?.labelType,
            albumId = album?.albumId?.toString(),
            albumName = album?.title
        )
    }

    /**
     * Called from onDestroyView with the same album fields as the other reports.
     */
    private fun reportPageEnd() {
        val album = viewModel.album.value
        AlbumPaymentTrack.trackFreeAlbumOpen(
            paymentType = album?.labelType,
            albumId = album?.albumId?.toString(),
            albumName = album?.title
        )
    }

    /**
     * The guard flag is set before reporting, so a repeated call sends nothing.
     */
    private fun reportPageExpose() {
        if (exposureReported) return
        exposureReported = true
        val album = viewModel.album.value
        AlbumPaymentTrack.trackAlbumButtonEvent(
            paymentType = album?.labelType,
            albumId = album?.albumId?.toString(),
            albumName = album?.title
        )
    }

    /**
     * The default action label marks the play-all entry; the album fields are null when the album
     * has not loaded.
     */
    private fun trackPlayClick(action: String = "播放全部") {
        val album = viewModel.album.value
        AlbumPaymentTrack.trackPlayButtonClick(
            playButton = action,
            paymentType = album?.labelType,
            albumId = album?.albumId?.toString(),
            albumName = album?.title
        )
    }

}
