/*
 * Builds one reading package with a name and a lesson, wraps it in a RecommendCItem, and asks
 * LearningCardFactory for a card under three UserStatus values, checking the adapter type of each.
 * It then inflates the before-course card's layout and binds the package through convert. It
 * checks the bound texts, the hidden badge and lesson row, and that a click on the package header
 * starts the Flutter landscape activity on the map route. The MMKV shadow lets code that touches
 * MMKV run under Robolectric.
 */
package app.learning.card

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.reading.adapter.ReadingPackageCardAdapter
import app.reading.adapter.ReadingPackageCompactAdapter
import app.reading.adapter.ReadingPackageSimpleAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterLandscapeActivity
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.qiqi.android.model.info.ReadingLessonBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The user's status picks the reading package card; the card binds the package and opens the map. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LearningCardFactoryTest {

    @Test
    fun statusPicksTheCardWhichBindsThePackageAndOpensTheMap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A null cover and a blank content type are the edge cases the binding must handle.
        val bean = ReadingComponentBean(packageName = "Reading camp", packageCover = null,
            learnLessonItemDto = ReadingLessonBean(lessonName = "Lesson 3", contentType = ""))
        val item = RecommendCItem(readingPackages = listOf(bean))
        // Builds a new factory for each status from the same item, so only the status differs
        // between cards.
        fun card(status: UserStatus) = LearningCardFactory(status, item).createLearningCard(activity)
        // Both course flags true: after-course wins.
        assertTrue(card(UserStatus()) is ReadingPackageSimpleAdapter)
        // With after-course turned off, the before-course card is chosen.
        assertTrue(card(UserStatus(isAfterCourse = false)) is ReadingPackageCardAdapter)
        // Without equity, and with the course flags at their defaults, the compact card comes
        // back.
        assertTrue(card(UserStatus(hasEquity = false)) is ReadingPackageCompactAdapter)

        val beforeCourse = card(UserStatus(isAfterCourse = false))
        // Inflated with a FrameLayout parent but not attached, so the root gets layout params
        // while the view stays detached.
        val view = LayoutInflater.from(activity).inflate(beforeCourse.getLayoutId(), FrameLayout(activity), false)
        beforeCourse.convert(BaseViewHolder(view), bean)
        assertEquals("Reading camp", view.findViewById<TextView>(R.id.txt_package_name).text.toString())
        assertEquals("Lesson 3", view.findViewById<TextView>(R.id.tv_lesson_name).text.toString())
        // A blank content type hides its badge; the lesson row is never shown.
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_task_obj_type).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.lesson_info_container).visibility)

        // performClick runs the header's listener synchronously, so the started intent is ready to
        // read from the activity's shadow.
        view.findViewById<View>(R.id.package_header_container).performClick()
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(BaseFlutterLandscapeActivity::class.java.name, map.component!!.className)
        assertEquals("/bck_map_five", map.getStringExtra("extra_route"))
    }
}
