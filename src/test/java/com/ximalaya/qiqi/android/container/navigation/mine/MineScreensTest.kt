/*
 * Drives the mine tab's screens under Robolectric against one local backend that is shared by the
 * whole class. Each test signs a test account in and logs out afterwards. A test builds the real
 * activities, reaches the fragment's views through the generated bindings, and acts with clicks or
 * SignedIn.fingerTap. It then reads the outcome back from the backend, through
 * CommonServices.fetchUserInfo or the lesson-setting view model, rather than trusting what the
 * page shows. Every asynchronous answer is awaited by polling a condition with SignedIn.waitFor,
 * and SignedIn.freshTap is called before a tap that follows earlier taps or launches.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.ui.binding.AvatarListBinding
import app.ui.binding.ConfirmDialogBinding
import app.ui.binding.EditProfileBinding
import app.ui.binding.ProfileDetailBinding
import app.ui.binding.SettingsSwitchBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.CommonServices
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.yalantis.ucrop.UCropActivity
import java.io.File
import server.LocalServer
import server.TestBackend

/** The mine tab's screens: the user info page edits the nickname and the avatar (picked, cropped, uploaded) on the backend; the lesson settings, which the native mine page's children lock opens, save the read-aloud switch. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MineScreensTest {
    /**
     * Kept in the companion so the backend is started once, before any test of the class, and is
     * shared by all of them.
     */
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            // The handle is kept because tests pass it to SignedIn.user and build expected URLs
            // from server.url().
            server = LocalServer.startForApp()
        }
    }

    /**
     * This runs after every test, a failed one included, so the next test's sign-in never starts
     * with the previous account's session.
     */
    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
    }

    /** 13800000002 signed in, with the user info loaded as the start does. */
    private fun signedInWithUserInfo() {
        // The account whose seeded nickname, birthday and gender the profile tests assert.
        SignedIn.user(server, "13800000002")
        var loaded = false
        // fetchUserInfo answers asynchronously, so only its success callback sets the flag. A
        // failed request leaves the flag false and the wait never ends in success.
        CommonServices.fetchUserInfo(onSuccess = { loaded = true })
        SignedIn.waitFor { loaded }
    }

    @Test
    fun theMineTabOpensTheUserInfoPageWhichSavesTheNickname() {
        signedInWithUserInfo()
        // setup() runs create, start and resume, so the bottom navigation exists before its
        // selected item is changed.
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        // Setting selectedItemId goes through the view's own selection path, as a tap on the mine
        // item does.
        navigation.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = R.id.mine
        // The Flutter fragment is attached asynchronously. It is found by its tag and must be
        // resumed before its engine is used.
        SignedIn.waitFor { navigation.supportFragmentManager.findFragmentByTag("MineFragmentFlutter")?.isResumed == true }
        val mine = navigation.supportFragmentManager.findFragmentByTag("MineFragmentFlutter") as MineFragmentFlutter
        // The Dart page's tap on the profile card.
        mine.flutterHost!!.engine!!.dartExecutor.handleMessageFromDart("com.ximalaya.ting.kid/flutter_notify",
            JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall("clickEvent", mapOf("pageName" to "mine", "clickElement" to "editUserInfo")))) {}
        // The shadow records the activity that the Dart click started. nextStartedActivity pops
        // that entry, so it is read only once.
        val next = shadowOf(navigation).nextStartedActivity
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)

        // The page is built from the recorded intent, so any extras the mine page put on it reach
        // the page.
        val page = Robolectric.buildActivity(UserInfoActivity::class.java, next).setup().get()
        val fragment = page.supportFragmentManager.fragments.first { it is UserInfoFragment }
        val binding = EditProfileBinding.bind(fragment.requireView())
        // The field starts with the nickname the backend returned in signedInWithUserInfo.
        assertEquals("小石头", binding.inputField.text.toString())
        binding.inputField.setText("石头宝贝")
        SignedIn.freshTap()
        // The title text acts as the save button. The page finishes only after that, which the
        // wait checks.
        binding.titleText.performClick()
        SignedIn.waitFor { page.isFinishing }
        assertTrue(page.isFinishing)

        var saved: String? = null
        CommonServices.fetchUserInfo(onSuccess = { saved = it.nickname }) // the backend now has the new nickname
        SignedIn.waitFor { saved != null }
        assertEquals("石头宝贝", saved)
    }

    @Test
    fun theProfileBackArrowAsksBeforeDroppingAnUnsavedName() {
        signedInWithUserInfo()
        // Built with no intent, since nothing in this flow reads one.
        val page = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val view = page.supportFragmentManager.fragments.first { it is UserInfoFragment }.requireView()
        assertEquals(page.getString(R.string.edit_student_info), view.findViewById<TextView>(R.id.tv_head_title).text.toString())
        val input = EditProfileBinding.bind(view).inputField
        input.setText("石头宝贝")
        // ask taps the back arrow, runs the posted work and binds the newest CommonDialog. last()
        // picks the newest if an earlier dialog is still listed.
        fun ask(): ConfirmDialogBinding {
            view.findViewById<View>(R.id.iv_head_left_icon).performClick()
            ShadowLooper.idleMainLooper()
            // An unsaved change must keep the back arrow from closing the page.
            assertFalse(page.isFinishing)
            return ConfirmDialogBinding.bind(page.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last().requireView())
        }
        val first = ask()
        assertEquals("修改尚未保存，确定离开吗？", first.titleText.text.toString())
        assertEquals("取消", first.cancelButton.text.toString())
        first.cancelButton.performClick() // stays, the typed name kept
        ShadowLooper.idleMainLooper()
        assertFalse(page.isFinishing)
        assertEquals("石头宝贝", input.text.toString())
        val again = ask()
        assertEquals("确定", again.confirmButton.text.toString())
        again.confirmButton.performClick() // leaves without saving
        // Confirm finishes the page at once. The fetch below shows that the typed name never
        // reached the backend.
        assertTrue(page.isFinishing)
        var name: String? = null
        CommonServices.fetchUserInfo(onSuccess = { name = it.nickname })
        SignedIn.waitFor { name != null }
        assertEquals("小石头", name)
    }

    @Test
    fun aFingerOnTheShownBirthdayOpensTheBirthdaySheet() {
        signedInWithUserInfo()
        val page = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val birthday = EditProfileBinding.bind(page.supportFragmentManager.fragments.first { it is UserInfoFragment }.requireView()).captionText
        // The page is laid out before a finger tap so the target has real bounds on the screen.
        SignedIn.layOut(page)
        // The month is shown without a leading zero.
        assertEquals("2018-9", birthday.text.toString())
        SignedIn.freshTap()
        SignedIn.fingerTap(birthday)
        // The sheet is a plain Dialog, not a fragment, so ShadowDialog's latest dialog is checked.
        // The ?. chain turns a missing dialog or view into false instead of a throw.
        assertTrue(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.birthdayView)?.isShown == true)
    }

    @Test
    fun theLessonSettingsSaveTheReadAloudSwitch() {
        // An account with no camp, as the assertions below rely on.
        SignedIn.user(server, "13800000001")
        val first = Robolectric.buildActivity(LessonSettingActivity::class.java).setup().get()
        val settings = SettingsSwitchBinding.bind(first.supportFragmentManager.fragments.first { it is LessonSettingFragment }.requireView())
        val switch = settings.fourthSwitch
        SignedIn.waitFor { androidx.lifecycle.ViewModelProvider(first)[LessonSettingViewModel::class.java].unlockModeSettings.isInitialized } // the page's user settings are in (its forced reading answer, off, changes nothing to see)
        SignedIn.waitFor { !settings.secondSection.isShown } // no camp: no picture-book version row
        assertFalse(settings.secondSection.isShown || settings.fourthSectionText.isShown) // nor its words
        assertFalse(switch.isChecked)
        // Setting isChecked in code fires the switch's change listener, which is what sends the
        // save to the backend.
        switch.isChecked = true
        var stored: String? = null
        var asking = false
        SignedIn.waitFor { // the switch's save is in on the backend: asked again after each answer
            // The asking flag keeps one query in flight at a time. waitFor evaluates the block
            // again and again, and without the flag each poll would start another request.
            // isForceRead comes back as the string "1" when the switch is on.
            if (!asking) { asking = true; LessonSettingViewModel().queryLessonSetting(onError = { asking = false }, onSuccess = { stored = it.isForceRead; asking = false }) }
            stored == "1"
        }

        // A fresh activity shows that the switch reads the stored value back, instead of keeping
        // view state from the first page.
        val again = Robolectric.buildActivity(LessonSettingActivity::class.java).setup().get()
        val shown = SettingsSwitchBinding.bind(again.supportFragmentManager.fragments.first { it is LessonSettingFragment }.requireView()).fourthSwitch
        SignedIn.waitFor { shown.isChecked }
        assertTrue(shown.isChecked)
    }

    @Test
    fun theAvatarFramePageSavesThePickedFrameOnLeaving() {
        SignedIn.user(server, "13800000002") // a user without a frame
        var loaded = false
        CommonServices.fetchUserInfo(onSuccess = { loaded = true }) // as the start does
        SignedIn.waitFor { loaded }
        // A bare FragmentActivity serves as the caller, and the shadow records the launch that
        // start makes from it.
        val host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        MineAvatarFrameActivity.start(host) // as the web page's frame action opens it
        val page = Robolectric.buildActivity(MineAvatarFrameActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val fragment = page.supportFragmentManager.fragments.first { it is MineAvatarFrameFragment }
        val frames = AvatarListBinding.bind(fragment.requireView()).recyclerView.adapter as MineAvatarFrameFragment.AvatarFrameAdapter
        // The adapter fills after the frames request. More than one item means the backend's
        // frames have arrived beside the no-frame slot.
        SignedIn.waitFor { frames.data.size > 1 }
        assertEquals(listOf("", "f1", "f2"), frames.data.map { it.id }) // the no-frame slot first

        // Position 2 is f2, by the order asserted above. The click only selects the frame and
        // saves nothing yet.
        frames.getOnItemClickListener()!!.onItemClick(frames, fragment.requireView(), 2)
        // Leaving the page is what saves the pick.
        page.onBackPressed()
        SignedIn.waitFor { page.isFinishing }
        var frame: String? = null
        // Every poll fires a new fetch and checks the latest answer, so the wait ends only when
        // the backend reports f2. Earlier answers may still show no frame.
        SignedIn.waitFor { CommonServices.fetchUserInfo(onSuccess = { frame = it.avatarFrameDto?.id }); frame == "f2" }
        assertEquals("f2", frame)
    }

    @Test
    fun aPickedPictureIsCroppedUploadedAndSavedAsTheAvatar() {
        SignedIn.user(server, "13800000002")
        var loaded = false
        CommonServices.fetchUserInfo(onSuccess = { loaded = true })
        SignedIn.waitFor { loaded }
        // The camera permission is granted on the application's shadow before the sheet opens.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val page = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val binding = EditProfileBinding.bind(page.supportFragmentManager.fragments.first { it is UserInfoFragment }.requireView())
        binding.topLayout.performClick()
        SignedIn.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.album_pic)) // the sheet's album option
        // A real 300x200 PNG is written to the cache directory so the cropper can decode what the
        // picker returns.
        val picture = File(page.cacheDir, "picked.png")
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker launch is read from the shadow and answered with RESULT_OK and the file's
        // URI, as a gallery would answer it.
        val pick = shadowOf(page).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // On the picker's answer, the page starts the cropper next, also for a result.
        val cropRequest = shadowOf(page).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest).setup().get()
        // Whatever result code and intent the cropper activity set during setup are handed back to
        // the page as they are.
        shadowOf(page).receiveResult(cropRequest, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        SignedIn.waitFor { binding.titleText.isEnabled } // uploaded: the new avatar is a change to save
        assertTrue(binding.titleText.isEnabled)
        SignedIn.freshTap()
        binding.titleText.performClick()
        SignedIn.waitFor { page.isFinishing }

        var avatar: String? = null
        CommonServices.fetchUserInfo(onSuccess = { avatar = it.headerUrl })
        SignedIn.waitFor { avatar != null }
        // The URL is also the failure message. It must sit under the server's /uploads/ with a
        // .jpg name, even though a PNG was picked.
        assertTrue(avatar!!, avatar!!.startsWith(server.url() + "/uploads/") && avatar!!.endsWith(".jpg"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun aFingerReachesEachLessonSettingsRowAndSwitch() {
        TestBackend.grantCamp(server, "13800008306", 501L) // a camp of every version: the version row shows
        SignedIn.user(server, "13800008306")
        var saved = false
        // This save goes through the view model directly, before the page opens, so the page's
        // first load already sees the switch on.
        LessonSettingViewModel().reportLessonSetting(1, onSuccess = { saved = true }) // forced reading on, so that its answer shows
        SignedIn.waitFor { saved }
        Store.Config.curHuiBenVersion = 1 // the chosen version, whose name the row shows
        val page = Robolectric.buildActivity(LessonSettingActivity::class.java).setup().get()
        val settings = SettingsSwitchBinding.bind(page.supportFragmentManager.fragments.first { it is LessonSettingFragment }.requireView())
        // the backend's camps and settings are in: none of this page's answers comes after a tap or in the next test
        SignedIn.waitFor { settings.titleText.text.toString() == "旧版" && settings.fourthSwitch.isChecked }
        SignedIn.layOut(page)
        assertEquals("旧版", settings.titleText.text.toString())
        // box gives a view's bounds on the screen, and the row's bounds must contain the version
        // name's.
        assertTrue(SignedIn.box(settings.secondSection).contains(SignedIn.box(settings.titleText))) // the chosen version's name on its row
        assertEquals(listOf("护眼模式", "绘本版本", "个性化推荐", "坐姿提醒", "强制跟读"), listOf(settings.thirdSectionText, settings.fourthSectionText,
            settings.sixthSectionText, settings.ninthSectionText, settings.valueText).map { it.text.toString() }) // each row's words, over its switch or row
        SignedIn.freshTap()
        SignedIn.fingerTap(settings.secondSection) // the picture-book version
        // The ?. chain turns "nothing started" into a failed equality rather than a throw.
        assertEquals(ChooseHuiBenVersionActivity::class.java.name, shadowOf(page).nextStartedActivity?.component?.className)
        assertFalse(settings.thirdSwitch.isShown) // no sitting-posture correction here: its switch hides with its section
        assertTrue(settings.fourthSwitch.isChecked)
        SignedIn.fingerTap(settings.fourthSwitch) // forced reading
        // The tap flips the switch at once. Its save is not awaited here.
        assertFalse(settings.fourthSwitch.isChecked)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTheNativeMinePagesChildrenLockOpensTheLessonSettings() {
        SignedIn.user(server, "13800000001")
        // MineActivity hosts the native MineFragment, not the Flutter page that the navigation tab
        // showed in the first test.
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val page = ProfileDetailBinding.bind(mine.supportFragmentManager.fragments.first { it is MineFragment }.requireView())
        val list = page.itemList // the learning section
        SignedIn.waitFor { R.drawable.join_in_another_lesson in (page.sideList.adapter as? MineSectionAdapter)?.data.orEmpty().map { it.itemResId } } // the teacher answer, asked for once the user info has built both sections, comes last
        SignedIn.layOut(mine)
        // The lock's row is found by its icon, so row order does not matter. The !! fails the test
        // if that row has no laid-out holder.
        val lock = list.findViewHolderForAdapterPosition((list.adapter as MineSectionAdapter).data.indexOfFirst { it.itemResId == R.drawable.child_lock })!!.itemView
        SignedIn.freshTap()
        SignedIn.fingerTap(lock) // the configuration's lock is closed: no sum to pass
        assertEquals(LessonSettingActivity::class.java.name, shadowOf(mine).nextStartedActivity?.component?.className)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTheNativeMinePagesLogisticsOpensTheUsersAddressPage() {
        SignedIn.user(server, "13800001008") // a user whose logistics are on, with no address yet
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val list = ProfileDetailBinding.bind(mine.supportFragmentManager.fragments.first { it is MineFragment }.requireView()).sideList // the service section
        // Read again on each call, because the adapter's list is rebuilt as answers come in.
        fun cells() = (list.adapter as? MineSectionAdapter)?.data.orEmpty().map { it.itemResId }
        SignedIn.waitFor { R.drawable.join_in_another_lesson in cells() } // the teacher answer, which comes after the user info, rebuilds the list for the last time
        SignedIn.layOut(mine)
        // indexOf gives -1 when there is no logistics cell. That yields a null holder, and the
        // assertion below reports it.
        val cell = list.findViewHolderForAdapterPosition(cells().indexOf(R.drawable.logistics))?.itemView
        assertTrue("no logistics cell shown", cell?.isShown == true)
        SignedIn.freshTap()
        SignedIn.fingerTap(cell!!) // the configuration's lock is closed: no sum to pass
        val next = shadowOf(mine).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, next?.component?.className)
        // The address page is a web page in CourseActivity, and its URL must point at the local
        // server.
        val url = next.getStringExtra("URL")!!
        assertTrue(url, url.startsWith(server.url()) && url.endsWith("/gatekeeper/logistics/address"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerPicksEachGenderAndSaveStoresThePick() {
        signedInWithUserInfo() // a boy
        val page = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val binding = EditProfileBinding.bind(page.supportFragmentManager.fragments.first { it is UserInfoFragment }.requireView())
        SignedIn.layOut(page)
        // Three taps, girl, boy, girl: each one must move the mark, and the last pick is what the
        // save sends.
        for ((choice, other) in listOf(binding.detailLayout to binding.contentLayout, binding.contentLayout to binding.detailLayout, binding.detailLayout to binding.contentLayout)) {
            SignedIn.freshTap()
            SignedIn.fingerTap(choice) // girl, boy, girl again
            // A foreground drawable marks the picked layout, and the other layout must have none.
            assertTrue(choice.foreground != null && other.foreground == null) // marked as picked
        }
        SignedIn.freshTap()
        SignedIn.fingerTap(binding.titleText) // 保存
        SignedIn.waitFor { page.isFinishing }
        var sex: String? = null
        CommonServices.fetchUserInfo(onSuccess = { sex = it.sex })
        SignedIn.waitFor { sex != null }
        assertEquals("girl", sex)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as on the device
    fun theAgeHintEndsWithinTheWindow() {
        signedInWithUserInfo()
        val page = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        SignedIn.layOut(page)
        val hint = EditProfileBinding.bind(page.supportFragmentManager.fragments.first { it is UserInfoFragment }.requireView()).labelText
        // The native graphics mode gives real text metrics, so the hint's laid-out bounds are
        // checked against the window.
        assertTrue(SignedIn.inWindow(SignedIn.box(hint)))
    }
}
