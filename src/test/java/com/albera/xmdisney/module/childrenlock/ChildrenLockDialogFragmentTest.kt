package com.albera.xmdisney.module.childrenlock

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.binding.ChildrenLockDialogBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The children lock the mine page asks for: a wrong product keeps it locked and clears the answer; the right one unlocks. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ChildrenLockDialogFragmentTest {
    @Test
    fun aWrongAnswerKeepsTheLockAndTheRightOneUnlocks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        com.talreto.common.android.lib.util.UtilResource.init(activity.resources) // as the app's start does
        var unlocked = 0
        val dialog = ChildrenLockDialogFragment.newInstance(object : ChildrenLockDialogFragment.OnChildrenLockListener {
            override fun onUnLock() { unlocked++ }
        }, true)
        dialog.show(activity.supportFragmentManager, ChildrenLockDialogFragment.TAG)
        activity.supportFragmentManager.executePendingTransactions()
        val binding = ChildrenLockDialogBinding.bind(dialog.requireView())
        fun type(answer: String) = answer.forEach {
            binding.rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
            binding.rv.layout(0, 0, 1000, 1000)
            binding.rv.findViewHolderForAdapterPosition(it - '0')!!.itemView.performClick()
        }
        val product = binding.num1Tv.text.toString().toInt() * binding.num2Tv.text.toString().toInt()

        type(if (product < 10) "${(product + 1) % 10}" else "99")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, unlocked)
        assertEquals("", binding.resultTv.text.toString())

        type("$product")
        assertEquals(1, unlocked)
        assertTrue(dialog.isRemoving || dialog.dialog?.isShowing != true)
    }
}
