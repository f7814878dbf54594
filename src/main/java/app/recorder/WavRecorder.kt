/*
 * Records 16-bit PCM from the inherited audioRecord into recordFile as a WAV file. readAudioData
 * first writes a 44-byte placeholder, then appends each positive read and passes it to the
 * listeners until status leaves STATUS_START. stop() takes recordJob before calling super.stop()
 * and waits for that job to end. updateWavHeader then derives the sizes from the final file length
 * and overwrites the placeholder with the bytes from buildWavHeader.
 */
package app.recorder

import android.content.Context
import android.media.AudioFormat
import android.util.Log
import com.galtefen.android.recorder.Status
import com.galtefen.android.recorder.base.QBaseRecorder
import java.io.FileOutputStream
import java.io.RandomAccessFile
import kotlinx.coroutines.runBlocking

class WavRecorder(context: Context, outputPath: String) : QBaseRecorder(outputPath) {

    companion object {
        /**
         * Canonical PCM WAV header: a 12-byte RIFF chunk head, a 24-byte 'fmt ' chunk and an
         * 8-byte 'data' chunk head.
         */
        private const val WAV_HEADER_SIZE = 44
    }

    /**
     * Returns without touching the file when audioRecord is null. The same data array is reused on
     * every read, so its contents change after the listener callbacks return. Reads of zero or
     * less go to handleReadResult and are not written.
     */
    override fun readAudioData() {
        if (audioRecord == null) {
            Log.e("BaseRecorder", "doReadData: please init recorder")
            return
        }
        // Opens without append, so each recording replaces the file. The first 44 bytes are kept
        // for the header, which stop() writes once this thread has finished; the PCM follows.
        FileOutputStream(recordFile).use { fos ->
            fos.write(ByteArray(WAV_HEADER_SIZE))
            // Read once, so the array size and the requested read length stay equal for the whole
            // loop.
            val bufferSize = bufferSize
            val data = ByteArray(bufferSize)
            while (status == Status.STATUS_START) {
                val read = audioRecord!!.read(data, 0, bufferSize)
                if (read > 0) {
                    zeroReadCount = 0
                    recordListener?.onPcmData(data, read)
                    recordListener?.onAudioData(data, read)
                    fos.write(data, 0, read)
                    fos.flush()
                } else {
                    handleReadResult(read)
                }
            }
            fos.flush()
        }
    }

    override fun stop() {
        // Taken before super.stop() so that the job joined below is the one that was running when
        // stop was called.
        val job = recordJob
        super.stop()
        // The writing thread ends its loop once the status is no longer START; the header is
        // written after it has finished, so its sizes count every sample in the file.
        runBlocking { job?.join() }
        updateWavHeader()
    }

    /**
     * Multi-byte fields are little-endian and only the low 32 bits of each Long are kept. Example:
     * mono at 16000 Hz with 32000 audio bytes gives totalDataLen 32036 (0x7D24), so bytes 4..7 are
     * 0x24, 0x7D, 0, 0. The sample rate 16000 (0x3E80) becomes 0x80, 0x3E, 0, 0. The format is
     * fixed at 16 bits per sample.
     */
    fun buildWavHeader(
        totalAudioLen: Long,
        totalDataLen: Long,
        longSampleRate: Long,
        channels: Int,
        byteRate: Long,
    ): ByteArray {
        val header = ByteArray(44)
        //RIFF/WAVE header
        header[0] = 'R'.code.toByte()
        header[1] = 'I'.code.toByte()
        header[2] = 'F'.code.toByte()
        header[3] = 'F'.code.toByte()
        header[4] = (totalDataLen and 0xff).toByte()
        header[5] = (totalDataLen shr 8 and 0xff).toByte()
        header[6] = (totalDataLen shr 16 and 0xff).toByte()
        header[7] = (totalDataLen shr 24 and 0xff).toByte()
        //WAVE
        header[8] = 'W'.code.toByte()
        header[9] = 'A'.code.toByte()
        header[10] = 'V'.code.toByte()
        header[11] = 'E'.code.toByte()
        //'fmt ' chunk
        header[12] = 'f'.code.toByte()
        header[13] = 'm'.code.toByte()
        header[14] = 't'.code.toByte()
        header[15] = ' '.code.toByte()
        //4 bytes: size of 'fmt ' chunk
        header[16] = 16
        header[17] = 0
        header[18] = 0
        header[19] = 0
        //format = 1
        header[20] = 1
        header[21] = 0
        header[22] = channels.toByte()
        header[23] = 0
        header[24] = (longSampleRate and 0xff).toByte()
        header[25] = (longSampleRate shr 8 and 0xff).toByte()
        header[26] = (longSampleRate shr 16 and 0xff).toByte()
        header[27] = (longSampleRate shr 24 and 0xff).toByte()
        header[28] = (byteRate and 0xff).toByte()
        header[29] = (byteRate shr 8 and 0xff).toByte()
        header[30] = (byteRate shr 16 and 0xff).toByte()
        header[31] = (byteRate shr 24 and 0xff).toByte()
        // Bytes per sample frame at 16 bits: 2 for mono, 4 for stereo.
        header[32] = (2 * channels).toByte() // block align
        header[33] = 0
        header[34] = 16 // bits per sample
        header[35] = 0
        //data
        header[36] = 'd'.code.toByte()
        header[37] = 'a'.code.toByte()
        header[38] = 't'.code.toByte()
        header[39] = 'a'.code.toByte()
        header[40] = (totalAudioLen and 0xff).toByte()
        header[41] = (totalAudioLen shr 8 and 0xff).toByte()
        header[42] = (totalAudioLen shr 16 and 0xff).toByte()
        header[43] = (totalAudioLen shr 24 and 0xff).toByte()
        return header
    }

    fun updateWavHeader() {
        val file = recordFile
        val sampleRate = sampleRate.toLong()
        // Any channel config other than CHANNEL_IN_MONO is written as two channels.
        val channels = if (channelConfig == AudioFormat.CHANNEL_IN_MONO) 1 else 2
        // 16-bit samples, so 16000 Hz mono gives 32000 bytes per second.
        val byteRate = sampleRate * channels * 2
        if (!file.exists()) {
            Log.e("BaseRecorder", "${recordFile.absolutePath} not exist")
            return
        }
        if (!file.isFile) {
            Log.e("BaseRecorder", "${recordFile.absolutePath} is a directory")
            return
        }
        // The PCM data follows the 44 bytes kept for the header.
        val totalAudioLen = maxOf(0L, file.length() - WAV_HEADER_SIZE)
        // 36 is the number of header bytes after the RIFF size field (44 - 8).
        val totalDataLen = totalAudioLen + 36
        try {
            RandomAccessFile(file, "rw").use { wavFile ->
                wavFile.seek(0)
                val header = buildWavHeader(
                    totalAudioLen,
                    totalDataLen,
                    sampleRate,
                    channels,
                    byteRate
                )
                wavFile.write(header)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures go to reportError, using a fixed text when the exception has no message.
            reportError(e.message ?: "generateWavHeader error")
        }
    }

}
