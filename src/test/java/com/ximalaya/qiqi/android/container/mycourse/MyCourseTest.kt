package com.ximalaya.qiqi.android.container.mycourse

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.info.LessonBean
import com.ximalaya.qiqi.android.model.info.MultiItemEntity
import com.ximalaya.qiqi.android.tool.SchemaHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/** "My courses" (opened by its scheme link) lists the lessons of the course type the link names, from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MyCourseTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
    }

    private fun lists(v: View): List<RecyclerView> =
        (v as? RecyclerView)?.let { listOf(it) } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun listsTheLessonsOfTheLinkedCourseType() {
        SignedIn.user(server, "13800000006")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SchemaHandler.openMyCourse(from, Uri.parse("app://open?businesstype=2"))
        val activity = Robolectric.buildActivity(MyCourseActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        var titles: List<String?> = emptyList()
        SignedIn.waitFor {
            titles = lists(activity.window.decorView).flatMap { l -> (l.adapter as? MyCourseAdapter)?.data.orEmpty() }
                .mapNotNull { ((it as? MultiItemEntity)?.dataBean as? LessonBean)?.title }
            titles.isNotEmpty()
        }
        assertEquals(listOf("图形分类"), titles)
        val list = lists(activity.window.decorView).first { it.adapter is MyCourseAdapter }
        assertEquals(list.adapter!!.itemCount, SignedIn.rowsShown(activity, list)) // all its rows, on the screen laid out at its size
    }
}
