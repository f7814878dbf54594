/*
 * Shared recording constants: sample rates, bits per sample, and the prefix and extension for
 * recording file names.
 */
package com.galnevex.kid.recorder

class XKidRecordConst {
    companion object {
        const val RECORD_SAMPLE_RATE_16000 = 16000
        const val RECORD_SAMPLE_RATE_44100 = 44100
        const val RECORDER_BPP = 16
        const val FILE_PREFIX = "x_kid_"
        const val WAV_SUFFIX = ".wav"

    }
}
