/*
 * Drives one ExoPlayer per audioID in the shared ExoPlayerManager map and reports values and state
 * changes back to the script side. Commands arrive from ExoPlayerBridge on the main thread. play
 * builds, starts and listens to a player for an unseen ID, while the other single-ID methods log
 * and return when the ID has no player. Queries return no value: they build a call such as
 * cc.exoPlayer.getDurationCallback(id,value) and evaluate it on the GL thread. stop and stopAll
 * release and remove players, so the next play with that ID builds a fresh one.
 */
package com.albera.xmdisney.module.exoplayer

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.track.trackPlayAudioFailed
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import org.json.JSONObject
import org.vallefen.lib.VallefenHelper
import org.vallefen.lib.VallefenJavascriptJavaBridge
import java.util.Collections
import java.util.WeakHashMap

class MediaPlayImpl(private val context: Context) : IMediaPlay {

    companion object {
        private const val TAG = "MediaPlayImpl"
        /**
         * Sent in place of a playback state in statusChangeCallback on error; ExoPlayer's states
         * are 1 to 4, so -1 stays distinct.
         */
        private const val ERROR_STATES = -1
    }

    /**
     * Players that already carry a state listener; weak, so stopped and released ones drop out.
     */
    private val listenedPlayers: MutableSet<ExoPlayer> = Collections.newSetFromMap(WeakHashMap())

    /**
     * Replaces whatever item the player held, so a second play on a live ID starts the new path.
     * Repeat mode and volume are set before play(), so the first sound already uses them;
     * REPEAT_MODE_ONE repeats the single item without end.
     */
    private fun exoPlay(player: ExoPlayer, path: String, loop: Boolean, volume: Float) {
        val mediaItem = MediaItem.fromUri(path)
        player.setMediaItem(mediaItem)
        player.prepare()
        player.repeatMode = if (loop) {
            ExoPlayer.REPEAT_MODE_ONE
        } else {
            ExoPlayer.REPEAT_MODE_OFF
        }
        player.volume = volume
        player.play()
    }

