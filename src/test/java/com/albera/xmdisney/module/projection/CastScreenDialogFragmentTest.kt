/*
 * Shows CastScreenDialogFragment through a plain Activity's fragmentManager in the engine process,
 * with an empty JSON param and the callback name onCast. It checks that the device list is visible
 * and that tapping the help text starts CastScreenHelpActivity. The close icon must send an
 * eval-JS broadcast calling onCast with ret 0.
 */
package com.albera.xmdisney.module.projection

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.albera.xmdisney.module.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.vallefen.javascript.XMCCConstant

/** The cast dialog a course opens: it lists devices, links to the help screen, and closing it answers the course. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CastScreenDialogFragmentTest {
    @After
    fun backToTheMainProcess() = SignedIn.mainProcess()

    @Test
    fun theDialogShowsLinksToHelpAndClosingItAnswersTheCourse() {
        SignedIn.engineProcess() // the course's process, where the dialog opens
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = CastScreenDialogFragment().apply {
            arguments = Bundle().apply {
                putString(CastScreenDialogFragment.CAST_SCREEN_PARAM, "{}")
                putString(CastScreenDialogFragment.CAST_SCREEN_CALLBACK, "onCast")
            }
        }
        dialog.show(activity.fragmentManager, CastScreenDialogFragment.TAG)
        // Committing the transaction right away gives the dialog its view before the idle and the
        // lookups.
        activity.fragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.view!!
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.deviceListRv).visibility)

        SignedIn.fingerTap(root.findViewById(R.id.projectionHelperTv))
        // The shadow records the started intent, so its component names the activity that would
        // open.
        assertEquals(CastScreenHelpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        root.findViewById<View>(R.id.closeIv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The reply is the last eval-JS broadcast. Backslashes are dropped before matching because
        // the JSON inside is escaped.
        val js = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .last { it.action == XMCCConstant.ACTION_EVAL_JS }.getStringExtra(XMCCConstant.KEY_JS_STRING)!!
        assertTrue(js, js.startsWith("onCast(") && js.replace("\\", "").contains("\"ret\":0"))
    }
}
