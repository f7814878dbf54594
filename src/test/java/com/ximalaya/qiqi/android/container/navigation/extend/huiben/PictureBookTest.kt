/*
 * Robolectric tests for the picture-book screens. One builds the bookshelf web activity and checks
 * only that its web view loaded some URL. The other two open the version-choosing activity, tap a
 * row, confirm in the dialog tagged "chooseConfirmDialog", and check that
 * Store.Config.curHuiBenVersion equals that row's number. The last test first signs in a user
 * whose local backend has been granted a camp, so that all four rows are shown, and then taps with
 * a finger on a phone-sized screen. Store.Config and SignedIn's tap guard are shared between
 * tests; the guard is reset after each one.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.huiben

import app.ui.binding.DualButtonDialogBinding
import app.ui.binding.ListRowBinding
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.mine.ChooseHuiBenVersionActivity
import com.ximalaya.qiqi.android.container.navigation.mine.LessonSettingViewModel
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import server.TestBackend

/** Picture books: the bookshelf screen loads its page; the choice of the picture-book version is kept once confirmed. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class PictureBookTest {

    /**
     * Resets the shared tap guard after every test, so a tap made in one test cannot hold back the
     * first tap of the next.
     */
    @After
    fun freshTap() = SignedIn.freshTap()

    @Test
    fun theBookshelfScreenLoadsItsPage() {
        val activity = Robolectric.buildActivity(HuiBenWebViewActivity::class.java).setup().get()
        // Runs the main looper's queued tasks before the fragment is looked up and its web view is
        // read.
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as HuiBenWebViewFragment
        // Only checks that some URL was loaded, not which one.
        assertNotNull(shadowOf(fragment.webView.view as android.webkit.WebView).lastLoadedUrl)
    }

    @Test
    fun aConfirmedVersionChoiceIsKept() {
        // Starting from version 1 means the expected 2 can only come from the tap on row2.
        Store.Config.curHuiBenVersion = 1
        val activity = Robolectric.buildActivity(ChooseHuiBenVersionActivity::class.java).setup().get()
        val page = ListRowBinding.bind(activity.supportFragmentManager.fragments.first { it.view != null }.requireView())
        // Resets the guard right before the click, so the activity's setup cannot swallow it.
        SignedIn.freshTap()
        page.row2.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("chooseConfirmDialog") as CommonDialog
        DualButtonDialogBinding.bind(dialog.requireView()).cancelButton.performClick() // the button that reads 确定
        // row2 maps to version 2.
        assertEquals(2, Store.Config.curHuiBenVersion)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun anOwnerSeesARowPerOwnedVersionAndAFingerStoresAnotherOnceConfirmed() {
        val server = LocalServer.startForApp()
        TestBackend.grantCamp(server, "13800007903", 501L) // a camp of every version; no user of the data set owns a camp
        SignedIn.user(server, "13800007903")
        LessonSettingViewModel().deduceUserByOrder() // the order answer, as the lesson settings load it
        // Blocks until the stored order answer reports hasBuyThreeCamp, before the activity is
        // built and its rows are read.
        SignedIn.waitFor { StoreManager.deduceUserByOrderRet().value?.hasBuyThreeCamp == true }
        Store.Config.curHuiBenVersion = 1
        val activity = Robolectric.buildActivity(ChooseHuiBenVersionActivity::class.java).setup().get()
        val page = ListRowBinding.bind(activity.supportFragmentManager.fragments.first { it.view != null }.requireView())
        // Lays the activity out at the configured size, so isShown reflects a real layout.
        SignedIn.layOut(activity)
        assertEquals(listOf(true, true, true, true), listOf(page.row1, page.row2, page.row3, page.row4).map { it.isShown })
        SignedIn.freshTap()
        SignedIn.fingerTap(page.row3)
        val dialog = activity.supportFragmentManager.findFragmentByTag("chooseConfirmDialog") as CommonDialog
        SignedIn.fingerTap(DualButtonDialogBinding.bind(dialog.requireView()).cancelButton) // the button that reads 确定
        // Tapping row3 after starting at 1 stores 3.
        assertEquals(3, Store.Config.curHuiBenVersion)
    }
}
