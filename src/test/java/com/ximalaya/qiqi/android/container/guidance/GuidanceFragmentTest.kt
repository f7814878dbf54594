package com.ximalaya.qiqi.android.container.guidance

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.ximalaya.qiqi.android.container.guidance.viewmodel.GuiDanceViewModel
import com.ximalaya.qiqi.android.model.info.GuidanceInfo
import com.ximalaya.qiqi.android.model.info.PopupList
import app.ui.binding.LottieFrameBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The course list shows the guide with GuidanceFragment.show2 once its view model holds guidance for
 * the user: steps in stepIndex order, the button moving on, step 3 closing it for a returning user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class GuidanceFragmentTest {

    @Test
    fun stepsShowInOrderAndAReturningUserLeavesAtStepThree() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ViewModelProvider(activity)[GuiDanceViewModel::class.java].guidanceInfo.value = GuidanceInfo(
            userGroup = 2,
            popupList = listOf(
                PopupList("", "third", null, 3, "https://localhost/3.mp3"),
                PopupList("", "first", null, 1, ""),
                PopupList("", "second", null, 2, "")
            )
        )

        GuidanceFragment.show2(activity.supportFragmentManager)
        ShadowLooper.idleMainLooper()
        val fragment = activity.supportFragmentManager.findFragmentByTag("GuidanceFragment") as GuidanceFragment
        val button = LottieFrameBinding.bind(fragment.requireView()).actionButton
        assertEquals("first", button.text.toString())

        button.performClick()
        assertEquals("second", button.text.toString())

        button.performClick()
        ShadowLooper.idleMainLooper()
        // Not a new user: step 3 hands its voice on and closes the guide.
        val viewModel = ViewModelProvider(activity)[GuiDanceViewModel::class.java]
        assertEquals("https://localhost/3.mp3", viewModel.stringData.value)
        assertNull(activity.supportFragmentManager.findFragmentByTag("GuidanceFragment"))
    }
}
