/*
 * Declares JNI bindings to the native mp3lame library for encoding 16-bit PCM buffers into MP3
 * bytes.
 */
package com.galtefen.android.recorder

class LameNative {
    external fun initLame(inSampleRate: Int, outChannel: Int): Int

    external fun buffer(
        buffer_l: ShortArray,
        buffer_r: ShortArray,
        samples: Int,
        mp3buf: ByteArray,
    ): Int

    external fun flush(mp3buf: ByteArray): Int

    external fun close(): Int

    external fun getLameVersion(version: Int): String

    companion object {
        init {
            // Loaded once, when the class is first used, before any external call.
            System.loadLibrary("mp3lame")
        }
    }
}
