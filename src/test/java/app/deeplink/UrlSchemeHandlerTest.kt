/*
 * Passes app links to handleUrl and reads what Robolectric records as started. A web link in the
 * app's own scheme starts NavigationActivity with TYPE_GO set to "4". Passing that intent to
 * dispatch on a plain Activity then starts WebViewLandActivity with the decoded target URL. The
 * MMKV shadow lets code that touches MMKV run on the JVM. Further checks cover a link in another
 * scheme, a blank link, and a target whose letter case must be kept.
 */
package app.deeplink

import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A pushed app link opens the navigation with its target, which the navigation routes to the page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class UrlSchemeHandlerTest {

    @Test
    fun webLinkGoesThroughTheNavigationToTheLandscapePage() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The started intent is read from the application's shadow, where handleUrl's navigation
        // start is recorded.
        assertTrue(handleUrl("qimiaoenglish://app/web?url=https%3A%2F%2Fpage.test%2Fp&orientation=horizontal"))
        val nav = app.nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, nav.component!!.className)
        assertEquals("4", nav.getStringExtra("TYPE_GO"))

        val navigation = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // A bare Activity stands in for the navigation screen, so whatever dispatch starts is
        // recorded on that activity's shadow.
        dispatch(nav, navigation, false)
        val page = shadowOf(navigation).nextStartedActivity
        assertEquals(WebViewLandActivity::class.java.name, page.component!!.className)
        assertEquals("https://page.test/p", page.getStringExtra("url"))

        // A link in another scheme is taken as handled and opens nothing; a blank one is not handled.
        assertTrue(handleUrl("https://page.test/x"))
        assertEquals(false, handleUrl(" "))
        // nextStartedActivity removes what it returns, so null here means neither the https link
        // nor the blank link started anything after the navigation intent was taken.
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun webLinkOpensItsTargetWithTheTargetsCase() {
        assertTrue(handleUrl("qimiaoenglish://app/web?url=https%3A%2F%2Fpage.test%2FBook%3Fid%3DAb&orientation=horizontal"))
        val navigation = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        dispatch(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity, navigation, false)
        // The percent-encoded "%3F" and "%3D" come back as "?" and "=", and "Book" and "Ab" keep
        // their capital letters.
        assertEquals("https://page.test/Book?id=Ab", shadowOf(navigation).nextStartedActivity.getStringExtra("url"))
    }
}
