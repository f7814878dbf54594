/*
 * Declares audio commands keyed by an integer audioID. The get and is methods return nothing, so
 * an implementation delivers their values another way, as MediaPlayImpl does through script
 * callbacks.
 */
package com.albera.xmdisney.module.exoplayer

interface IMediaPlay {

    fun getCurrentTime(audioID: Int)
    fun getDuration(audioID: Int)
    fun getState(audioID: Int)
    fun getVolume(audioID: Int)
    fun isLoop(audioID: Int)
    fun pause(audioID: Int)
    fun pauseAll()
    fun play(mediaPath: String, isLoop: Boolean, volume: Float, audioID: Int)
    fun resume(audioID: Int)
    fun resumeAll()
    fun setCurrentTime(audioID: Int, time: Long)
    fun setFinishCallback(audioID: Int)
    fun setLoop(audioID: Int, loop: Boolean)
    fun setVolume(audioID: Int, volume: Float)
    fun stop(audioID: Int)
    fun stopAll()
    fun release()

}
