/*
 * Runs a full-screen player page on top of the shared XmPlayerManager: it loads an audio list
 * through AccompanyTingViewModel, turns it into a play list, and mirrors player callbacks onto the
 * buttons, seek bar, times, title and cover. setupData picks one of five loading paths from the
 * view model's mode. Lists either arrive through a success callback or through the audio-list
 * LiveData, and both end in setupPlayer after a short delay on the main-looper handler. The
 * sheetDialog field is shared by the tab sheet, the physical tab dialog, the player-list dialog
 * and the load-error dialog, so whichever was built last is the one later reshown. onDestroyView
 * drops pending handler work before the binding is cleared.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilBottomSheet
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.addTo
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.talreto.common.android.lib.util.formatMMSS
import com.talreto.common.android.lib.widget.CommonDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean
import com.ximalaya.qiqi.android.model.info.PhysicalTabConfig
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.PlayTools
import com.ximalaya.qiqi.android.track.RadioListTracker
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.kid.data.model.account.Account
import account2.AccountManager
import app.ui.binding.PlayerControlBinding
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * Most UI work is posted through the handler, so none of it runs after onDestroyView has cleared
 * the handler, and handler?. calls become no-ops at that point.
 */
class AccompanyTingFragment : BaseFragment(), BaseDialogView {

    companion object {
        fun newInstance() = AccompanyTingFragment()
    }

