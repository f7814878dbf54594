/*
 * Inflates the tip's layout, binds a LogisticsViewHolder for an unfilled count of 3 and checks
 * that the tip shows with only the "3" coloured. It then closes the tip through its icon and binds
 * a new holder to the same view. That holder must hide the tip again, so the closed state lasts
 * beyond the first holder. MMKV is swapped for account2.ShadowMMKV so it can run under
 * Robolectric.
 */
package ui.logistics

import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.LogisticsBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home page's address tip: it shows the unfilled count, and once closed stays hidden for the user. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LogisticsViewHolderTest {

    @Test
    fun theTipShowsTheHighlightedCountAndStaysClosedOnceClosed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(R.layout.bind_image_button_text, null)
        val bean = LogisticsBean(unfilledCount = 3)
        LogisticsViewHolder(activity, view, bean).bind2()
        assertEquals(View.VISIBLE, view.visibility)
        val title = view.findViewById<TextView>(R.id.title_text_image_button_text).text as Spanned
        // single() fails on zero spans or on more than one, so the count must be the title's only
        // coloured part.
        val span = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        assertEquals("3", title.subSequence(title.getSpanStart(span), title.getSpanEnd(span)).toString())

        view.findViewById<View>(R.id.icon_view_image_button_text).performClick()
        assertEquals(View.GONE, view.visibility)
        // Setting VISIBLE again makes the last assertion prove that the new holder's bind2 hides
        // the view, and not just that GONE was left over.
        view.visibility = View.VISIBLE
        LogisticsViewHolder(activity, view, bean).bind2()
        assertEquals(View.GONE, view.visibility)
    }
}
