/*
 * Keeps a list of weakly held floating mini-player views and keeps them in step with the Ximalaya
 * player. setupMiniPlayerForActivity adds a bottom-start container to an activity's content view
 * and builds a MiniPlayerView there. It then registers the view, which wires its click handlers,
 * and fills it from the current sound or the last played track. removeMiniPlayer unregisters the
 * view and detaches it. One status listener, added once through ensurePlayerListener, passes play,
 * pause, stop, progress and track-switch events on to every registered view, and skips them while
 * a Track with playSource 8004 is current. Clicks either toggle playback or open the audio player
 * page, and a user without an account id is sent to the login page first.
 */
package com.ximalaya.qiqi.android.widget

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.WebActivity
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.audio.player.AudioPlayerActivity
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.tool.AccountHelper
import com.ximalaya.qiqi.android.tool.PlayTools
import com.ximalaya.qiqi.android.track.MiniPlayerTrack
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmSimplePlayerStatusListener
import java.lang.ref.WeakReference

/**
 * 浮窗播放器管理工具类
 * 负责管理浮窗播放器的显示、隐藏和播放状态控制
 */
object MiniPlayerManager {

    /** 已注册的浮窗播放器实例列表 */
    private val registeredViews = mutableListOf<WeakReference<MiniPlayerView>>()

    /** 不需要显示浮窗播放器的Activity类名列表 */
    private val excludedActivityNames = listOf(
        AudioPlayerActivity::class.java.name,
        WebActivity::class.java.name,
        CourseActivity::class.java.name
    )

    /** 播放器状态监听器是否已注册 */
    private var listenerRegistered = false

    /** 上次更新的音频ID，用于优化切换音频时的更新逻辑 */
    private var lastTrackId: Long = -1L

    /**
     * 播放状态监听器，用于监听播放器状态变化并更新UI
     */
    private val playerStatusListener = object : IXmSimplePlayerStatusListener() {
        // Playback start switches every registered view to the playing icon and starts its
        // rotation, unless updatePlayingState's protected-source check stops it.
        override fun onPlayStart() {
            UtilLog.d(TAG, "onPlayStart")
            updatePlayingState(true)
        }

        override fun onPlayPause() {
            UtilLog.d(TAG, "onPlayPause")
            updatePlayingState(false)
        }

        // Stop is handled like pause: views show the play icon and their rotation pauses, and the
        // progress bar is left where it was.
        override fun onPlayStop() {
            UtilLog.d(TAG, "onPlayStop")
            updatePlayingState(false)
        }

        // Called repeatedly during playback, and each call recomputes a 0–100 percent for every
        // view; for example, 30000 of 120000 ms gives 25.
        override fun onPlayProgress(currPos: Int, duration: Int) = updateProgress(currPos, duration)

        // Only Track models update the views; other PlayableModel types, and null, are ignored.
        override fun onSoundSwitch(lastModel: PlayableModel?, curModel: PlayableModel?) {
            UtilLog.d(TAG, "onSoundSwitch lastModel: $lastModel, curModel: $curModel")
            if (curModel is Track) {
                onTrackSwitched(curModel)
            }
        }
    }

    /**
     * 获取喜马拉雅播放器管理器实例
     */
    private fun getPlayerManager(): XmPlayerManager {
        // Each call looks the manager up again through the application context, so this object
        // holds no player reference of its own.
        return XmPlayerManager.getInstance(MainApplication.getAppContext())
    }