    /**
     * Backs BaseDialogView's dialog slot with the private commonDialog field, so the interface's
     * loading-indicator code reads and writes this fragment's dialog.
     */
    override var dialog: CommonDialog?
        get() = commonDialog
        set(value) {
            commonDialog = value
        }

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_accompany_ting
    }

    /**
     * The super<BaseDialogView> qualifier selects the interface's implementation explicitly; the
     * onSuccess, onFailed and onSubscribe callbacks in setupData hide and show the indicator
     * through this method.
     */
    override fun setLoadingIndicator(activity: FragmentActivity?, show: Boolean, prompt: String?) {
        super<BaseDialogView>.setLoadingIndicator(
            activity,
            show,
            prompt
        )
    }

    private var commonDialog: CommonDialog? = null

    /**
     * The view model is scoped to the activity, so flags such as isAutoPlay and cached tabs
     * outlive this fragment's view.
     */
    private val viewModel: AccompanyTingViewModel by activityViewModels()

    private var sheetDialog: BottomSheetDialog? = null

    private var behaviorDialog: BottomSheetDialog? = null

    /**
     * Read once when the fragment is constructed and may be null; onSoundSwitch reads it again
     * from AccountManager while it is still null.
     */
    var account: Account? = AccountManager.getInstance().currentAccount

    /**
     * Kept in a field so setupPlayerListener can remove the earlier instance and onDestroy can
     * unregister it.
     */
    var playerStatusListener: IXmPlayerStatusListener? = null

    /**
     * Nullable because onDestroyView sets it to null; callers that use binding!! must run only
     * while the view exists.
     */
    var binding: PlayerControlBinding? = null
    var handler: Handler? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before setupView and setupListener, because both dereference it
        // with binding!!.
        binding = PlayerControlBinding.inflate(inflater, container, false)

        setupView()
        setupListener()
        binding!!.root.also {
            setupHeadBarWhite(it, viewModel.getTitle())
        }
        // Loading starts after the listeners are in place, so audio-list updates and player
        // callbacks caused by the load are observed.
        setupData()
        return binding!!.root
    }

    /**
     * Holds the fragment only through a weak reference, and handleMessage only logs; the page uses
     * this handler for its posted Runnables, which run without going through handleMessage.
     */
    class FragmentHandler(outClass: WeakReference<AccompanyTingFragment>, looper: Looper) :
        Handler(looper) {
        val fragmentRef = outClass
        override fun handleMessage(msg: Message) {
            UtilLog.d("AccompanyTingFragment", "----handleMessage msg $msg outClass $fragmentRef")
        }
    }

    private fun setupView() {
        // Bound to the main looper, so every Runnable posted through it touches views on the UI
        // thread.
        handler = FragmentHandler(WeakReference(this@AccompanyTingFragment), Looper.getMainLooper())
        // The post defers the title-bar restyle until after onCreateView returns, which lets it
        // override whatever setupHeadBarWhite applied to the control bar.
        handler?.post {
            val parent = binding!!.controlBar.titleTv.parent
            if (parent is ConstraintLayout) {
                parent.setBackgroundResource(com.ximalaya.ting.android.xmccmanager.R.color.transparent)
            }
            binding!!.controlBar.arrowIv.setImageResource(R.drawable.ic_back_white)
        }
        binding!!.root.also {
            setupHeadBarWhite(it, viewModel.getTitle())
        }
    }

    private fun setupData() {
        // Branch order matters: a dictation album wins over physical play, which wins over custom
        // URL and phonics; anything else loads the default audio list.
        if (viewModel.isDictationAlbum()) {
            // Requires dictationConfig and its id to be non-null whenever isDictationAlbum is
            // true; the !! throws otherwise.
            viewModel.fetchAudiosByAlbumId(viewModel.dictationConfig?.id!!, onSuccess = {
                setLoadingIndicator(activity, false)
            }, onFailed = {
                setLoadingIndicator(activity, false)
            }, onSubscribe = {
                setLoadingIndicator(activity, true)
            })
            loadCover(viewModel.dictationConfig?.coverUrl)
        } else if (viewModel.isPhysicalPlay()) {
            // With no custom album id the level key falls back to "all-1", and the same url is
            // also stored in levelLiveData below.
            val url = viewModel.getCustomUrlAlbumId() ?: "all-1"
            viewModel.fetchPhysicalTabs()
            viewModel.fetchPhysicalPageInfo(
                url,
                { beans ->
                    setLoadingIndicator(activity, false)
                    // The 200 ms delay matches the audio-list observer. For example, with custom
                    // page "42", the bean whose id prints as "42" becomes the only checked one and
                    // the stored current id, so setupPlayer starts on it.
                    handler?.postDelayed({
                        val id = viewModel.getCustomUrlPage()
                        if (!id.isNullOrBlank()) {
                            val target = beans.find { it.id?.toString() == id }
                            if (target != null) {
                                StoreManager.currentPlayAccompanyAudioId().value = target.id
                                beans.forEach { it.isCheck = false }
                                target.isCheck = true
                                UtilLog.d("AccompanyTingFragment", "setupData: found target audio id=$id, title=${target.title}")
                            } else {
                                UtilLog.w("AccompanyTingFragment", "setupData: audio id=$id not found in list")
                            }
                        }
                        // contentType and level are set before setupPlayer because buildTrackList
                        // reads both LiveData values.
                        viewModel.contentTypeLiveData.value = "physical"
                        viewModel.levelLiveData.value = url
                        setupPlayer(beans)
                    }, 200L)
                },
                { setLoadingIndicator(activity, false) },
                { setLoadingIndicator(activity, true) }
            )
            loadCover(viewModel.getCoverUrl())
        } else if (viewModel.isCustomUrlPlay()) {
            // These fetches report only through the loading indicator; the list itself reaches
            // setupPlayer through the audio-list LiveData observer in setupListener.
            viewModel.fetchCustomUrlAudios(onSuccess = { setLoadingIndicator(activity, false) }, onFailed = { setLoadingIndicator(activity, false) }, onSubscribe = { setLoadingIndicator(activity, true) })
            loadCover(viewModel.getCoverUrl())
        } else if (viewModel.isPhonicsPlay()) {
            viewModel.fetchPhonicsMoreAudios(
                { setLoadingIndicator(activity, false) },
                { setLoadingIndicator(activity, false) },
                { setLoadingIndicator(activity, true) },
            )
        } else {
            viewModel.fetchMoreAudios(
                { setLoadingIndicator(activity, false) },
                { setLoadingIndicator(activity, false) },
                { setLoadingIndicator(activity, true) },
            )
        }
    }

    /**
     * Sends the start/pause click event only outside dictation albums and custom URL play;
     * start_type is "1" if the player reports playing at call time, else "0", and any exception is
     * only printed.
     */
    fun reportPlayStart() {
        try {
            if (viewModel.isDictationAlbum() || viewModel.isCustomUrlPlay()) return
            val isPlaying = XmPlayerManager.getInstance(context).isPlaying ?: false
            XmTrace.TraceBuilder()
                .click(29393)
                .put("start_type", (if (isPlaying) "1" else "0"))
                .put("currPage", "ting fragment")
                .send()
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    private fun setupListener() {
        val liveData = MainApplication.instance.connectionLiveData
        // Shows the mobile-data toast each time the connection LiveData reports true while the
        // device is not on Wi-Fi; a null or false value only logs.
        liveData?.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            if (it) {
                // 移动网络
                if (!UtilNetwork.isWifi(requireContext())) {
                    val content = getString(R.string.net_tips)
                    UtilToast.showSafe(content, context)
                }
            }
            UtilLog.d("AccompanyTingFragment", "----observer liveData $it")
        }
        setupPlayerListener()
        viewModel.getEntranceRecommendCourses().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            UtilLog.d("AccompanyTingFragment", "-----observe recommend $it")
        }
        viewModel.getAudioListLiveData().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            UtilLog.d("AccompanyTingFragment", "-----observe tingCourses size  ${it.audios?.size}")
            // Waits 200 ms before rebuilding the play list, and null entries in audios are
            // dropped; an empty result is ignored inside setupPlayer.
            handler?.postDelayed({
                it.audios?.filterNotNull()?.let { setupPlayer(it) }
            }, 200L)
        }
        // The list button opens a different sheet per mode: physical play reuses or loads the
        // physical tabs, plain play with no dictation config opens the course/phonics tab sheet,
        // and dictation or custom URL play opens the player list dialog.
        binding!!.previousButton.setOnClickListener {
            when {
                viewModel.isPhysicalPlay() -> resumeOrShowSheet()
                viewModel.dictationConfig == null && viewModel.isCustomUrlPlay() == false -> showTabSheet()
                else -> showPlayerDialog()
            }
        }
        // 自动触发播放列表展示
        if (viewModel.isAutoPlay) {
            // The click is simulated 500 ms later, but the flag is cleared at once; since the view
            // model is activity-scoped, the list opens automatically only once.
            handler?.postDelayed({
                binding!!.previousButton.performClick()
            }, 500L)
            viewModel.setAutoPlay(false)
        }
        // Toggles between pause and play from the current isPlaying value; the icon itself changes
        // later, in updatePlayerRes, when the player calls back.
        binding!!.fullscreenButton.setOnClickListener {
            val isPlaying = XmPlayerManager.getInstance(context).isPlaying ?: false
            if (isPlaying) {
                XmPlayerManager.getInstance(context).pause()
            } else {
                XmPlayerManager.getInstance(context).play()
            }
            // reportPlayStart reads isPlaying again 200 ms after the toggle, so start_type
            // reflects the state at that later moment.
            handler?.postDelayed({
                reportPlayStart()
            }, 200L)
        }
        binding!!.nextButton.setOnClickListener {
            // 下一首（若下一首无下载地址，则播放列表中当前曲目之后第一首有下载地址的曲目）
            try {
                val next = XmPlayerManager.getInstance(context).getNextTrack()
                if (next != null && !next.downloadUrl.isNullOrEmpty()) {
                    XmPlayerManager.getInstance(context).playNext()
                    return@setOnClickListener
                }
                // Candidates are play-list tracks with a non-empty download URL; each entry is
                // cast to Track, so a non-Track entry throws into the catch below.
                val list = XmPlayerManager.getInstance(context).playList.filter { (it as Track).downloadUrl.isNullOrEmpty().not() }
                val current = XmPlayerManager.getInstance(context).currSound
                if (current is Track) {
                    val targetIndex = list.indexOf(current)
                    // Wraps to the first candidate after the last one. For example, with four
                    // candidates and the current one at index 3, candidate 0 plays; a current
                    // track missing from the candidates gives indexOf -1 and so also picks
                    // candidate 0.
                    val nextDef = list[if (targetIndex >= list.size - 1) 0 else targetIndex + 1] as Track
                    // play takes an index into the full play list, so the chosen candidate is
                    // looked up again there.
                    val index = XmPlayerManager.getInstance(context).playList.indexOf(nextDef)
                    XmPlayerManager.getInstance(context).play(index)
                }
            } catch (e: Exception) {
                UtilLog.d("AccompanyTingFragment", "----play next $e")
            }
        }
        binding!!.moreButton.setOnClickListener {
            // 上一首
            XmPlayerManager.getInstance(context).playPre()
        }
        binding!!.muteButton.setOnClickListener {
            changePlayMode()
        }
        binding!!.progressSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seek: SeekBar?, progress: Int, fromUser: Boolean) {
                 UtilLog.d("AccompanyTingFragment", "-----seek onProgressChanged fromUser $fromUser progress $progress")
            }

            override fun onStartTrackingTouch(seek: SeekBar?) {
                UtilLog.d("AccompanyTingFragment", "-----seek onStartTracking $seek")
            }

            // Seeking happens only when the drag ends; onProgressChanged only logs, so dragging
            // does not seek on every step.
            override fun onStopTrackingTouch(seek: SeekBar?) {
                // 拖动结束回调
                if (seek != null) {
                    seekTo(seek.progress)
                }
                UtilLog.d("AccompanyTingFragment", "-----seek onStopTrackingTouch $seek")
            }
        })

    }

    private fun setupPlayerListener() {
        // Removing the previous listener first keeps repeated calls from registering duplicate
        // callbacks on the shared player.
        XmPlayerManager.getInstance(context).removePlayerStatusListener(playerStatusListener)
        playerStatusListener = object : PlayerStatusListenerAdapter() {
            override fun onError(xmErrorModel: XmPlayerException?): Boolean {
                UtilLog.d("AccompanyTingFragment", "-----onError $xmErrorModel")
                xmErrorModel?.message?.let {
                    UtilToast.showSafe(it, context)
                }
                // The error message is toasted when present, and the adapter's return value is
                // passed through unchanged.
                return super.onError(xmErrorModel)
            }

            override fun onPlayStart() {
                UtilLog.d("AccompanyTingFragment", "------onPlayStart")
                // Only onPlayStart passes true, which also refreshes the title and cover from the
                // current track.
                updatePlayerRes(true)
            }

            override fun onPlayPause() {
                UtilLog.d("AccompanyTingFragment", "------onPlayPause")
                updatePlayerRes(false )
            }

            override fun onPlayProgress(currPos: Int, duration: Int) {
                UtilLog.d("AccompanyTingFragment", "------onPlayProgress currPos $currPos duration $duration")
                updatePlayProgress(currPos, duration)
            }

            // A new Track becomes the stored current id, so a later setupPlayer outside dictation
            // and custom URL modes starts from this track.
            override fun onSoundSwitch(old: PlayableModel?, new: PlayableModel?) {
                super.onSoundSwitch(old, new)
                if (new != null) {
                    if (new is Track) {
                        StoreManager.currentPlayAccompanyAudioId().value = new.uid
                        UtilLog.d(
                            "AccompanyTingFragment",
                            "------onSoundSwitch track ${new.trackTitle} id ${new.uid}" +
                                    " isAuthorized ${new.isAuthorized} contentType ${new.announcer.kind}" +
                                    " downloadUrl ${new.downloadUrl}"
                        )
                        if (account == null) {
                            account = AccountManager.getInstance().currentAccount
                        }
                        // In phonics mode, every switch to a track with a known account submits a
                        // listening record built from the track's uid and announcer fields.
                        if (viewModel.isPhonicsPlay() && account != null) {
                            val id = new.uid
                            val uid = account?.id.toString()
                            submitPhonicsAudioRecord(id, uid, manualOrigin = new.announcer.nickname, reportType = new.announcer.kind)
                        }
                    }
                    // An unauthorized track is skipped by calling playNext 50 ms after the switch.
                    if (new is Track && !new.isAuthorized) {
                        handler?.postDelayed({
                            XmPlayerManager.getInstance(context).playNext()
                        }, 50L)
                    }
                }
            }

            override fun onSoundPlayComplete() {
                // Forces the bar to 100 at completion, since the last progress callback may stop
                // short of the end.
                handler?.post { binding!!.progressSeekBar.progress = 100 }
                UtilLog.d("AccompanyTingFragment", "------onSoundPlayComplete")
            }
        }
        XmPlayerManager.getInstance(context).addPlayerStatusListener(playerStatusListener)
    }

    /**
     * An empty bean list returns early, and so does a null model from buildTrackList, leaving the
     * current play list untouched.
     */
    fun setupPlayer(beans: List<AccompanyAudioBean>) {
        if (beans.isEmpty()) return
        val model = viewModel.buildTrackList(beans, viewModel.contentTypeLiveData.value, viewModel.levelLiveData.value)
        if (model != null) {
            UtilLog.d("AccompanyTingFragment", "-----setupPlayer $model")
            // The start track is the first bean for dictation albums; for custom URLs it is the
            // custom audio id if a bean has it (else the first bean); otherwise the stored current
            // id, then the recommended course id, then 0.
            val recommendedId = when {
                viewModel.isDictationAlbum() -> beans[0].id
                viewModel.isCustomUrlPlay() -> viewModel.getCustomUrlAudioId()?.toLongOrNull()?.takeIf { id ->
                    beans.any { it.id == id }
                } ?: beans[0].id
                else -> StoreManager.currentPlayAccompanyAudioId().value ?: (StoreManager.entranceRecommendCourses().value?.id ?: 0L)
            }
                .also {
                    UtilLog.d(
                        "AccompanyTingFragment",
                        "-------setupPlayer recommendId $it currentPlayId ${StoreManager.currentPlayAccompanyAudioId().value}"
                    )
                }

            // The last track whose uid matches is chosen; with no match indexOfLast gives -1,
            // which coerceAtLeast turns into 0, the first track.
            val selectTrackIndex = model.tracks.indexOfLast {
                (it as Track).uid == recommendedId
            }.coerceAtLeast(0).also {
                UtilLog.d("AccompanyTingFragment", "-----index $it")
            }

            // Runs once the player service is connected; the isAdded check skips it if the
            // fragment was detached while waiting.
            PlayTools.ensureConnected {
                if (!isAdded) return@ensureConnected
                XmPlayerManager.getInstance(requireContext()).run {
                    // The old list is cleared and playback stopped before the new list is
                    // installed, then list-loop mode is forced and the chosen index starts
                    // playing.
                    clearPlayList()
                    stop()
                    setPlayList(model,selectTrackIndex)
                    setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP)
                    play(selectTrackIndex)
                }
            }
        }
    }

    /**
     * The icon change is posted, but playStatus is read before posting, so the icon matches the
     * status at callback time.
     */
    private fun updatePlayerRes(show: Boolean) {
        // 刷新播放模式切换图标
        updatePlayModeRes()
        val player = XmPlayerManager.getInstance(context)
        val playStatus = player.playerStatus
        handler?.post {
            // 按播放器状态切换播放/暂停图标
            when (playStatus) {
                // Status 3 or 9 shows the play-player icon and refreshes the total time from the
                // player's duration; status 5 shows the pause icon; any other status leaves the
                // icon unchanged.
                3, 9 -> {
                    binding!!.fullscreenButton.setImageResource(R.drawable.ic_play_player)
                    val duration = XmPlayerManager.getInstance(context).duration
                    val format = formatMMSS(duration.toString())
                    binding!!.apply {
                        totalTimeText.text = format
                    }
                    UtilLog.d("AccompanyTingFragment", "-----duration $duration || $format  ")
                }
                5 -> {
                    binding!!.fullscreenButton.setImageResource(R.drawable.ic_pause_player)
                }
            }
        }
        if (show) {
            val track = XmPlayerManager.getInstance(context).currSound
            if (track is Track) {
                binding?.titleText?.text = track.trackTitle
                loadCover(track.coverUrlMiddle)
            }
            UtilLog.d("AccompanyTingFragment", "-----updatePlayerRes state $playStatus track $track")
        }
    }

    /**
     * Reads the mode immediately and posts the icon change; single loop and random have their own
     * icons, and list loop and any other mode share the order-playback icon.
     */
    fun updatePlayModeRes() {
        val player = XmPlayerManager.getInstance(context)
        val playMode = player.playMode
        handler?.post {
            when (playMode) {
                XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP -> {
                    binding!!.muteButton.setImageResource(R.drawable.ic_order_playback)
                }
                XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP -> {
                    binding!!.muteButton.setImageResource(R.drawable.ic_only_play)
                }
                XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM -> {
                    binding!!.muteButton.setImageResource(R.drawable.ic_shuffle_play)
                }
                else -> {
                    binding!!.muteButton.setImageResource(R.drawable.ic_order_playback)
                }
            }
        }
        UtilLog.d("AccompanyTingFragment", "------updatePlayModeRes mode $playMode")
    }

    /**
     * A null url is passed through as null, so the placeholder or error drawable shows; a non-null
     * url is first rewritten with toScaledWebpUrl, and any exception is only printed.
     */
    private fun loadCover(url: String?) {
        try {
            UtilImageCoil.load(
                binding!!.coverImage,
                url?.let { with(ImageUrlHelper) { it.toScaledWebpUrl() } },
                placeholder = R.drawable.ic_default_cover,
                error = R.drawable.ic_default_cover
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updatePlayProgress(currPos: Int, duration: Int) {
        val seek = binding?.progressSeekBar ?: return

        // Percent of the track, clamped to 0..100. For example, 30000 of 120000 gives 25; with
        // duration 0 the division gives Infinity (shown as 100) or, at position 0, NaN (shown as
        // 0).
        val toProcess = min(100, max(0, (currPos.toDouble() * 100 / duration).toInt()))
        handler?.post {
            seek.progress = toProcess
            // The current-time text is formatted from the raw position passed in by the player
            // callback.
            binding!!.currentTimeText.text = formatMMSS("$currPos")
        }
        UtilLog.d(
            "AccompanyTingFragment",
            "-----updatePlayProgress ${seek.progress} ${seek.max} toProcess $toProcess"
        )
    }

    /**
     * The seek uses the bar's percent directly, for example progress 40 becomes 0.4f; the absolute
     * position computed from duration is only written to the log.
     */
    fun seekTo(progress: Int) {
        val duration = XmPlayerManager.getInstance(context).duration * progress / 100
        UtilLog.d("AccompanyTingFragment", "-----progressSeek currPos $progress seekTo $duration")
        XmPlayerManager.getInstance(context).seekToByPercent(progress.times(0.01f))
    }

    /**
     * Cycles list loop to single loop to random and back to list loop; any other mode goes to list
     * loop.
     */
    fun changePlayMode() {
        val player = XmPlayerManager.getInstance(context)
        var playMode = player.playMode
        var oldMode = playMode
        playMode = when (playMode) {
            XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP -> {
                XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP
            }

            XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP -> {
                XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM
            }

            XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM -> {
                XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP
            }

            else -> {
                XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP
            }
        }
        val modeName = viewModel.getPlayModeName(playMode)
        // Mode-change tracking is skipped for dictation albums and custom URL play, but the mode
        // still changes and the toast still shows.
        if (!viewModel.isDictationAlbum() && !viewModel.isCustomUrlPlay())
            XmTrace.TraceBuilder()
                .click(28879)
                .put("play_mode", modeName)
                .put("currPage", "ting fragment")
                .send()
        UtilLog.d(
            "AccompanyTingFragment",
            "-----changePlayMode oldMode $oldMode newMode $playMode"
        )
        // The new mode is applied before updatePlayModeRes, which reads it back from the player to
        // pick the icon.
        player.playMode = playMode
        updatePlayModeRes()
        UtilToast.showSafe(modeName, context)
    }

    /**
     * Success builds the physical tab dialog and failure shows the retry sheet; onSubscribe is
     * empty, so no loading indicator appears while waiting.
     */
    fun loadPhysicalTabsConfig() {
        viewModel.fetchPhysicalTabs(
            onSuccess = { tabsConfig ->
                showTabDialog(tabsConfig)
            },
            onFailed = {
                showLoadErrorDialog()
            },
            onSubscribe = { },
        )
    }

    fun resumeOrShowSheet() {
        // Any existing sheet is reshown as it is, with the play section reset to 0; only when none
        // exists are the tabs fetched and a new dialog built.
        if (sheetDialog != null) {
            setupBottomSheet()
            viewModel.playSectionLiveData.value = 0
            sheetDialog?.show()
        } else {
            loadPhysicalTabsConfig()
        }
    }

    /**
     * The reuse path re-applies the sheet behavior, reselects the current tab and reports both the
     * dialog view and the visible tab title before showing.
     */
    fun showTabSheet() {
        // 先尝试复用已有的 BottomSheetDialog
        if (sheetDialog != null) {
            reportDialogView()
            setupBottomSheet()
            sheetDialog?.findViewById<ViewPager2?>(R.id.view_pager)?.let { selectCurrentTab(it) }
            val tabLayout = sheetDialog?.findViewById<TabLayout>(R.id.tab_layout)
            val text = tabLayout?.getTabAt(tabLayout.selectedTabPosition)?.text?.toString() ?: ""
            RadioListTracker.trackTabView(text)
            viewModel.playSectionLiveData.value = 0
            sheetDialog?.show()
            return
        }

        // 首次调用：构建 Dialog
        val dialogView = View.inflate(activity, R.layout.dialog_bottom_dance_play, null)

        val tvClose = dialogView.findViewById<TextView>(R.id.tv_close)
        tvClose.setOnClickListener {
            sheetDialog?.dismiss()
        }

        val tabLayout = dialogView.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = dialogView.findViewById<ViewPager2>(R.id.view_pager)

        // Phonics play has two tabs, course and sheng_mu; other modes add yun_mu as a third tab,
        // because every position past 1 falls to the else branch.
        val titleCount = if (viewModel.isPhonicsPlay()) 2 else 3
        viewPager.adapter = TabFragmentAdapter(titleCount, childFragmentManager, lifecycle)

        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.text = when (position) {
                0 -> getString(R.string.title_course)
                1 -> getString(R.string.sheng_mu)
                else -> {
                    getString(R.string.yun_mu)
                }
            }
            UtilLog.d("AccompanyTingFragment", "------tabLayoutMediator position $position tab ${tab.text}")
        }.attach()
        bindTabPager(tabLayout, viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                RadioListTracker.trackTabView(tab?.text?.toString() ?: "")
                UtilLog.d("AccompanyTingFragment", "------onTabSelected tab ${tab?.text}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // Stored in the shared sheetDialog field, so later list-button taps reuse this dialog
        // instead of inflating another.
        sheetDialog = UtilBottomSheet.showBottomCommonView(dialogView, requireContext())
        setupBottomSheet()
        selectCurrentTab(viewPager)
        reportDialogView()
    }

    private fun showTabDialog(configs: ArrayList<PhysicalTabConfig>) {
        // An empty config list toasts and returns without creating a dialog, leaving sheetDialog
        // unchanged.
        if (configs.isEmpty()) {
            UtilLog.e("AccompanyTingFragment", "Tab配置为空，无法创建Dialog")
            UtilToast.showSafe("暂无可用内容", context)
            return
        }
        val dialogView = View.inflate(activity, R.layout.dialog_bottom_dance_play, null)
        dialogView.findViewById<TextView>(R.id.tv_close).setOnClickListener {
            sheetDialog?.dismiss()
        }
        val tabLayout = dialogView.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = dialogView.findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = PhysicalTabAdapter(configs, childFragmentManager, lifecycle)
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val config = configs.getOrNull(position)
            // A config with no typeDesc is labelled by its 1-based position, for example position
            // 0 becomes "Tab1".
            tab.text = config?.typeDesc ?: "Tab${position + 1}"
            UtilLog.d("AccompanyTingFragment", "tabLayoutMediator: position=$position, text=${tab.text}")
        }.attach()
        bindTabPager(tabLayout, viewPager)
        tabLayout.addOnTabSelectedListener(TabSelectionTracker())
        sheetDialog = UtilBottomSheet.showBottomCommonView(dialogView, requireContext())
        setupBottomSheet()
        selectCurrentTab(viewPager)
    }

    private val TAB_TEXT_SCALE_SELECTED = 1.0f
    private val TAB_TEXT_SCALE_UNSELECTED = 0.875f

    /**
     * Sets the selected tab to one scale and every other tab to the other; for example, with three
     * tabs and position 1 selected, the scales are 0.875, 1.0 and 0.875.
     */
    internal fun updateTabScales(tabLayout: TabLayout, selectedPosition: Int, selectedScale: Float, unselectedScale: Float) {
        for (i in 0 until tabLayout.tabCount) {
            scaleTabTitles(tabLayout, i, if (i == selectedPosition) selectedScale else unselectedScale)
        }
    }

    internal fun scaleTabTitles(tabLayout: TabLayout, position: Int, scale: Float) {
        // The first child of the TabLayout is taken as the row of tab views; if it or the tab view
        // is not a ViewGroup, the call does nothing.
        val tabView = (tabLayout.getChildAt(0) as? android.view.ViewGroup)?.getChildAt(position) as? android.view.ViewGroup ?: return
        for (j in 0 until tabView.childCount) {
            (tabView.getChildAt(j) as? TextView)?.apply {
                scaleX = scale
                scaleY = scale
            }
        }
    }

    private fun bindTabPager(tabLayout: TabLayout, viewPager: ViewPager2) {
        // Initial scales are posted so they apply after the TabLayout has created its tab views;
        // later changes come from the page-change callback, which is given the same two scales.
        tabLayout.post {
            updateTabScales(tabLayout, viewPager.currentItem, TAB_TEXT_SCALE_SELECTED, TAB_TEXT_SCALE_UNSELECTED)
        }
        viewPager.registerOnPageChangeCallback(TabPageChangeCallback(TAB_TEXT_SCALE_SELECTED, TAB_TEXT_SCALE_UNSELECTED, this, tabLayout))
    }

    private fun selectCurrentTab(viewPager: ViewPager2) {
        handler?.post {
            // Physical play selects the tab whose type matches the selected type, or tab 0 if
            // there is none; other modes map play section 2 to tab 1, section 3 to tab 2, and
            // anything else to tab 0.
            val targetPosition = if (viewModel.isPhysicalPlay()) {
                val tabs = viewModel.getPhysicalTabs()
                val idx = tabs?.indexOfFirst {
                    it.getTypeInt() == viewModel.getSelectedTypeInt()
                } ?: -1
                if (idx >= 0) idx else 0
            } else {
                when (viewModel.getCurrentPlaySection()) {
                    2 -> 1
                    3 -> 2
                    else -> 0
                }
            }
            viewPager.setCurrentItem(targetPosition)
        }
    }

    /**
     * Safe to call on every show: it opens the sheet fully with no collapsed stop and adds the
     * transparent callback only once per dialog instance.
     */
    private fun setupBottomSheet() {
        val dialog = sheetDialog ?: return
        val behavior: BottomSheetBehavior<FrameLayout> = dialog.behavior
        behavior.setSkipCollapsed(true)
        // 优先使用状态栏高度，否则按 24dp 计算
        val statusBarHeight = Store.Config.deviceBuildInfo?.statusBarHeight?.takeIf { it > 0 }
            ?: (24 * resources.displayMetrics.density).toInt()
        dialog.behavior.setExpandedOffset(statusBarHeight)
        // 3 is BottomSheetBehavior's STATE_EXPANDED, so the sheet opens fully expanded at the
        // offset above.
        dialog.behavior.setState(3)
        // behaviorDialog remembers which dialog already has the callback, so reshowing the same
        // sheet does not stack callbacks.
        if (behaviorDialog != dialog) {
            behaviorDialog = dialog
            dialog.behavior.addBottomSheetCallback(TransparentBottomSheetCallback())
        }
        // 去掉底部弹窗容器的默认背景
        dialog.window?.findViewById<View>(com.baijiayun.blive.R.id.design_bottom_sheet)?.let { sheet ->
            sheet.setBackgroundResource(android.R.color.transparent)
            // The background is cleared a second time after layout, which overrides any background
            // set while the sheet is first shown.
            sheet.post {
                sheet.setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    /**
     * The retry sheet takes over the shared sheetDialog field, and both buttons set it back to
     * null, so the next list tap fetches the tabs again.
     */
    fun showLoadErrorDialog() {
        val errorView = View.inflate(activity, R.layout.dialog_bottom_dance_select_retry, null)
        errorView.findViewById<TextView>(R.id.tv_title)?.text = "加载失败，请重试"
        errorView.findViewById<TextView>(R.id.tv_right)?.setOnClickListener {
            sheetDialog?.dismiss()
            sheetDialog = null
            // Clearing the tab cache makes the retry request the tabs again rather than reuse
            // cached results.
            viewModel.clearPhysicalTabsCache()
            loadPhysicalTabsConfig()
        }
        errorView.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            sheetDialog?.dismiss()
            sheetDialog = null
        }
        sheetDialog = UtilBottomSheet.showBottomCommonView(errorView, requireContext())
        setupBottomSheet()
    }

    fun showPlayerDialog() {
        if (sheetDialog != null) {
            setupBottomSheet()
            viewModel.playSectionLiveData.value = 0
            sheetDialog?.show()
            return
        }
        // Builds a one-page pager for dictation and custom URL play; every tab gets the same
        // play-list title.
        val dialogView = View.inflate(activity, R.layout.dialog_bottom_album_play, null)

        val tvClose = dialogView.findViewById<TextView>(R.id.tv_close)
        tvClose.setOnClickListener {
            sheetDialog?.dismiss()
        }
        
        val tabLayout = dialogView.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = dialogView.findViewById<ViewPager2>(R.id.view_pager)
        
        val fragmentAdapter = AlbumPagerAdapter(childFragmentManager, lifecycle)

        viewPager.adapter = fragmentAdapter
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            tab.text = getString(R.string.bo_fang_liebiao)
        }.attach()

        sheetDialog = UtilBottomSheet.showBottomCommonView(dialogView, requireContext())
        setupBottomSheet()
    }

    /**
     * Only dismisses the sheet; the dialog object is kept so the next list tap can reshow it.
     */
    override fun onPause() {
        super.onPause()
        sheetDialog?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        if (!viewModel.isDictationAlbum()) {
            XmTrace.TraceBuilder().pageView(30174, "mouerduomaidian").put("currPage", "mouerduomaidian").send()
        }
    }
    /**
     * Pending Runnables are removed before binding is cleared, because many of them dereference
     * binding!!.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        binding = null
    }

    /**
     * Playback is paused, the listener is removed and the play list cleared, so the shared player
     * does not keep running this page's list after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        val instance = XmPlayerManager.getInstance(context)
        instance.pause()
        instance.removePlayerStatusListener(playerStatusListener)
        instance.clearPlayList()
        playerStatusListener = null
        val data = MainApplication.instance.connectionLiveData
        data?.removeObservers(this)
    }

    @SuppressLint("AutoDispose")
    fun submitPhonicsAudioRecord(dictationId: Long, uid: String, id: Long? = null, manualOrigin: String? = null, reportType: String? = null) {
        UtilLog.d("AccompanyTingFragment", "------submitPhonicsAudioRecord dictationId $dictationId uid $uid id $id manualOrigin $manualOrigin reportType $reportType")
        if (manualOrigin == null) {
            UtilLog.e("NavigationActivity", "------submitPhonicsAudioRecord errorType $manualOrigin")
            return
        }
        val typeOffset = viewModel.getTrackIdOffset(reportType)
        // Removes the per-type offset but keeps the original id if the result would be negative.
        // For example, 100005 with offset 100000 sends 5, while 50 with offset 100000 sends 50.
        var dictationIdNew = dictationId - typeOffset
        if (dictationIdNew < 0L) {
            dictationIdNew = dictationId
        }

        UtilLog.e("NavigationActivity", "------submitPhonicsAudioRecord errorType dictationIdNew $dictationIdNew")

        // The request is fire-and-forget: success and error handlers are empty, and the
        // subscription is added to disposables so it ends with the fragment.
        NetworkApi.reportDictationRecord(
            dictationIdNew,
            uid,
            id,
            manualOrigin,
            reportType
        ).attemptGetResponseBody().composeForApi()
            .doOnNext { }
            .doOnError { }
            .doOnSubscribe { it.addTo(disposables) }
            .subscribe()
    }

    /**
     * Reports the sheet being shown with the current play mode's name and the current level value;
     * any exception is only printed.
     */
    fun reportDialogView() {
        try {
            val mode = XmPlayerManager.getInstance(context).playMode
            val modeName = viewModel.getPlayModeName(mode)
            XmTrace.TraceBuilder().event(28880).serviceId("dialogView").put("currPage", "ting fragment")
                .put("play_type", modeName).put("now_list", viewModel.levelLiveData.value).send()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
