/*
 * Shows the player's playlist and sleep-timer popups through a FragmentManager and wires their
 * item clicks to playback and timer actions. A playlist click plays the chosen track of the album
 * only if it is authorized or a trial; otherwise it shows the track's not-authorized message and
 * leaves the popup open. A timer click closes the popup, starts the stop timer, and then forwards
 * the choice to the caller's listener.
 */
package app.player

import androidx.fragment.app.FragmentManager
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.model.player.TrackBean
import com.ximalaya.qiqi.android.tool.PlayTools
import com.ximalaya.qiqi.android.tool.SleepTimerUtil
import com.ximalaya.qiqi.android.view.popup.PlayerPlaylistAdapter
import com.ximalaya.qiqi.android.view.popup.PlayerPlaylistPopupWindow
import com.ximalaya.qiqi.android.view.popup.PlayerTimerAdapter
import com.ximalaya.qiqi.android.view.popup.PlayerTimerPopupWindow
import com.ximalaya.qiqi.android.view.popup.Timer

object PlayerPopups {

    fun showPlaylistPopup(fragmentManager: FragmentManager, album: Album) {
        // Any exception while building or showing the playlist popup is printed and swallowed, so
        // callers see no failure.
        try {
            val popupWindow = PlayerPlaylistPopupWindow()
            popupWindow.setOnPlaylistItemClickListener(object :
                PlayerPlaylistAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, item: TrackBean) {
                    println("播放列表点击位置: $position")
                    if (!item.isAuthorized && !item.isTryOut) {
                        PlayTools.showPlayError(item.notAuthTipMsg)
                    } else {
                        popupWindow.dismiss()
                        // 播放选中的集数
                        PlayTools.playAlbum(
                            album,
                            item.trackId
                        )
                    }
                }
            })
            popupWindow.show(fragmentManager, "playlist_popup")
            println("播放列表弹窗已显示")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showTimerPopup(
        fragmentManager: FragmentManager,
        listener: PlayerTimerAdapter.OnItemClickListener?
    ) {
        val timerPopupWindow = PlayerTimerPopupWindow()
        timerPopupWindow.setOnTimerItemClickListener(object :
            PlayerTimerAdapter.OnItemClickListener {
            override fun onItemClick(timer: Timer?) {
                timerPopupWindow.dismiss() // 关闭弹窗
                UtilLog.d("PlayerDialogHelper", "onItemClick: $timer")
                // A null choice is passed to the timer as -1; a value of 1 gets an
                // after-this-episode toast, other values up to 3 get an "N episodes" toast, and
                // larger values get none.
                if (timer == null) {
                    SleepTimerUtil.startPlanTerminateTimer2(-1)
                } else {
                    SleepTimerUtil.startPlanTerminateTimer2(timer.value)
                    if (timer.value == 1) {
                        UtilToast.showSafe("本集播放后关闭", MainApplication.instance)
                    } else if (timer.value <= 3) {
                        UtilToast.showSafe(timer.value.toString() + "集后关闭", MainApplication.instance)
                    }
                }
                // The caller's listener runs after the timer has started and may be null.
                listener?.onItemClick(timer)
            }
        })

        timerPopupWindow.show(fragmentManager, "timer_popup")
    }
}
