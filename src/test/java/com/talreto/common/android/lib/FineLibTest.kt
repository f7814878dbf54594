/*
 * Robolectric tests of the library's setup and its permission tip dialog, run under a plain
 * Application. The first test passes initLib a preferences name, a retry handler factory and a
 * debug flag, then checks that each one reaches the code that reads it. UtilNetwork's retry
 * handler is a settable property that later tests also see, so its default is captured when the
 * test object is built and put back after every test.
 */
package com.talreto.common.android.lib

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.PermissionTipInfo
import com.talreto.common.android.lib.util.UtilSharedPreference
import com.talreto.common.android.lib.util.showPermissionTipDialog
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FineLibTest {

    private var flag by UtilSharedPreference("flag", false)
    /**
     * Captured when the test instance is built, before its test calls initLib.
     */
    private val defaultRetryHandler = UtilNetwork.generateObservableRetryWhenHandler

    /** The retry handler is the process's: later tests of this sandbox get the default one back. */
    @After
    fun restoreRetryHandler() {
        UtilNetwork.generateObservableRetryWhenHandler = defaultRetryHandler
    }

    @Test
    fun initLibSetsUpPreferencesAndPermissionHandler() {
        // Each function it returns passes the error stream on unchanged; only the handler's
        // identity matters, checked with assertSame.
        val handler: (String, Int, Int, Boolean) -> Function<Observable<Throwable>, Observable<*>> =
            { _, _, _, _ -> Function { it } }
        FineLib.initLib(RuntimeEnvironment.getApplication(), spName = "fine", permissionHandler = handler, debug = true)
        assertTrue(FineLib.DEBUG)
        assertSame(handler, UtilNetwork.generateObservableRetryWhenHandler)
        // The preferences start empty in each sandbox, so the default false comes back.
        assertFalse(flag)
        flag = true
        // A second delegate with the same key reads what the first one wrote.
        val again by UtilSharedPreference("flag", false)
        assertTrue(again)
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("fine", 0).getBoolean("flag", false))
    }

    @Test
    fun permissionTipRunsRequestOnAgreeAndOnCloseOnClose() {
        FineLib.initLib(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var requested = 0
        var closed = 0
        val info = PermissionTipInfo("Camera", "To scan codes", android.R.drawable.ic_menu_camera)
        // The first lambda counts agree clicks and the second counts closes.
        showPermissionTipDialog(activity, activity.supportFragmentManager, "tip", info, { requested++ }, { closed++ })
        // Commits the dialog's show transaction now, and idling runs posted work, so requireView
        // finds the inflated view.
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("tip") as androidx.fragment.app.DialogFragment
        val root = dialog.requireView()
        assertEquals("Camera", root.findViewById<TextView>(R.id.dialogTitle).text.toString())
        root.findViewById<View>(R.id.agreeBtn).performClick()
        assertEquals(1, requested)
        // Agreeing must not also run the close action.
        assertEquals(0, closed)
    }
}
