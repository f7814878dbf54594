package com.ximalaya.qiqi.android.container.basemode

import com.ximalaya.qiqi.android.container.await
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.HomePageLessonBean
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/**
 * The other version of the base-mode page: nothing starts it, so it is added to the base-mode
 * activity as that host adds its page; it lists the backend's base-mode front page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class BaseModeFragmentTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    @Test
    fun listsTheBaseModeFrontPage() {
        // The base-mode host sets up its services, then adds its page as it adds the built one.
        val activity = Robolectric.buildActivity(BaseModeActivity::class.java).setup().get()
        val fragment = BaseModeFragment()
        UtilActivity.addFragment(activity.supportFragmentManager, fragment, R.id.fr_container, false)
        val adapter = await("the page view") { fragment.view }.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseModeAdapter
        await("the page") { adapter.data.takeIf { it.isNotEmpty() } }
        // banner, king-kong, tabs, then the first tab's courses
        assertEquals(listOf(0, 1, 3, 4), adapter.data.map { it.itemType })
        assertEquals("英语启蒙营", (adapter.data.last()._dataBean as HomePageLessonBean).mainTitle)
        val page = fragment.requireView()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.refreshLayout, R.id.scroll_page_footer).map { page.findViewById<View>(it).visibility })
    }
}
