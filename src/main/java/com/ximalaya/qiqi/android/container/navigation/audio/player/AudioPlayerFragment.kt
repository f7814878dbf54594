/*
 * Shows playback controls for an album on top of the shared XmPlayerManager singleton and keeps
 * them in sync with it. setupObservers binds the album and current track from an activity-scoped
 * AudioPlayerViewModel. Once PlayTools.ensureConnected reports a connection, it registers three
 * listeners whose callbacks drive the loading spinner, play icon, progress and skip buttons. Every
 * callback can arrive while no view exists, so each one checks binding before it touches a view.
 * onDestroyView unregisters the listeners and clears binding. Clicks and page enter and leave are
 * reported through AlbumPlayTrack.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.player

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.SeekBar
import androidx.fragment.app.activityViewModels
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.tool.PlayTools
import com.ximalaya.qiqi.android.tool.player.NoOpPlanTerminateListener
import com.ximalaya.qiqi.android.tool.player.TrackConverter
import com.ximalaya.qiqi.android.track.AlbumPlayTrack
import com.ximalaya.qiqi.android.view.AlbumTagInfo
import com.ximalaya.qiqi.android.view.popup.PlayerTimerAdapter
import com.ximalaya.qiqi.android.view.popup.Timer
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmDataCallback
import com.ximalaya.ting.android.opensdk.player.service.IXmSimplePlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException
import app.player.PlayerPopups
import app.ui.binding.PlayerControlsBinding2
import kotlinx.coroutines.Job

class AudioPlayerFragment :
    BaseFragment() {

    companion object {
        /**
         * Stores the album id and album in the arguments bundle under the keys "arg_album_id" and
         * "arg_album".
         */
        fun newInstance(albumId: Long, album: Album?): AudioPlayerFragment {
            val fragment = AudioPlayerFragment()
            val arguments = Bundle().apply {
                putLong("arg_album_id", albumId)
                putParcelable("arg_album", album)
            }
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Non-null only between onCreateView and the end of onDestroyView. Player callbacks test it
     * because the listeners outlive no view but can fire around those edges.
     */
    private var binding: PlayerControlsBinding2? = null
    private var progressJob: Job? = null

    /**
     * True while the user drags the seek bar, so that onPlayProgress does not move the thumb out
     * from under the finger.
     */
    private var seeking = false
    /**
     * Makes trackPageEnter report at most once per fragment instance, even though the album
     * observer can fire again.
     */
    private var reported = false

    /**
     * Scoped to the activity, so this fragment shares album, trackId, albumId and currentTrack
     * with anything else in that activity.
     */
    private val viewModelLazy = activityViewModels<AudioPlayerViewModel>()
    private val viewModel get() = viewModelLazy.value

    /**
     * Looks up the singleton again on every access instead of caching it.
     */
    private val playerManager: XmPlayerManager
        get() = XmPlayerManager.getInstance(MainApplication.instance)

    override fun getContentLayoutRes(): Int =
        R.layout.bind_player_controls2

    override fun getPageName(): String =
        "音频播放页"

    /**
     * Throws if read while binding is null. Any code path reachable from a player callback must
     * check binding first.
     */
    private val Binding get() = binding!!

    @SuppressLint("DefaultLocale")
    private fun formatTime(time: Int): String {
        val m = time / 60
        val s = time % 60
        return "%d:%02d".format(m, s)
    }

    /**
     * repeatButton acts as "previous" and playButton acts as "next". Each is enabled only when the
     * player reports a track in that direction.
     */
    private fun updateSkipButtons() {
        val player = this.playerManager
        Binding.repeatButton.isEnabled = player.hasPreSound()
        Binding.playButton.isEnabled = player.hasNextSound()
    }

    /**
     * Instance field rather than view state, so playAlbum runs on the first currentTrack emission
     * only, and not again when the view is recreated.
     */
    private var firstLoad = true

    private val playerStatusListener = object : IXmSimplePlayerStatusListener() {
        // prevButton serves as the buffering indicator here. At 100 percent it is hidden.
        // Otherwise it is shown only when it is hidden and nothing is playing, and the rotation
        // starts only if no animation is attached yet.
        override fun onBufferProgress(percent: Int) {
            super.onBufferProgress(percent)
            if (binding == null) {
                return
            }
            if (percent == 100) {
                hideLoading()
            } else {
                val isPlaying = XmPlayerManager.getInstance(MainApplication.instance)
                    .isPlaying
                if (Binding.prevButton.visibility != View.VISIBLE && !isPlaying) {
                    Binding.prevButton.visibility = View.VISIBLE
                    if (Binding.prevButton.animation == null) {
                        startCoverRotation()
                    }
                }

            }
        }

        // On a playback error, this hides the spinner, refreshes the icon from the real player
        // state and resets the thumb to the start, then defers to the base result.
        override fun onError(exception: XmPlayerException?): Boolean {
            if (binding == null) {
                return super.onError(exception)
            }
            hideLoading()
            updatePlayIcon(playerManager.isPlaying)
            Binding.progressSeekBar.progress = 0
            return super.onError(exception)
        }

        override fun onPlayPause() {
            super.onPlayPause()
            UtilLog.d("AudioPlayerFragment", "onPlayPause: ")
            updatePlayIcon(false)
        }

        // currPos is in milliseconds and is passed straight to updateProgress.
        override fun onPlayProgress(currPos: Int, duration: Int) {
            super.onPlayProgress(currPos, duration)
            if (binding == null) {
                return
            }
            updateProgress(currPos)
        }

        // A new play start can change the neighbouring tracks, so the skip buttons are refreshed
        // before the icon and the spinner.
        override fun onPlayStart() {
            super.onPlayStart()
            UtilLog.d("AudioPlayerFragment", "onPlayStart: ")
            if (binding == null) {
                return
            }
            updateSkipButtons()
            updatePlayIcon(true)
            hideLoading()
        }

        override fun onPlayStop() {
            super.onPlayStop()
            updatePlayIcon(false)
        }

        // When the new item is a Track, this converts it and pushes it into the view model, and
        // the currentTrack observer then updates the title. For any other model, or with no view,
        // it only syncs the icon, which checks binding itself.
        override fun onSoundSwitch(lastModel: PlayableModel?, currentModel: PlayableModel?) {
            super.onSoundSwitch(lastModel, currentModel)
            if (currentModel is Track && binding != null) {
                UtilLog.d("AudioPlayerFragment", "onSoundSwitch: ${currentModel.trackTitle}")
                val trackBean = TrackConverter.toTrackBean(currentModel)
                viewModel.currentTrack.value = trackBean
                updateSkipButtons()
                // The duration falls back to 0 seconds when the converted bean or its duration is
                // null.
                setDuration(trackBean?.duration?.toInt()?: 0)
            } else {
                updatePlayIcon(playerManager.isPlaying)
            }
        }

        // Reads Binding without checking it. It is called only after the callers have checked
        // binding.
        private fun hideLoading() {
            if (Binding.prevButton.visibility != View.INVISIBLE) {
                Binding.prevButton.visibility = View.INVISIBLE
                Binding.prevButton.clearAnimation()
            }
        }
    }

    private val playListChangeListener = object : IXmDataCallback {
        // These callbacks may come from a non-UI thread, so the work hops to the UI thread. If the
        // fragment is detached, activity is null and nothing happens.
        override fun onDataReady(playList: MutableList<out Track>?, isSuccess: Boolean, isHasMore: Boolean) {
            Log.d("AudioPlayerFragment", "onDataReady: ")
            activity?.runOnUiThread {
                if (binding != null) {
                    updateSkipButtons()
                }
            }
        }

        override fun onError(code: Int, message: String?, isHasMore: Boolean) {
            Log.d("AudioPlayerFragment", "onError: ")
            activity?.runOnUiThread {
                if (binding != null) {
                    updateSkipButtons()
                }
            }
        }

        // Returns no binder, so this listener works only as a local object.
        override fun asBinder(): IBinder? {
            return null
        }
    }

    private val planTerminateListener = object : NoOpPlanTerminateListener() {
        // When leftTime reaches 0, this pauses playback. For counts 1 to 8, which are the
        // episode-based timer choices in showTimerDialog, the elapsed label is overwritten with
        // the total time one second later, after checking again that the view still exists.
        override fun onLeftTimeChanged(leftTime: Int, leftCount: Int) {
            super.onLeftTimeChanged(leftTime, leftCount)
            if (binding == null) {
                return
            }
            if (leftTime == 0) {
                XmPlayerManager.getInstance(MainApplication.instance).pause()
                if (leftCount in 1..8) { // 定时关闭
                    Binding.root.postDelayed({
                        if (binding == null) {
                            return@postDelayed
                        }
                        Binding.artistText.text =
                            Binding.timeText.text // 关闭后跳到播放时间
                    }, 1000)
                }
            }
        }
    }

    private fun playNextSound() {
        val player = this.playerManager
        if (player.hasNextSound()) {
            player.playNext()
        }
    }

    /**
     * Branches on the live player state, so repeated taps alternate between pause and play.
     */
    private fun togglePlayPause() {
        val player = this.playerManager
        if (player.isPlaying) {
            player.pause()
        } else {
            player.play()
        }
    }

    private fun playPreviousSound() {
        val player = this.playerManager
        if (player.hasPreSound()) {
            player.playPre()
        }
    }

    /**
     * Called only from the ensureConnected callback, so the player service is connected before
     * listeners are added.
     */
    private fun registerListeners() {
        val player = this.playerManager
        player.addPlayerStatusListener(playerStatusListener)
        player.addPlayListChangeListener(playListChangeListener)
        player.addPlanTerminateListener(planTerminateListener)
    }

    /**
     * Public and null-safe, so callbacks may call it without checking binding themselves.
     */
    fun updatePlayIcon(isPlaying: Boolean) {
        if (binding == null) {
            return
        }
        Binding.nextButton.setImageResource(if (isPlaying) R.drawable.btn_playing_pause else R.drawable.btn_playing_play)
    }

    /**
     * Spins prevButton one full turn per second about its centre, forever, at constant speed. It
     * stops only through clearAnimation.
     */
    private fun startCoverRotation() {
        val rotation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1000
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        Binding.prevButton.startAnimation(rotation)
    }

    private fun bindClickListeners() {
        Binding.moreImage.setOnClickListener {
            // The close control finishes the whole activity rather than popping this fragment.
            requireActivity().finish()
        }
        Binding.iconImage.setOnClickListener {
            showPlaylistDialog()
            trackClick("播放列表")
        }

        Binding.badgeImage.setOnClickListener {
            showTimerDialog()
            trackClick("定时关闭")
        }
        Binding.progressSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            // Seek bar units are milliseconds because setDuration multiplies by 1000. The player
            // is sought before the seeking flag clears, so progress updates resume only after
            // that.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar ?: return
                playerManager.seekTo(seekBar.progress)
                seeking = false
                trackClick("进度条")
            }
        })
        Binding.nextButton.setOnClickListener {
            // Records the event under the state before the toggle, so a tap while playing is
            // logged as pause.
            trackClick(if (playerManager.isPlaying) "暂停" else "播放")
            togglePlayPause()
        }
        Binding.repeatButton.setOnClickListener {
            playPreviousSound()
            trackClick("上一首")
        }
        Binding.playButton.setOnClickListener {
            playNextSound()
            trackClick("下一首")
        }
        Binding.albumTitleText.setOnClickListener {
            // Opens the album's track list and then finishes this activity.
            Navigator.toAudioPlayerList(context, viewModel.albumId.value)
            activity?.finish()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PlayerControlsBinding2.inflate(inflater, container, false)
        return Binding.root
    }

    /**
     * Binding is still read here, so clearAnimation must stay before binding is set to null.
     * Removing the listeners stops callbacks from touching a view that no longer exists.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        trackPageLeave()
        Binding.prevButton.clearAnimation()
        progressJob?.cancel()
        progressJob = null
        playerManager.removePlayerStatusListener(playerStatusListener)
        playerManager.removePlanTerminateListener(planTerminateListener)
        playerManager.removePlayListChangeListener(playListChangeListener)
        binding = null
    }

    /**
     * The playlist may have changed while the page was paused, so the skip buttons are recomputed
     * on each resume.
     */
    override fun onResume() {
        super.onResume()
        updateSkipButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Selecting the title lets a marquee-ellipsized TextView scroll.
        Binding.trackTitleText.isSelected = true
        updateSkipButtons()
        setupObservers()
        bindClickListeners()
    }

    private fun onNoTrack() {
    }

    private fun setupObservers() {
        // Fires again whenever the album changes. The page-enter event is guarded by reported so
        // it is sent only once.
        viewModel.album.observe(viewLifecycleOwner) {
            trackPageEnter()
            Binding.albumTitleText.text = it?.title
            Binding.albumTagLayout.setAlbumInfo(
                AlbumTagInfo(
                    it?.coverPath ?: "",
                    labelType = it?.labelType
                )
            )
        }

        PlayTools.ensureConnected {
            registerListeners()
        }

        viewModel.currentTrack.observe(viewLifecycleOwner) { track ->
            Binding.trackTitleText.text = track?.title ?: ""
            if (track == null) {
                onNoTrack()
            }
            // The first emission starts the album at the view model's trackId. Later emissions,
            // such as those from onSoundSwitch, only refresh the UI.
            if (firstLoad) {
                firstLoad = false
                PlayTools.playAlbum(viewModel.album.value, viewModel.trackId.value)
            }

            updatePlayIcon(playerManager.isPlaying)
            setDuration(track?.duration?.toInt() ?: 0)
        }

        Binding.albumTagLayout.setRadius(UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_icon_16).toFloat())
    }

    /**
     * Skipped while dragging. For example, 65000 ms shows "1:05" and moves the thumb to 65000.
     */
    private fun updateProgress(currPos: Int) {
        if (seeking) {
            return
        }

        Binding.artistText.text = formatTime(currPos / 1000)
        Binding.progressSeekBar.progress = currPos
    }

    /**
     * duration is in seconds. For example, 180 sets max to 180000 ms and shows "3:00".
     */
    private fun setDuration(duration: Int) {
        Binding.progressSeekBar.max = duration * 1000
        Binding.timeText.text = formatTime(duration)
    }

    private fun showPlaylistDialog() {
        // Without a loaded album, no playlist popup is shown.
        val album = viewModel.album.value ?: return
        PlayerPopups.showPlaylistPopup(parentFragmentManager, album)
    }

    private fun showTimerDialog() {
        PlayerPopups.showTimerPopup(parentFragmentManager, object : PlayerTimerAdapter.OnItemClickListener {
            override fun onItemClick(timer: Timer?) {
                // A null timer means the timer was switched off. A value of 1 means the current
                // sound, a value up to 8 means that many episodes, and larger values are minutes.
                // For example, 30 is logged as "30分钟后".
                val detail = when (timer) {
                    null -> "不开启"
                    else -> when {
                        timer.value == 1 -> "播完当前声音"
                        timer.value <= 8 -> "播完${timer.value}集声音"
                        else -> "${timer.value}分钟后"
                    }
                }
                trackClick("定时关闭", detail)
            }
        })
    }

    /**
     * Every field of the album is optional, so the event is sent even before the album loads.
     */
    fun trackClick(eventName: String, eventDetail: String? = null) {
        val album = viewModel.album.value
        AlbumPlayTrack.trackSoundPlayback(
            album?.labelType,
            eventName,
            eventDetail,
            album?.albumId?.toString(),
            album?.title
        )
    }

    /**
     * Sent from onDestroyView through trackAlbumOpen, with whatever album the view model holds at
     * that point.
     */
    private fun trackPageLeave() {
        val album = viewModel.album.value
        AlbumPlayTrack.trackAlbumOpen(
            album?.labelType,
            album?.albumId?.toString(),
            album?.title
        )
    }

    private fun trackPageEnter() {
        if (reported) return
        reported = true
        val album = viewModel.album.value
        AlbumPlayTrack.trackAlbumView(
            album?.labelType,
            album?.albumId?.toString(),
            album?.title
        )
    }
}
