/*
 * Builds the fixed header that turns raw 16-bit PCM samples into a playable WAV file.
 */
package com.galnevex.kid.recorder.utils

object FileUtils {

    /**
     * The 44-byte header of a 16-bit PCM WAV file: [totalAudioLen] bytes of samples, [totalDataLen]
     * the RIFF chunk size (audio + 36).
     */
    fun generateWavHeader(totalAudioLen: Long, totalDataLen: Long, longSampleRate: Long, channels: Int, byteRate: Long): ByteArray {
        val header = ByteArray(44)
        "RIFF".toByteArray().copyInto(header, 0)
        putInt(header, 4, totalDataLen)
        "WAVEfmt ".toByteArray().copyInto(header, 8)
        putInt(header, 16, 16)
        // Audio format 1 marks uncompressed PCM; the byte after it stays zero from the array's
        // initial value.
        header[20] = 1
        header[22] = channels.toByte()
        putInt(header, 24, longSampleRate)
        putInt(header, 28, byteRate)
        // Block align is the number of bytes per sample frame: stereo gives 2 * 16 / 8 = 4.
        header[32] = (channels * 16 / 8).toByte()
        header[34] = 16
        "data".toByteArray().copyInto(header, 36)
        putInt(header, 40, totalAudioLen)
        return header
    }

    private fun putInt(header: ByteArray, offset: Int, value: Long) {
        for (i in 0 until 4) {
            // Bytes are written little-endian: 44100 (0xAC44) becomes 0x44, 0xAC, 0, 0.
            header[offset + i] = (value shr (8 * i) and 0xff).toByte()
        }
    }
}
