/*
 * Links a play-time goal with the player service. The single instance asks PlayerHelper for a
 * PlayerHandle. Once the handle arrives, it publishes the threshold, listens for env changes and
 * syncs the stored punch state into a badge. The put methods do nothing until that handle exists.
 * Stored values are read through PunchService.mmkv.
 */
package com.ximalaya.ting.kid.xmplayeradapter.punch300

import android.content.Context
import com.ximalaya.ting.kid.badge.BadgeManager
import com.ximalaya.ting.kid.baseutils.Logger
import com.ximalaya.ting.kid.playerservice.PlayerHandle
import com.ximalaya.ting.kid.playerservice.PlayerHelper
import com.ximalaya.ting.kid.playerservice.listener.EnvListener
import com.ximalaya.ting.kid.playerservice.model.Env

class PunchClient private constructor() {

    private lateinit var playerHandle : PlayerHandle

    private var punchState = 1

    /**
     * Does nothing until the handle has arrived; the minutes go to the player as a string env
     * value.
     */
    fun updatePunchThreshold(playTimeInMinus : Int) {
        if (!this::playerHandle.isInitialized) {
            return
        }
        playerHandle.putEnv("PUNCH_300_THRESHOLD", playTimeInMinus.toString())
    }

    fun addPlayTime(duration : Long) {
        if (!this::playerHandle.isInitialized) {
            return
        }
        playerHandle.putEnv("PUNCH_300_PLAY_TIME", duration.toString())
    }

    private var envListener : EnvListener = object : EnvListener{
        // Reacts only to the punch-state key: the env entry is removed and the state is re-read
        // from storage.
        override fun onEnvChanged(key: String?, env: Env?) {
            if ("MMKV_PUNCH_STATE" == key) {
                playerHandle.removeEnv("MMKV_PUNCH_STATE")
                syncPunchState()
            }
        }
    }

    init {
        PlayerHelper.getInstance().obtainPlayerHandle( object : PlayerHelper.OnPlayerHandleCreatedListener {
            override fun onPlayerHandleCreated(handle: PlayerHandle) {
                playerHandle = handle
                handle.putEnv("PUNCH_300_THRESHOLD", playTime.toString())
                handle.addEnvListener(envListener)
                syncPunchState()
            }

        } )
    }

    private fun syncPunchState() {
        punchState = PunchService.mmkv.getInt("MMKV_PUNCH_STATE", 1)
        Logger.d(TAG, "punchState: $punchState")
        // States 1 and 2 become badge values -1 and -2; any other state, for example 3, gives 1.
        BadgeManager.setBadges("item_punch_300", if (punchState == 1 || punchState == 2) -punchState else 1)
    }

    fun getPlayTime() : Int{
        return PunchService.mmkv.getInt("MMKV_PLAY_TIME", 0)
    }

    companion object {
        private val TAG = this::class.java.simpleName
        private var playTime = 10
        private val instance = PunchClient()

        fun init(context: Context, playTimeInMinus : Int) {
            PunchService.init(context)
            this.playTime = playTimeInMinus
        }

        fun getInstance() = instance
    }
}
