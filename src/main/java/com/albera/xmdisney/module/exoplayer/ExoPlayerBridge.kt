/*
 * Exposes static, Java-callable entry points that hand each audio command to one shared
 * MediaPlayImpl by posting it to a main-looper Handler. Every method returns at once, and the
 * posted work runs later on the main thread in posting order, so commands sent in sequence reach
 * the player in that order. Query methods such as getDuration return nothing here; their values
 * come back through the script callbacks that MediaPlayImpl evaluates.
 */
package com.albera.xmdisney.module.exoplayer

import android.os.Handler
import android.os.Looper
import com.ximalaya.ting.kid.cocos.ORT

class ExoPlayerBridge {

    companion object {

        /**
         * Built when the companion is first used, with the context from ORT.getAppContext(); every
         * audioID goes through this one instance and the players it keeps in ExoPlayerManager.
         */
        private val exoPlayerImpl = MediaPlayImpl(ORT.getAppContext())
        /**
         * Every call below posts here, so players are created in play and then driven from the
         * same main thread.
         */
        private val handler = Handler(Looper.getMainLooper())


        @JvmStatic
        fun getCurrentTime(audioID: Int) {
            handler.post {
                exoPlayerImpl.getCurrentTime(audioID)
            }
        }

        @JvmStatic
        fun getDuration(audioID: Int) {
            handler.post {
                exoPlayerImpl.getDuration(audioID)
            }
        }

        @JvmStatic
        fun getState(audioID: Int) {
            handler.post {
                exoPlayerImpl.getState(audioID)
            }
        }

        @JvmStatic
        fun getVolume(audioID: Int) {
            handler.post {
                exoPlayerImpl.getVolume(audioID)
            }
        }

        @JvmStatic
        fun isLoop(audioID: Int) {
            handler.post {
                exoPlayerImpl.isLoop(audioID)
            }
        }

        @JvmStatic
        fun pause(audioID: Int) {
            handler.post {
                exoPlayerImpl.pause(audioID)
            }
        }

        @JvmStatic
        fun pauseAll() {
            handler.post {
                exoPlayerImpl.pauseAll()
            }
        }

        @JvmStatic
        fun play(path: String, isLoop: Boolean, volume: Float, audioID: Int) {
            handler.post {
                exoPlayerImpl.play(path, isLoop, volume, audioID)
            }
        }

        @JvmStatic
        fun resume(audioID: Int) {
            handler.post {
                exoPlayerImpl.resume(audioID)
            }
        }

        @JvmStatic
        fun resumeAll() {
            handler.post {
                exoPlayerImpl.resumeAll()
            }
        }

        @JvmStatic
        fun setCurrentTime(audioID: Int, time: Long) {
            handler.post {
                exoPlayerImpl.setCurrentTime(audioID, time)
            }
        }

        @JvmStatic
        fun setFinishCallback(audioID: Int) {
            handler.post {
                exoPlayerImpl.setFinishCallback(audioID)
            }
        }

        @JvmStatic
        fun setLoop(audioID: Int, loop: Boolean) {
            handler.post {
                exoPlayerImpl.setLoop(audioID, loop)
            }
        }

        @JvmStatic
        fun setVolume(audioID: Int, volume: Float) {
            handler.post {
                exoPlayerImpl.setVolume(audioID, volume)
            }
        }

        @JvmStatic
        fun stop(audioID: Int) {
            handler.post {
                exoPlayerImpl.stop(audioID)
            }
        }

        @JvmStatic
        fun stopAll() {
            handler.post {
                exoPlayerImpl.stopAll()
            }
        }
    }

}
