/*
 * Drives LeBoCastManager with its callbacks recorded as text, then the course cast dialog built by
 * CastScreenDialogHelper. Each initAndSearch call must report one failure with code -1 and leave
 * isInitSuccess false, and a second call must fail the same way. The dialog must show the
 * search-failed text and the no-device view, and its close icon must answer onCast with ret 0.
 */
package com.albera.xmdisney.module.projection

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.binding.ProjectionDialogBinding
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.ting.kid.cocos.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.vallefen.javascript.XMCCConstant

/**
 * A device search as the cast dialog asks for it: the SDK binds, but its licence check refuses, so
 * the search fails and can be asked again. Device search, picking and casting can't go further here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LeBoCastManagerTest {
    @After
    fun backToTheMainProcess() = SignedIn.mainProcess()

    @Test
    fun aSearchWithoutTheCastingLicenceFailsAndCanBeAskedAgain() {
        // Keeps every callback in order, so an unexpected success or device list would break the
        // exact comparisons.
        val heard = mutableListOf<String>()
        val callBack = object : LeBoCastCallBack {
            override fun onCastScreenSuccess() { heard += "ok" }
            override fun onCastScreenFail(errorCode: Int, errorExtra: Int) { heard += "fail $errorCode" }
            override fun onSearchDevice(deviceList: MutableList<LelinkServiceInfo>) { heard += "devices ${deviceList.size}" }
        }
        // Released first, so the search starts from a released manager whatever an earlier test
        // left bound.
        LeBoCastManager.release()
        LeBoCastManager.initAndSearch(RuntimeEnvironment.getApplication(), callBack)
        // Idling runs any callbacks waiting on the main looper before the check.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("fail -1"), heard)
        assertFalse(LeBoCastManager.isInitSuccess)
        // A second call must add one more failure, not stay silent or reuse the first.
        LeBoCastManager.initAndSearch(RuntimeEnvironment.getApplication(), callBack)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("fail -1", "fail -1"), heard)
    }

    @Test
    fun theCourseCastDialogShowsTheFailedSearchAndClosingItAnswersTheCourse() {
        LeBoCastManager.release()
        SignedIn.engineProcess() // the course's process, where the dialog opens
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The JSON names a media url and type, and onCast is the callback the close must answer.
        CastScreenDialogHelper(activity).showCastScreenDialog("{\"url\":\"a.mp4\",\"mediaType\":1}", "onCast", null)
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is found under the tag castScreenDialog, and its content view is bound to
        // read its fields.
        val dialog = activity.supportFragmentManager.findFragmentByTag("castScreenDialog") as CommonDialog
        val views = ProjectionDialogBinding.bind(dialog.contentView!!)
        assertEquals(activity.getString(R.string.projection_device_search_failed), views.searchDeviceTv.text.toString())
        assertEquals(View.VISIBLE, views.searchNoDeviceTv.visibility)

        views.closeIv.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val js = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .last { it.action == XMCCConstant.ACTION_EVAL_JS }.getStringExtra(XMCCConstant.KEY_JS_STRING)!!
        assertTrue(js, js.startsWith("onCast(") && js.replace("\\", "").contains("\"ret\":0"))
    }
}
