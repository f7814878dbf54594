/*
 * Exercises three helpers under Robolectric against a shadowed application. AppLauncher either
 * starts a package's launcher activity or falls back to a market page, PermissionTipsHelper builds
 * a tip dialog whose title depends on the permission asked for, and DebugDialogHelper shows a
 * fragment tagged "switchConfig" whose radio buttons write Store.Config.envConfig. Each test
 * builds its own activity and drains the main looper before reading views, because fragment
 * transactions commit later. The debug-dialog test changes process-wide state (envConfig,
 * DisplayMode and FineLib.DEBUG) and puts it back in a finally block, so later tests start from
 * mode 1 again.
 */
package com.ximalaya.qiqi.android.tool

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import com.talreto.common.android.lib.FineLib
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** The helpers the screens call: app launcher, permission tips, the debug dialog's environment switch. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ToolHelpersTest {

    @Test
    fun anInstalledAppIsStartedElseItsStorePageOpens() {
        val app = RuntimeEnvironment.getApplication()
        val main = ComponentName("com.example.reader", "com.example.reader.Main")
        // Registers an activity for the package and gives it a MAIN/LAUNCHER filter, the entry the
        // launch is expected to start.
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })

        AppLauncher.launchApp(app, "com.example.reader")
        assertEquals(main, shadowOf(app).nextStartedActivity.component)

        // Nothing is registered for this package, so the helper takes its fallback: an intent
        // whose data is a market details URI carrying the package id, aimed at one fixed store
        // package.
        AppLauncher.launchApp(app, "com.example.absent")
        val store = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=com.example.absent", store.dataString)
        assertEquals("com.tencent.android.qqdownloader", store.`package`)
    }

    @Test
    fun thePermissionTipNamesTheAskedPermission() {
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can commit dialogs.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The tip layout that MainApplication.onCreate registered.
        val camera = PermissionTipsHelper.createPermissionDialog(activity, activity.supportFragmentManager, Manifest.permission.CAMERA)!!
        // BODY_SENSORS gets the generic title and message, while CAMERA gets its own title. The !!
        // asserts that the helper returns a dialog for both.
        val other = PermissionTipsHelper.createPermissionDialog(activity, activity.supportFragmentManager, Manifest.permission.BODY_SENSORS)!!
        // Runs the pending fragment transactions so that requireView() has views to search.
        ShadowLooper.idleMainLooper()

        assertEquals("相机权限申请说明", camera.requireView().findViewById<TextView>(R.id.permission_tips_title).text.toString())
        assertEquals("权限申请说明", other.requireView().findViewById<TextView>(R.id.permission_tips_title).text.toString())
        assertEquals("该功能需要您授权", other.requireView().findViewById<TextView>(R.id.permission_tips_msg).text.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theDebugDialogStoresTheChosenEnvironmentForTheNextStartNamesItsSwitchesAndItsCloseButtonClosesIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DebugDialogHelper.showDebugDialog(activity)
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("switchConfig") as DialogFragment
        val debug = FineLib.DEBUG
        try {
            // Before any tap the display mode is 1 and the sandbox button starts checked, which is
            // the state the finally block restores.
            assertEquals(1, DisplayMode.mode)
            assertTrue(dialog.requireView().findViewById<android.widget.RadioButton>(R.id.rb_sandbox).isChecked)

            // Choosing the formal button writes 0 to the stored config at once. The live mode
            // stays 1 until applyEnvConfig copies the stored value over, which is what makes the
            // choice take effect on the next start.
            SignedIn.fingerTap(dialog.requireView().findViewById(R.id.rb_formal))
            assertEquals(0, Store.Config.envConfig)
            assertEquals(1, DisplayMode.mode)
            DebugDialogHelper.applyEnvConfig()
            assertEquals(0, DisplayMode.mode)
            // Each switch reads what it switches, whole within the dialog's window, and a finger on it flips it.
            for ((id, word) in listOf(R.id.first_switch to "调试日志", R.id.second_switch to "日志上报")) {
                val switch = dialog.requireView().findViewById<SwitchMaterial>(id)
                assertEquals(word, switch.text.toString())
                // box gives the switch's on-screen rectangle, and inWindow checks that it lies
                // within the window. The w360dp-h640dp-xxhdpi qualifier fixes that window at
                // 1080x1920 pixels.
                assertTrue(SignedIn.inWindow(SignedIn.box(switch)))
                val was = switch.isChecked
                SignedIn.fingerTap(switch)
                assertEquals(!was, switch.isChecked)
            }
            SignedIn.fingerTap(dialog.requireView().findViewById(R.id.confirm_button)) // close
            // Null means the confirm button dismissed the dialog and removed its fragment from the
            // manager.
            assertNull(activity.supportFragmentManager.findFragmentByTag("switchConfig"))
        } finally {
            // Restores envConfig, the mode and the debug flag even when an assertion fails, since
            // all three outlive this test.
            Store.Config.envConfig = 1
            DisplayMode.setMode(1)
            FineLib.DEBUG = debug
        }
    }
}
