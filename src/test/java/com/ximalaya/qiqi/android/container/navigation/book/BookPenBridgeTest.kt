/*
 * Drives the reading tab and the network setup screen from the native side by sending the method
 * calls their Dart side would send. One local backend serves every test, and each test signs in
 * and is signed out afterwards. The flow runs from choosing the book tab and waiting for its
 * fragment to resume to a clickEvent call that starts NetworkSetupFlutterActivity. That activity
 * is then built, and its fragment receives bindDeviceToken and connectSse calls whose replies are
 * checked.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import org.junit.After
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

/** The reading tab's Dart calls: it opens the network setup screen, whose pen bridge binds a pen on the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class BookPenBridgeTest {
    companion object {
        /**
         * Shared by every test in the class and started once before the first of them.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        // Clears the signed-in account so the next test's sign-in starts from no session.
        account2.AccountManager.getInstance().logout()
    }

    /** Sends a call on the page's notify channel as its Dart side would; returns the replies (a value or an error code). */
    private fun callFromDart(page: BaseFlutterFragment, method: String, args: Any?): List<Any?> {
        // Filled by the reply callback, which may run after this method returns, so callers wait
        // on it when needed.
        val replies = mutableListOf<Any?>()
        // Both the fragment's host and its engine must already exist here, or the `!!` throws.
        page.flutterHost!!.engine!!.dartExecutor.handleMessageFromDart(
            "com.ximalaya.ting.kid/flutter_notify", JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))
        ) { reply ->
            replies += try {
                // A null reply is stored as null. An error envelope makes decodeEnvelope throw a
                // FlutterException, and its code is stored instead of a value.
                reply?.let { JSONMethodCodec.INSTANCE.decodeEnvelope(it) }
            } catch (e: FlutterException) {
                e.code
            }
        }
        return replies
    }

    @Test
    fun theReadingTabOpensNetworkSetupWhoseBridgeBindsAPen() {
        SignedIn.user(server, "13800000001")
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        navigation.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = R.id.book
        // The tab's fragment is only looked up once it has resumed, since selecting the tab does
        // not attach it at once.
        SignedIn.waitFor { navigation.supportFragmentManager.findFragmentByTag("BookFragmentFlutter")?.isResumed == true }
        val book = navigation.supportFragmentManager.findFragmentByTag("BookFragmentFlutter") as BaseFlutterFragment
        callFromDart(book, "clickEvent", mapOf("pageName" to "/book", "clickElement" to "openNetworkSetup"))
        val next = shadowOf(navigation).nextStartedActivity
        assertEquals(NetworkSetupFlutterActivity::class.java.name, next.component!!.className)

        val setup = Robolectric.buildActivity(NetworkSetupFlutterActivity::class.java, next).setup().get()
        val page = setup.supportFragmentManager.findFragmentById(R.id.main_container) as NetworkSetupFragmentFlutter
        val bound = callFromDart(page, "bindDeviceToken", mapOf("sn" to "PEN0001"))
        // The bind call answers after the backend responds, so the list is still empty when
        // callFromDart returns.
        SignedIn.waitFor { bound.isNotEmpty() }
        assertEquals(1, bound.size)
        val answer = bound[0] as Map<*, *>
        assertEquals("PEN0001", answer["sn"])
        assertTrue((answer["token"] as String).startsWith("pen"))
        // This reply is compared straight away, so the empty-serial error must come back before
        // callFromDart returns.
        assertEquals(listOf<Any?>("INVALID_SN"), callFromDart(page, "connectSse", mapOf("sn" to "")))
    }
}
