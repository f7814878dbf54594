package com.ximalaya.qiqi.android.tool.update

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.LocalServer

/**
 * The update check as NavigationActivity starts it, then a grey-scale update's dialog (what the check
 * shows for a newer version): confirming downloads the package and prompts its install.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class AppUpdateHelperTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun theSameVersionShowsNothingAndANewerOneDownloadsAndPromptsTheInstall() {
        com.ximalaya.qiqi.android.container.navigation.SignedIn.agreed()
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(1)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().firstOrNull()

        // The backend answers the app's own version: no dialog.
        AppUpdateHelper.startUpdateCheck(activity)
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(null, dialog())

        AppUpdateHelper.triggerUpdateDialog(3, "新功能;修复问题", server.url() + "/media/cover.png", "9.9.9")
        waitFor { dialog() != null }
        dialog()!!.requireView().findViewById<View>(R.id.body2_text).performClick()
        assertEquals(activity.getString(R.string.toast_update_download_start), ShadowToast.getTextOfLatestToast())

        var install: Intent? = null
        waitFor { shadowOf(activity).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertTrue(AppUpdateHelper.getApkFile(activity, server.url() + "/media/cover.png", "9.9.9").exists())
    }
}
