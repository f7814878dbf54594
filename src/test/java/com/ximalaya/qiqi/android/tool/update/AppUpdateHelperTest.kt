/*
 * Drives AppUpdateHelper against a LocalServer that starts once for the class and whose answers
 * TestBackend rewrites case by case. Each test calls SignedIn.agreed, clears TriggerManager and
 * sets its callback condition count to 1 before triggering a check, then polls the main looper
 * with waitFor because the checks answer asynchronously. The first case expects no dialog for the
 * app's own version, and for release 9.9.9 a CommonDialog whose confirm starts a download and an
 * install intent. The second makes the check fail and expects a queued popup to run anyway. The
 * third opens CheckUpdateDialog through checkLatestVersion.
 */
package com.ximalaya.qiqi.android.tool.update

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.view.CheckUpdateDialog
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
import server.TestBackend

/**
 * The update check as NavigationActivity starts it: the backend's release of the app's own version
 * shows nothing; a newer one shows the grey-scale update's dialog (each button's word once), whose confirm downloads the
 * package and prompts its install; a new version's prompt (the check-update dialog).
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

    /**
     * Runs main-looper tasks and re-checks done up to 200 times, sleeping 50 ms between tries. It
     * therefore waits about 10 seconds at most and returns silently on timeout, leaving the
     * following assertion to fail.
     */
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
        // There is no event to wait for when nothing should appear, so the check gets about one
        // second (20 × 50 ms) to answer before absence is asserted.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        assertEquals(null, dialog())

        // A newer release on the backend comes with its package, which the dialog downloads.
        val before = TestBackend.releaseVersion(server, "9.9.9")
        try {
            AppUpdateHelper.startUpdateCheck(activity)
            waitFor { dialog() != null }
        } finally {
            TestBackend.releaseVersion(server, before)
        }
        // withWords collects the views showing the given text. Exactly one per button word rules
        // out a label drawn twice.
        for (word in listOf(R.string.update_later, R.string.update_now)) { // each button shows its word once
            val shown = SignedIn.withWords(dialog()!!.requireView(), activity.getString(word))
            assertEquals(1, shown.size)
        }
        // Clicking this view acts as confirm. The toast announcing the download start is checked
        // at once, before the download finishes.
        dialog()!!.requireView().findViewById<View>(R.id.body2_text).performClick()
        assertEquals(activity.getString(R.string.toast_update_download_start), ShadowToast.getTextOfLatestToast())

        var install: Intent? = null
        // Captures the first activity started after the click, which is the install intent fired
        // once the package has downloaded.
        waitFor { shadowOf(activity).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // getApkFile maps the package URL and version to a local file. That file existing shows
        // the download wrote the package there.
        assertTrue(AppUpdateHelper.getApkFile(activity, server.url() + "/media/app-update.apk", "9.9.9").exists())
    }

    @Test
    fun aFailedUpdateCheckLetsTheQueuedPopupsShow() {
        com.ximalaya.qiqi.android.container.navigation.SignedIn.agreed()
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(1) // the pop queue waits for the update check
        var shown = false
        // Registers a popup at priority 50 that only sets shown. It can run only after the queue
        // stops waiting for the update check.
        attachPopTrigger(triggerId = "next_popup", priority = 50) { shown = true }
        TestBackend.holdPage(server, "/appPackage/updateRemind", 1, 0, 500) // the update check fails

        AppUpdateHelper.startUpdateCheck(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        waitFor { shown }
        // If the failed check never released the queue, waitFor would give up after about 10
        // seconds and this assertion would fail.
        assertTrue(shown)
    }

    @Test
    fun aNewVersionPromptLetsTheUserPutTheUpdateOffOrOpensTheAppStore() {
        com.ximalaya.qiqi.android.container.navigation.SignedIn.agreed() // the remote config offers 4.8.0
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(1)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fun dialog() = activity.supportFragmentManager.findFragmentByTag(CheckUpdateDialog.TAG)
        AppUpdateHelper.checkLatestVersion(activity) // the settings page's "check latest version"
        waitFor { dialog() != null }
        assertEquals("新版本：课程更流畅;\n修复已知问题", dialog()!!.requireView().findViewById<TextView>(R.id.subTitleTv).text.toString())
        dialog()!!.requireView().findViewById<View>(R.id.btn_not_update).performClick()
        waitFor { dialog() == null }
        // Putting the update off is recorded in Store.Config.checkCancel.
        assertTrue(Store.Config.checkCancel)

        // A second explicit check still shows the dialog, so checkCancel does not block this path.
        AppUpdateHelper.checkLatestVersion(activity)
        waitFor { dialog() != null }
        dialog()!!.requireView().findViewById<View>(R.id.btn_update).performClick()
        // The update button opens a market details URI for the app's own package. The intent is
        // read from the application's started activities, not the activity's.
        assertEquals("market://details?id=" + activity.packageName, shadowOf(activity.application).nextStartedActivity.dataString)
    }
}