    /**
     * 设置浮窗显示状态
     * @param tabName 当前指示条
     */
    fun setVisibilityByTab(tabName: String) {
        UtilLog.d(TAG, "controlPlayerVisibilityByTab: $tabName")
        // 遍历所有已注册的播放器视图，设置显示状态
        registeredViews.forEach { reference ->
            reference.get()?.let { player ->
                UtilLog.d(TAG, "controlPlayerVisibilityByTab: player = $player")
                // Only a tab whose name equals the home title string shows the players; any other
                // tab hides every registered view, because the loop does not filter by activity.
                player.visibility = if (tabName == player.context.getString(R.string.fragment_title_home)) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * 初始化播放器视图状态
     * @param playerView 浮窗播放器视图
     */
    private fun initPlayerViewState(playerView: MiniPlayerView) {
        // Uses the live player when the current sound is a Track that is not from the protected
        // source; otherwise it falls back to the saved last-played track, and hides the view when
        // there is none.
        val playerManager = getPlayerManager()
        val currSound = playerManager.currSound
        if (currSound != null && currSound is Track && !isProtectedTrackPlaying()) {
            // 更新封面图片
            playerView.setCoverImage(currSound.coverUrlSmall ?: "")

            // 设置播放状态为当前状态（可能是播放或暂停）
            playerView.setPlayingState(playerManager.isPlaying)

            // 设置初始进度（如果有的话）
            val currentPosition = playerManager.playCurrPositon  // 当前播放位置（毫秒）
            val duration = playerManager.duration       // 总时长（毫秒）
            // Both the position and the duration come from the player and are in milliseconds.
            val progress = calcProgressPercent(currentPosition, duration) // 计算进度百分比
            playerView.setProgress(progress)
            // 显示播放器视图
            playerView.visibility = View.VISIBLE
            // A show event is reported only on the paths that make the view visible.
            MiniPlayerTrack.trackMiniPlayerShow(
                currSound.payType,
                "${currSound.dataId}",
                currSound.albumTitle
            )
        } else {
            // 获取上次播放的音频信息
            val lastTrack = PlayTools.getLastPlayTrack()
            if (lastTrack != null) {
                UtilLog.d(TAG, "initPlayerViewState: 播放历史 $lastTrack")
                // 获取上次播放的进度信息
                val duration = lastTrack.duration.toInt() * 1000  // 总时长（毫秒）
                // The duration on the line above is scaled from seconds to milliseconds so it
                // matches this history position; for example, 300 s becomes 300000 ms, and a saved
                // position of 150000 gives 50 percent.
                val currentPosition = playerManager.getHistoryPos(lastTrack.dataId) // 当前播放位置（毫秒）
                UtilLog.d(TAG, "initPlayerViewState: currPos = $currentPosition duration = $duration")
                // 更新封面图片
                playerView.setCoverImage(lastTrack.coverUrlSmall ?: "")

                // 设置播放状态为暂停
                playerView.setPlayingState(false)

                val progress = calcProgressPercent(currentPosition, duration) // 计算进度百分比
                playerView.setProgress(progress)

                // 显示播放器视图
                playerView.visibility = View.VISIBLE
                MiniPlayerTrack.trackMiniPlayerShow(
                    lastTrack.payType,
                    "${lastTrack.dataId}",
                    lastTrack.albumTitle
                )
            } else {
                // 如果没有上次播放的音频信息，则清空播放器视图
                playerView.setCoverImage("")
                playerView.setPlayingState(false)
                playerView.setProgress(0)
                playerView.visibility = View.GONE
            }
        }
    }

    /**
     * 刷新指定Activity中的浮窗播放器
     * @param activity 需要刷新浮窗播放器的Activity
     */
    fun refreshForActivity(activity: Activity) {
        // 移除现有的浮窗播放器（如果存在）
        removeMiniPlayer(activity)

        // 然后重新创建浮窗播放器
        setupMiniPlayerForActivity(activity)
    }

    /**
     * 设置指定Activity中的浮窗播放器
     * @param activity 需要设置浮窗播放器的Activity
     */
    fun setupMiniPlayerForActivity(activity: Activity) {
        // Order matters here: the exclusion check runs first, then the content view is fetched,
        // then the container is reused or created.
        UtilLog.d(TAG, "setupMiniPlayerForActivity: ${activity::class.java.simpleName}")

        // 检查Activity是否在排除列表中，如果在则不显示浮窗播放器
        if (activity::class.java.name in excludedActivityNames) {
            // The check compares exact class names, so a subclass of an excluded activity still
            // gets a mini player.
            UtilLog.d(TAG, "Activity ${activity::class.java.simpleName} 在排除列表中，不显示迷你播放器")
            return
        }

        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: run {
            UtilLog.d(TAG, "无法获取内容视图")
            return
        }

        // 检查是否已存在浮窗播放器，如果存在则清空其中的视图
        var miniPlayerContainer = contentView.findViewById<FrameLayout>(R.id.miniPlayerContainer)
        // An existing container is reused and emptied rather than duplicated; the children removed
        // here are not unregistered and stay in registeredViews until their weak reference clears.
        if (miniPlayerContainer == null) {
            // 创建一个新的FrameLayout作为浮窗播放器的容器
            miniPlayerContainer = FrameLayout(activity).apply {
                id = R.id.miniPlayerContainer
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // 设置浮窗播放器的位置，这里设置为左下角
                    gravity = Gravity.BOTTOM or Gravity.START
                    // A bottom margin equal to the navigation bar height lifts the player above a
                    // bottom bar of that height.
                    bottomMargin = activity.resources.getDimensionPixelSize(R.dimen.navigation_bar_height)
                }
            }
            // The container is added as the last child of the content view, so it draws above the
            // activity's existing content.
            contentView.addView(miniPlayerContainer)
        } else {
            miniPlayerContainer.removeAllViews()
        }
        // 创建浮窗播放器并添加到容器中
        MiniPlayerView(activity).apply {
            // 这里可以设置浮窗播放器的其他属性，比如点击事件等
            miniPlayerContainer.addView(this)
            // 将浮窗播放器注册到管理器中
            registerMiniPlayer(this)
            // The view is registered before its state is set, so its click handlers are in place
            // and it receives status events; initPlayerViewState then decides whether it is
            // visible.
            initPlayerViewState(this)
        }
    }

    /**
     * 移除指定Activity中的浮窗播放器
     * @param activity 需要移除浮窗播放器的Activity
     */
    fun removeMiniPlayer(activity: Activity) {
        // Without a content view there is nothing to remove.
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // 处理之前可能存在的浮窗播放器
        val existingContainer = contentView.findViewById<FrameLayout>(R.id.miniPlayerContainer)
        if (existingContainer != null) {
            // 从注册列表中移除对应的MiniPlayerView
            val childCount = existingContainer.childCount
            // Each MiniPlayerView child is unregistered before the container is removed, so
            // registeredViews no longer points at it.
            for (i in 0 until childCount) {
                val child = existingContainer.getChildAt(i)
                if (child is MiniPlayerView) {
                    unregisterMiniPlayer(child)
                }
            }
            contentView.removeView(existingContainer)
        }
    }

    /**
     * 注册浮窗播放器实例
     * @param playerView 浮窗播放器视图
     */
    fun registerMiniPlayer(playerView: MiniPlayerView?) {
        // A null view is ignored; otherwise cleared references are pruned before adding, and a
        // view registered twice gets two entries.
        playerView?.let {
            removeInvalidReferences() // 清理无效引用
            registeredViews.add(WeakReference(it)) // 使用弱引用避免内存泄漏
            // 设置播放按钮点击事件
            playerView.setOnPlayButtonClickListener {
                // Both handlers act first and then report the click.
                handlePlayButtonClick()
                reportPlayerClick()
            }

            // 设置浮窗容器点击事件
            playerView.setOnContainerClickListener {
                handleContainerClick()
                reportPlayerClick()
            }
        }
    }

    /**
     * 上报浮窗播放器点击事件
     * 用于统计和分析目的
     */
    private fun reportPlayerClick() {
        // Click reports use the saved last-played track, not the current sound; when there is
        // none, payType and albumTitle are null and the id string becomes "null".
        val track = PlayTools.getLastPlayTrack()
        MiniPlayerTrack.trackMiniPlayerClick(
            track?.payType,
            "${track?.dataId}",
            track?.albumTitle
        )
    }

    /**
     * 注销浮窗播放器实例
     * @param playerView 浮窗播放器视图
     */
    private fun unregisterMiniPlayer(playerView: MiniPlayerView?) {
        playerView?.let {
            // Removes every entry that points at this view, then prunes references whose view has
            // been collected.
            registeredViews.removeAll { reference -> reference.get() == it }
        }
        // 同时清理无效引用
        removeInvalidReferences()
    }

    /**
     * 移除无效的弱引用
     * 防止内存泄漏，定期清理被回收的View引用
     */
    private fun removeInvalidReferences() {
        registeredViews.removeAll { reference -> reference.get() == null }
    }

    /**
     * 确保播放器监听器已注册
     * 如果尚未注册，则注册播放器状态监听并初始化
     */
    @JvmStatic
    fun ensurePlayerListener() {
        // The flag makes sure repeated calls add the listener only once; no code in this object
        // removes the listener or clears the flag.
        if (!listenerRegistered) {
            // 添加播放器状态监听器
            getPlayerManager().addPlayerStatusListener(playerStatusListener)
            listenerRegistered = true
            UtilLog.d(TAG, "初始化播放器管理器，添加播放状态监听器成功")
        } else {
            UtilLog.d(TAG, "播放器监听器已添加，跳过初始化")
        }
    }

    /**
     * 确保播放器已初始化
     * 通过PlayTools确保PlayerService已连接，然后注册播放监听器
     */
    fun ensurePlayerListenerAsync() {
        // Listener registration waits until PlayTools reports the player service connected.
        PlayTools.ensureConnected {
            ensurePlayerListener()
        }
    }

    /**
     * 处理播放按钮点击事件
     * 切换播放/暂停状态，如果当前没有播放任务则开始播放最近播放的音频
     */
    private fun handlePlayButtonClick() {
        // 检查用户登录状态，未登录则跳转到登录页
        if (!AccountHelper.hasAccountId()) {
            // The login redirect needs a context from the first registered view that is still
            // alive, and the click does nothing if there is none; a context that is not an
            // Activity is passed on as null.
            val context = registeredViews.firstOrNull()?.get()?.context ?: return
            // 使用 Activity 作为 context
            val activity = context as? Activity
            Navigator.toLoginPage(activity)
            return
        }

        val playerManager = getPlayerManager()
        // With a current sound the button toggles play and pause; otherwise it starts the
        // last-played track by album id and track id, and does nothing if there is none.
        if (playerManager.currSound != null) {
            // 如果当前有播放任务，切换播放/暂停状态
            if (playerManager.isPlaying) {
                playerManager.pause()
            } else {
                playerManager.play()
            }
        } else {
            // 如果没有播放任务，获取上次播放的音频并开始播放
            val lastTrack = PlayTools.getLastPlayTrack()
            if (lastTrack != null) {
                PlayTools.playTrack(lastTrack.albumId, lastTrack.dataId)
            }
        }
    }

    /**
     * 处理浮窗容器点击事件
     * 打开音频播放页面，如果当前没有播放任务则使用最近播放的音频
     */
    private fun handleContainerClick() {
        // 检查是否有当前播放的音频
        val currentSound = getPlayerManager().currSound
        // 如果有当前播放的音频，使用它；否则使用上次播放的音频
        val track = currentSound as? Track ?: PlayTools.getLastPlayTrack()
        // The current Track is preferred over the last-played one; the page opens with the context
        // of the first live registered view, which may not be the view that was tapped.
        track?.let {
            // 打开音频播放页面，使用WeakReference获取Context
            val context = registeredViews.firstOrNull()?.get()?.context ?: return
            AudioPlayerActivity.start(context, it.albumId, trackId = it.dataId)
        }
    }

    // 辅助常量
    private const val TAG = "MiniPlayerManager"

    // 播放器状态更新方法
    private fun updatePlayingState(isPlaying: Boolean) {
        // While the protected-source track is current, state events leave the views unchanged.
        if (isProtectedTrackPlaying()) return
        registeredViews.forEach { reference ->
            reference.get()?.setPlayingState(isPlaying)
        }
    }

    private fun updateProgress(currPos: Int, duration: Int) {
        if (isProtectedTrackPlaying()) return
        registeredViews.forEach { reference ->
            reference.get()?.setProgress(calcProgressPercent(currPos, duration))
        }
    }

    private fun onTrackSwitched(track: Track) {
        // lastTrackId is updated only when the track is not from the protected source, so a track
        // skipped that way is handled again when it later plays from another source.
        if (track.dataId == lastTrackId) return // 避免重复更新
        if (isProtectedTrackPlaying()) return
        lastTrackId = track.dataId
        registeredViews.forEach { reference ->
            reference.get()?.setCoverImage(track.coverUrlSmall ?: "")
        }
    }

    /**
     * 检查当前播放的音频是否来自 playSource 为 8004 的来源，此时不更新迷你播放器
     */
    private fun isProtectedTrackPlaying(): Boolean {
        val current = getPlayerManager().currSound
        return current is Track && current.playSource == 8004
    }

    /**
     * Returns an integer percent clamped to 0..100; for example, 45000 of 180000 gives 25, a
     * position past the end gives 100, and a zero or negative duration returns 0.
     */
    private fun calcProgressPercent(currentMs: Int, durationMs: Int): Int {
        if (durationMs <= 0) return 0
        val percent = 100 * currentMs / durationMs
        return percent.coerceIn(0, 100)
    }
}
