/*
 * Shows ChildrenLockDialogFragment in a plain FragmentActivity and works it through its digit
 * keys. The first test checks that every key is fully shown inside the window and the card. It
 * then types a wrong product and expects no unlock and an empty answer, and finally types the
 * right one and expects one unlock and a closing dialog. The second test recreates the activity
 * and expects no dialog left under its tag.
 */
package com.albera.xmdisney.module.childrenlock

import android.graphics.Rect
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.binding.ChildrenLockDialogBinding
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** The children lock the mine page asks for: a wrong product keeps it locked and clears the answer; the right one unlocks. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ChildrenLockDialogFragmentTest {
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as on the device
    fun aWrongAnswerKeepsTheLockAndTheRightOneUnlocks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        com.talreto.common.android.lib.util.UtilResource.init(activity.resources) // as the app's start does
        // Counts onUnLock calls, so a duplicate unlock would show as 2.
        var unlocked = 0
        val dialog = ChildrenLockDialogFragment.newInstance(object : ChildrenLockDialogFragment.OnChildrenLockListener {
            override fun onUnLock() { unlocked++ }
        }, true)
        dialog.show(activity.supportFragmentManager, ChildrenLockDialogFragment.TAG)
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle() // the dialog's window lays itself out
        val binding = ChildrenLockDialogBinding.bind(dialog.requireView())
        // getGlobalVisibleRect is false when no part of the view is on screen. Otherwise the rect
        // holds the visible part in screen coordinates.
        fun seen(v: View) = Rect().also { assertTrue("$v is not shown", v.getGlobalVisibleRect(it)) }
        val window = seen(dialog.dialog!!.window!!.decorView)
        val card = seen(binding.contentCV)
        // Adapter position n is taken to be digit n. A key passes only if its visible rect matches
        // its full size (so nothing is clipped) and lies inside both the window and the card.
        val keys = (0..9).map { digit ->
            val key = binding.rv.findViewHolderForAdapterPosition(digit)?.itemView
            assertNotNull("key $digit is not laid out", key)
            val box = seen(key!!)
            assertTrue("key $digit shows $box of ${key.width}x${key.height}", box.width() == key.width && box.height() == key.height)
            assertTrue("key $digit at $box, window $window, card $card", window.contains(box) && card.contains(box))
            key
        }
        // Each character picks its key by digit value, e.g. '7' - '0' = 7 taps keys[7].
        fun type(answer: String) = answer.forEach { SignedIn.fingerTap(keys[it - '0']) }
        val product = binding.num1Tv.text.toString().toInt() * binding.num2Tv.text.toString().toInt()

        // A one-digit product gets the next digit, wrapping 9 to 0, so 4 types "5". A longer
        // product, e.g. 12, types "99".
        type(if (product < 10) "${(product + 1) % 10}" else "99")
        // Two seconds of main-looper time let the delayed work after the wrong answer run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, unlocked)
        assertEquals("", binding.resultTv.text.toString())

        type("$product")
        assertEquals(1, unlocked)
        assertTrue(dialog.isRemoving || dialog.dialog?.isShowing != true)
    }

    @Test
    fun aLockTheSystemRestoresClosesForItCanNoLongerUnlock() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        com.talreto.common.android.lib.util.UtilResource.init(screen.get().resources) // as the app's start does
        ChildrenLockDialogFragment.newInstance(object : ChildrenLockDialogFragment.OnChildrenLockListener {
            override fun onUnLock() {}
        }, true).show(screen.get().supportFragmentManager, ChildrenLockDialogFragment.TAG)
        screen.get().supportFragmentManager.executePendingTransactions()
        // Recreation destroys and rebuilds the activity and restores its fragments. The lookup
        // after idling must find none under the tag.
        screen.recreate() // the phone turned
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag(ChildrenLockDialogFragment.TAG))
    }
}
