package com.albera.xmdisney.module.view

import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.ximalaya.qiqi.android.R
import com.ximalaya.ting.kid.cocos.IdRes2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The picture-book loading view: progress fills the bar and hides the tips; tips take the spot back. */
@RunWith(RobolectricTestRunner::class)
// The app's own sandbox (as the engine tests), so the loading-shown trace this view records stays
// out of the tracking tests' queue.
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CocosPictureBooksLoadingViewTest {
    @Test
    fun progressFillsTheBarAndTipsReplaceTheProgressText() {
        val view = CocosPictureBooksLoadingView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val progress = view.findViewById<TextView>(IdRes2.txt_progress)
        val tips = view.findViewById<TextView>(IdRes2.txt_tips)

        view.setProgress(0.45f)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(View.GONE, tips.visibility)
        val bar = view.findViewById<ImageView>(IdRes2.img_progress).drawable as LayerDrawable
        assertEquals(4500, bar.getDrawable(1).level)

        view.setTips("正在加载")
        assertEquals(View.GONE, progress.visibility)
        assertEquals("正在加载", tips.text.toString())
    }
}
