package com.ximalaya.qiqi.android.container.read

import com.ximalaya.qiqi.android.container.await
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.FastReadBean
import com.ximalaya.qiqi.android.network.SchemaController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/** The fast read shelf, opened by its app link, shows the unit's cover, books and the next unit from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class FastReadTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    @Test
    fun showsTheUnitsBooks() {
        MainApplication.appAccess.session().setAgreed()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(SchemaController.handleJump(from, "qimiaoenglish://wireless/open_swkd?unitId=u1"))
        val shelf = Robolectric.buildActivity(FastReadActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val adapter = shelf.findViewById<RecyclerView>(R.id.recycler_view_complex_panel).adapter as FastReadLandAdapter
        await("the books") { adapter.data.takeIf { it.isNotEmpty() } }
        assertEquals(listOf(1, 0, 0, 1), adapter.data.map { it.itemType }) // cover, two books, next unit
        assertEquals(listOf("小猫钓鱼", "龟兔赛跑"), adapter.data.mapNotNull { (it.dataBean as? FastReadBean)?.bookName })
    }
}
