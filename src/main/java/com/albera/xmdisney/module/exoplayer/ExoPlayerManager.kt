/*
 * Keeps the shared audioID-to-ExoPlayer map that MediaPlayImpl fills and empties.
 */
package com.albera.xmdisney.module.exoplayer

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import java.util.concurrent.ConcurrentHashMap

object ExoPlayerManager {
    val exoPlayers: ConcurrentHashMap<Int, ExoPlayer> = ConcurrentHashMap()

    /**
     * Builds a new player on each call; the caller must store it.
     */
    fun getExoPlayer(context: Context): ExoPlayer {
        return SimpleExoPlayer.Builder(context).build()
    }
}
