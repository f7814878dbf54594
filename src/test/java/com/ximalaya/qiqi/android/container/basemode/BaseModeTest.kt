package com.ximalaya.qiqi.android.container.basemode

import com.ximalaya.qiqi.android.container.await
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.HomePageCategoryInfoBean
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer

/** The base mode (opened without consent from the first screen) lists the backend's categories. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class BaseModeTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    @Test
    fun listsTheBackendsCategories() {
        val activity = Robolectric.buildActivity(BaseModeActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BaseModeTingFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as BaseModeTingAdapter
        await("the categories") { adapter.data.takeIf { it.isNotEmpty() } }
        val titles = adapter.data.filter { it.itemType == 1 }.map { (it._dataBean as HomePageCategoryInfoBean).categoryTitle }
        assertEquals(listOf("儿歌与英语", "故事"), titles) // the data set's album lists
        assertEquals(listOf(2, 1), adapter.data.filter { it.itemType == 3 }.map { (it._dataBean as HomePageCategoryInfoBean).list!!.size })
    }
}