    /**
     * Each argument is followed by a comma and the last comma is cut off, so args must not be
     * empty. For example, ("getVolumeCallback", 3, 0.5F) gives
     * "cc.exoPlayer.getVolumeCallback(3,0.5)". Strings go in quoted as script strings, other values
     * with toString.
     */
    private fun nativeCallBridge(funcName: String, vararg args: Any) {
        val callFunction = StringBuilder()
        args.forEach {
            // JSONObject.quote adds the surrounding quotes and escapes inner quotes and
            // backslashes, so an error text stays one string argument.
            callFunction.append(if (it is String) JSONObject.quote(it) else it).append(",")
        }
        val str = "cc.exoPlayer.${funcName}(${
            callFunction.substring(
                0,
                callFunction.length - 1
            )
        })"
        UtilLog.d(TAG, "nativeCallBridge str: ${str}")
        // Evaluation happens on the GL thread, so callbacks reach the script after this method has
        // returned.
        VallefenHelper.runOnGLThread {
            VallefenJavascriptJavaBridge.evalString(str)
        }
    }

    /**
     * The player goes into listenedPlayers first, so setFinishCallback won't attach a second
     * listener. onPlaybackStateChanged forwards ExoPlayer's raw state number; onPlayerError sends
     * ERROR_STATES with the error text and records the failure through trackPlayAudioFailed.
     */
    private fun setListener(player: ExoPlayer, audioID: Int) {
        listenedPlayers.add(player)
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                UtilLog.d(TAG, "onPlaybackStateChanged audioID is: ${audioID}, state is: $state")
                nativeCallBridge("statusChangeCallback", audioID, state)
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                UtilLog.e(TAG, "setListener play error:${error}")
                nativeCallBridge("statusChangeCallback", audioID, ERROR_STATES, error.toString())
                trackPlayAudioFailed(error.toString(), audioID.toString())
            }
        })
    }

    /**
     * 获取播放进度
     */
    override fun getCurrentTime(audioID: Int) {
        ExoPlayerManager.run {
            // A missing ID only logs, so the script gets no callback at all for that request.
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "getCurrentTime audioID not exist: $audioID, $exoPlayers")
                return
            }
            // currentPosition is in milliseconds: 2.5 s into ID 7 gives
            // getCurrentTimeCallback(7,2500).
            nativeCallBridge("getCurrentTimeCallback", audioID, exoPlayers[audioID]?.currentPosition ?: 0L)
        }
    }

    /**
     * 获取媒体总时长
     */
    override fun getDuration(audioID: Int) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "getDuration audioID not exist: $audioID, $exoPlayers")
                return
            }
            // While the length is still unknown, ExoPlayer reports a negative unset marker, and it
            // is passed through unchanged.
            nativeCallBridge("getDurationCallback", audioID, exoPlayers[audioID]?.duration ?: 0L)
        }
    }

    /**
     * 获取状态
     */
    override fun getState(audioID: Int) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "getState audioID not exist: $audioID, $exoPlayers")
                return
            }
            // Sends ExoPlayer's state number: 1 idle, 2 buffering, 3 ready, 4 ended.
            nativeCallBridge("getStateCallback", audioID, exoPlayers[audioID]?.playbackState ?: Player.STATE_IDLE)
        }
    }

    /**
     * 获取播放音量
     */
    override fun getVolume(audioID: Int) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "getVolume audioID not exist: $audioID, $exoPlayers")
                return
            }
            nativeCallBridge("getVolumeCallback", audioID, exoPlayers[audioID]?.volume ?: 0F)
        }
    }

    override fun isLoop(audioID: Int) {
        ExoPlayerManager.run {
            // return leaves isLoop itself, because run is inline.
            exoPlayers[audioID] ?: run {
                UtilLog.e(TAG, "isLoop audioID not exist: $audioID, $exoPlayers")
                return
            }
            // Only REPEAT_MODE_ONE counts as looping; exoPlay and setLoop set nothing else but
            // OFF.
            nativeCallBridge("isLoopCallback", audioID, exoPlayers[audioID]?.repeatMode == ExoPlayer.REPEAT_MODE_ONE)
        }
    }

    override fun pause(audioID: Int) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "pause audioID not exist: $audioID, $exoPlayers")
                return
            }
            // The player and its position stay, so resume continues from here.
            exoPlayers[audioID]?.pause()
            UtilLog.d(TAG, "pause audioID:${audioID}")
        }
    }

    override fun pauseAll() {
        ExoPlayerManager.run {
            // toList takes a snapshot, so the loop walks a fixed copy of the players.
            exoPlayers.values.toList().forEach {
                it.pause()
            }
            UtilLog.d(TAG, "pauseAll")

        }
    }

    override fun play(path: String, isLoop: Boolean, volume: Float, audioID: Int) {
        ExoPlayerManager.run {
            val player = exoPlayers[audioID]
            if (player == null) {
                // New ID: build, store, start, then attach the listener; a known ID reuses its
                // player and listener with the new item.
                val exoPlayer = getExoPlayer(context)
                exoPlayers[audioID] = exoPlayer
                exoPlay(exoPlayer, path, isLoop, volume)
                // Only newly built players get a listener here, so each player gets one from play.
                setListener(exoPlayer, audioID)
            } else {
                UtilLog.d(TAG, "audioID has init: $audioID")
                exoPlay(player, path, isLoop, volume)
            }
            UtilLog.d(TAG, "start play audioID is: $audioID")
        }

    }

    override fun release() {
        ExoPlayerManager.run {
            // Releases every player and empties the map; after this, any call but play finds no
            // ID.
            exoPlayers.values.toList().forEach {
                it.release()
            }
            exoPlayers.clear()
            UtilLog.d(TAG, "release")
        }
    }

    override fun resume(audioID: Int) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "resume audioID not exist: $audioID, $exoPlayers")
                return
            }
            // Resumes a paused player in place; a player that has reached the end stays there,
            // since no seek happens.
            exoPlayers[audioID]?.playWhenReady = true
            UtilLog.d(TAG, "resume audioID:${audioID}")
        }
    }

    override fun resumeAll() {
        ExoPlayerManager.run {
            exoPlayers.values.toList().forEach {
                // Same as resume, applied to every player in a snapshot.
                it.playWhenReady = true
            }
            UtilLog.d(TAG, "resumeAll")

        }
    }

    override fun setCurrentTime(audioID: Int, time: Long) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "setCurrentTime audioID not exist: $audioID, $exoPlayers")
                return
            }
            // time is in milliseconds; seekTo leaves the play or pause setting unchanged.
            exoPlayers[audioID]?.seekTo(time)
        }
    }

    override fun setFinishCallback(audioID: Int) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "setFinishCallback audioID not exist: $audioID, $exoPlayers")
                return
            }
            // A player that already carries a listener (play attaches one) gets no second, so
            // each state change is reported once.
            if (!listenedPlayers.add(exoPlayers[audioID] ?: return)) return
            // Same reports as setListener, so script callbacks look the same whichever method
            // attached the listener.
            exoPlayers[audioID]?.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    UtilLog.d(TAG, "onPlaybackStateChanged audioID is: ${audioID}, state is: $state")
                    nativeCallBridge("statusChangeCallback", audioID, state)
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    UtilLog.e(TAG, "setFinishCallback play error:${error}")
                    nativeCallBridge("statusChangeCallback", audioID, ERROR_STATES, error.toString())
                    trackPlayAudioFailed(error.toString(), audioID.toString())
                }
            })
        }
    }

    /**
     * true: loop
     */
    override fun setLoop(audioID: Int, loop: Boolean) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "setLoop audioID not exist: $audioID, $exoPlayers")
                return
            }
            // true maps to REPEAT_MODE_ONE, false to REPEAT_MODE_OFF; this takes effect on the
            // item now playing.
            exoPlayers[audioID]?.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        }
    }

    override fun setVolume(audioID: Int, volume: Float) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "setVolume audioID not exist: $audioID, $exoPlayers")
                return
            }
            // Passed to ExoPlayer as is; ExoPlayer volume is a linear gain where 0 is silent and 1
            // is full.
            exoPlayers[audioID]?.volume = volume
        }
    }


    override fun stop(audioID: Int) {
        ExoPlayerManager.run {
            if (exoPlayers[audioID] == null) {
                UtilLog.e(TAG, "stop audioID not exist: $audioID, $exoPlayers")
                return
            }
            val player = exoPlayers[audioID]
            // stop then release frees the player; removing the entry makes the next play with this
            // ID build a new player and listener.
            player?.stop()
            player?.release()
            exoPlayers.remove(audioID)
            UtilLog.d(TAG, "stop audioID:${audioID}")
        }
    }

    override fun stopAll() {
        ExoPlayerManager.run {
            // Each player is stopped and released before the map is cleared, so every audioID
            // needs a fresh play afterward.
            exoPlayers.values.toList().forEach {
                it.stop()
                it.release()
            }
            exoPlayers.clear()
            UtilLog.d(TAG, "stopAll")

        }
    }

}
