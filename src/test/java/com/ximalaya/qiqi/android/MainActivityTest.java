/*
 * Each test builds MainActivity under Robolectric with MMKV shadowed, after a local backend has
 * started for the class. startToConsent moves the paused main looper's clock forward until the
 * consent dialog shows. The tests then click in the dialog, span or intent and read where the app
 * went from the shadow activity's started intents. They also check the consent state in the
 * application's session, the observers of the base mode switch event, and WebActivity's last
 * loaded URL.
 */
package com.ximalaya.qiqi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import com.ximalaya.qiqi.android.container.basemode.BaseModeActivity;
import com.ximalaya.qiqi.android.container.usercenter.LoginActivity;
import java.util.concurrent.TimeUnit;
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity;
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity;
import com.ximalaya.qiqi.android.model.Store;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher on a first run: the splash ends, the consent dialog shows, and its two buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class MainActivityTest {
    @BeforeClass
    public static void startLocalBackend() throws java.io.IOException {
        // Runs once, before any activity in this class is built.
        server.LocalServer.startForApp();
    }

    private static Dialog startToConsent(MainActivity activity) {
        // Advancing the clock 6 seconds runs every delayed task due in that time.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The latest dialog shown anywhere in the sandbox, which at this point is the consent
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theOtherButtonOpensTheBaseModeWithoutConsent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = startToConsent(activity);

        dialog.findViewById(R.id.base_mode_button).performClick();

        // The base mode starts at once, without idling the looper.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseModeActivity.class.getName(), next.getComponent().getClassName());
        // Taking the other button leaves consent unrecorded.
        assertFalse(MainApplication.Companion.getAppAccess().session().isAgreed());
    }

    @Test
    public void agreeRecordsConsentAndOpensTheLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = startToConsent(activity);

        dialog.findViewById(R.id.agree_button).performClick();
        // The login screen starts only after 4 more seconds of looper time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        assertTrue(MainApplication.Companion.getAppAccess().session().isAgreed());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aClosedLauncherNoLongerWaitsForTheBaseModesConsent() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        startToConsent(controller.get());

        // Destroying the launcher must remove its observer on baseModeSwitchEvent.
        controller.pause().stop().destroy();

        assertFalse(com.ximalaya.qiqi.android.model.StoreManager.INSTANCE.baseModeSwitchEvent().hasObservers());
    }

    @Test
    public void eachTitleInTheConsentTextOpensItsOwnPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = startToConsent(activity);
        android.widget.TextView text = dialog.findViewById(R.id.policy_text);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        String shown = spanned.toString();

        // Finds the privacy title by its visible text. Querying the range of its second character
        // picks out the one span that covers it.
        int privacy = shown.indexOf("《隐私政策》");
        android.text.style.ClickableSpan[] spans =
                spanned.getSpans(privacy + 1, privacy + 2, android.text.style.ClickableSpan.class);
        assertEquals(1, spans.length);
        // The span starts exactly at the title's opening bracket.
        assertEquals(privacy, spanned.getSpanStart(spans[0]));
        spans[0].onClick(text);

        // The click starts a chooser, and the page's intent is carried in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(com.ximalaya.qiqi.android.network.ServiceUrls.INSTANCE.privacyPolicyUrl(), page.getDataString());
        // The consent text holds four clickable titles in all.
        assertEquals(4, spanned.getSpans(0, shown.length(), android.text.style.ClickableSpan.class).length);
    }

    /** The account manager is a static singleton: the next test starts signed out. */
    @After
    public void signOut() {
        account2.AccountManager.getInstance().logout();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = com.ximalaya.ting.android.loginservice.ShadowLoginEncryptUtil.class,
            instrumentedPackages = "com.ximalaya.ting.android.loginservice")
    public void aStoredLoginWithConsentGoesOnToTheNavigation() throws java.io.IOException {
        // consent, then a sign-in on the login screen that it opens
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consent first, which opens the login screen that the next call signs in on.
        startToConsent(first).findViewById(R.id.agree_button).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Signs in by phone on the activity built from the login intent, against the backend that
        // startForApp returns.
        com.ximalaya.qiqi.android.container.navigation.SignedIn.byPhone(
                server.LocalServer.startForApp(), shadowOf(first).getNextStartedActivity(), "13800000071");

        // the next start
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With consent and a stored login, the second launch goes on after the splash.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLinkInTheAppsSchemeOpensItsPage() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        String page = "https://localhost/lesson.html";
        // Uri.encode percent-encodes the page address so that it travels as one query value;
        // newIntent delivers the link to the running launcher.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("qimiaoenglish://open/H5_Page_Encode?url=" + Uri.encode(page))));

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), next.getComponent().getClassName());
        // The page address arrives decoded in the "URL" extra.
        assertEquals(page, next.getStringExtra("URL"));
    }

    @Test
    public void aLinkWhosePageAddressHoldsAPercentSignOpensThatPage() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        // Uri.encode turns "%" into "%25", so getting the page back unchanged shows it was decoded
        // exactly once.
        String page = "https://localhost/lesson.html?tip=100%";
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("qimiaoenglish://open/H5_Page_Encode?url=" + Uri.encode(page))));

        assertEquals(page, shadowOf(controller.get()).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void theWebPageLoadsTheGivenUrl() {
        String page = "https://localhost/help.html";
        // As the course bridge opens it: by component name with the "arg.uri" extra.
        Intent intent = new Intent().setClassName(
                org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class.getName())
                .putExtra("arg.uri", page);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Runs the fragment's posted work so that the page load is issued.
        ShadowLooper.idleMainLooper();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
        // The fragment's webView field wraps the view; its getView gives the platform WebView.
        android.webkit.WebView view = (android.webkit.WebView) ((WebViewFragment) fragment).webView.getView();
        // The shadow WebView records the last URL passed to it.
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
    }
}
