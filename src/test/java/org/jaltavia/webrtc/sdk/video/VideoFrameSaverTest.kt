package org.jaltavia.webrtc.sdk.video

import com.baijiayun.VideoFrame
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.nio.ByteBuffer

class VideoFrameSaverTest {
    @get:Rule
    val dir = TemporaryFolder()

    /** A 4x2 I420 frame: 8 Y bytes, U and V planes of one 2-byte row each, kept 4 bytes apart. */
    private class Frame : VideoFrame.I420Buffer {
        var refs = 1
        override fun getWidth() = 4
        override fun getHeight() = 2
        override fun toI420() = also { refs++ } // a new reference, as the SDK's buffers hand out
        override fun retain() { refs++ }
        override fun release() { refs-- }
        override fun getDataY(): ByteBuffer = ByteBuffer.wrap(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8))
        override fun getDataU(): ByteBuffer = ByteBuffer.wrap(byteArrayOf(9, 10, 0, 0))
        override fun getDataV(): ByteBuffer = ByteBuffer.wrap(byteArrayOf(11, 12, 0, 0))
        override fun getStrideY() = 4
        override fun getStrideU() = 4
        override fun getStrideV() = 4
    }

    @Test
    fun framesAreDumpedOnlyAfterStartWithTheirChromaRows() {
        val saver = VideoFrameSaver(dir.root.path, "s1")
        val buffer = Frame()
        saver.onFrame(VideoFrame(buffer, 0, 0))
        val file = File(dir.root, "brtc_s1_4x2.yuv")
        assertFalse(file.exists())

        saver.startSave()
        saver.onFrame(VideoFrame(buffer, 0, 0))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12), file.readBytes())
        assertEquals(1, buffer.refs) // retained while read, then released
    }
}
