/*
 * Starts the local backend once for the class, then uploads a 2500-byte file through UploadManager
 * with 1 KB blocks. It checks that the server stored the same bytes under the id in the returned
 * URL, and that progress went through a middle value to 100. A second upload of a file that does
 * not exist must report code -3 with its message.
 */
package upload

import callback.UploadListener
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.upload.model.IToUploadObject
import com.ximalaya.ting.android.upload.model.ToUploadObject
import com.ximalaya.ting.android.upload.model.UploadItem
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A recording is uploaded in blocks to the local upload host as the Flutter page's uploadAudio does. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class UploadManagerTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    /**
     * Both uploads add to this one list, so the progress check at 420 runs before the second
     * upload adds anything.
     */
    private val progress = mutableListOf<Int>()

    /**
     * Waits for the first answer: the item's URL on finish, or "code message" on error. There are
     * at most 200 rounds, and each advances the main looper's clock by 50 ms and then waits up to
     * 50 ms in real time. The listener is removed before returning, so the next upload's answer
     * reaches only its own listener.
     */
    private fun upload(manager: UploadManager, path: String): String {
        val heard = LinkedBlockingQueue<String>()
        val listener = object : UploadListener {
            override fun onUploadError(uploadObject: IToUploadObject?, code: Int, message: String?) { heard.add("$code $message") }
            // The object carries a single item, so its URL is at index 0.
            override fun onUploadFinish(uploadObject: IToUploadObject?) { heard.add(uploadObject!!.uploadItems[0].fileUrl) }
            override fun onUploadProgress(uploadObject: IToUploadObject?, percent: Int) { progress.add(percent) }
        }
        manager.addListener(listener)
        manager.enqueue(ToUploadObject().apply { addUploadItem(UploadItem(path, "xxmAudio", "audioId", "xxm", "Kzsnd3ljNjJa")) })
        repeat(200) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            heard.poll(50, TimeUnit.MILLISECONDS)?.let { manager.removeListener(listener); return it }
        }
        throw AssertionError("no answer")
    }

    @Test
    fun aFileGoesUpInBlocksAndAMissingOneIsReported() {
        MainApplication.appAccess.session().setAgreed() // the consent, which applies the server's hosts
        val app = MainApplication.getInstance()
        val manager = UploadManager.getInstance(app)
        // 2500 bytes at 1024 per block make three blocks of 1024, 1024 and 452 bytes.
        manager.config.memorySize = 1024 // blocks of 1 KB
        // Each byte holds its index modulo 256, so a block that is stored out of place or twice
        // changes the array compared at 419.
        val bytes = ByteArray(2500) { it.toByte() }
        val file = File(app.cacheDir, "voice.wav").apply { writeBytes(bytes) }

        val url = upload(manager, file.path)
        // A URL ending in "/123.wav" gives "123.wav", then "123", then the id 123.
        val id = url.substringAfterLast('/').substringBefore('.').toLong()
        // startForApp is called again here to reach the server whose uploadedFile returns the
        // stored bytes for that id.
        assertArrayEquals(bytes, LocalServer.startForApp().uploadedFile(id))
        // The progress list is the failure message, so a failed run shows every percent that was
        // reported.
        assertTrue(progress.toString(), progress.any { it in 1..99 } && progress.max() == 100)

        assertEquals("-3 上传文件丢失！", upload(manager, File(app.cacheDir, "none.wav").path))
    }
}
